/*
 * Lists test servers with their measured delays and lets the user switch servers, retest delays or
 * open a top-up page. initViews binds the views and asks the presenter for the server list. The
 * presenter then calls back: showServerData fills the description, the delay thresholds and the
 * sorted list; showDelay updates one server's delay; refreshServerList re-sorts; selectServer
 * marks the current server. Tapping a server other than the default asks for confirmation in a
 * shared dialog, and confirming passes that server to presenter.switchServer.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.presenter.TestServerListPresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.TestServerAdapter;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.view.listener.TitleBarCallbacks;

import java.util.List;

public class TestServerListActivity extends BActivity<ActivityContracts.TestServerListView, TestServerListPresenter> implements View.OnClickListener, ActivityContracts.TestServerListView, TitleBarCallbacks.OnBackListener {

    /****************************  View  *********************************/
    private ListView listView;
    private TextView descriptionText,descriptionLabel;

    /********************************  other  *********************************/
    private TestServerAdapter serverAdapter;
    /**
     * Package-private and created lazily on the first server tap. It is then reused, with its tag
     * holding the server under confirmation.
     */
    HintDialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_testserver_list);
        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.testServerAct_listView);
        descriptionText = (TextView) findViewById(R.id.testServerAct_description);
        descriptionLabel = (TextView) findViewById(R.id.testServerAct_descriptionlabel);

        findViewById(R.id.testServerAct_Retest_NetDelay).setOnClickListener(this);
        findViewById(R.id.testServerAct_charge).setOnClickListener(this);

        serverAdapter = new TestServerAdapter(this, this);
        listView.setAdapter(serverAdapter);

        presenter.requestServerList();
    }

    /*************************************** Interface ****************************/
    @Override
    public List<TestServerInfo> getServerList() {
        // The presenter reads the list through this getter; it is the adapter's current data, not
        // a separate copy.
        return serverAdapter.getData();
    }

    @Override
    public void showDelay(String delayId, String delayValue) {
        // Updates a single server's delay by id, without re-sorting; refreshServerList does the
        // re-sort.
        serverAdapter.updateDelay(delayId, delayValue);
    }

    @Override
    public void showServerData(TestDelayServerData testDelayServerData) {
        // A null response changes nothing. A response with no extra block still replaces the list,
        // but leaves the description and delay thresholds as they were.
        if (testDelayServerData != null) {
            if (testDelayServerData.getExtra() != null) {
                // An empty or null explanation hides both the label and the text. Otherwise only
                // the text is updated.
                if (TextUtils.isEmpty(testDelayServerData.getExtra().getExplainCon())) {
                    descriptionLabel.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                } else {
                    descriptionText.setText(testDelayServerData.getExtra().getExplainCon());
                }
                // The excellent and medium thresholds reach the adapter before the new list is
                // set.
                serverAdapter.setDelayLevels(testDelayServerData.getExtra().getExcellent(), testDelayServerData.getExtra().getMedium());
            }
            // Servers are sorted by the adapter's own sortServers before they are displayed.
            serverAdapter.setData(serverAdapter.sortServers(testDelayServerData.getData()));
        }
    }

    @Override
    public void refreshServerList() {
        // Sorts the list already shown again, for example after showDelay has changed values.
        serverAdapter.setData(serverAdapter.sortServers(serverAdapter.getData()));
    }

    /*************************************** OnClick ****************************/

    @Override
    public void onItemClick(View view, int position) {
        if(ClickUtils.isFastClick())
            return;
        // 列表的ITem被点击
        TestServerInfo beans2 = (TestServerInfo) view.getTag(R.id.dl_tag_second);
        // The server object comes from the item view's tag under dl_tag_second, which the adapter
        // must set.
        if (beans2 == null)
            return;
        // Tapping the default server opens no dialog.
        if (beans2.is_default()) return;
        // 切换服务器弹框
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
            // The listener reads the dialog's tag when the button is pressed, so it acts on the
            // most recently tapped server rather than on the one tapped when the dialog was
            // created.
            hintDialog.setListener(new HintDialog.ResultListener() {
                @Override
                public void onResult(int checkBtnId) {
                    if(checkBtnId == 2){
                        presenter.switchServer((TestServerInfo) hintDialog.getTag());
                    }
                }
            });
        }
        hintDialog.setTag(beans2);
        // The dl_change_server format string gets the server title as its argument.
        hintDialog.setContentText(String.format(getString(R.string.dl_change_server), beans2.getTitle()));
        hintDialog.show();
    }

    @Override
    public void selectServer(String productCode) {
        // Shares the fast-click guard with the click handlers, so this update is skipped whenever
        // ClickUtils reports a fast click.
        if(ClickUtils.isFastClick())
            return;

        serverAdapter.setCurrentServer(productCode);
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick())
            return;

        if (v.getId() == R.id.testServerAct_Retest_NetDelay) { // 重新测试延迟
            // Retesting passes the adapter's current list; new values come back through showDelay.
            presenter.retestDelay(serverAdapter.getData());
        } else if (v.getId() == R.id.testServerAct_charge) { // 充值
            WebViewActivity.launch(this,getString(R.string.dl_charge) ,"https://portal.example/alipay.php?mod=addmoney");
        }
    }

}
