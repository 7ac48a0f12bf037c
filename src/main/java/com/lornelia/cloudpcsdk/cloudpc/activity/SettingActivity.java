/*
 * Shows a settings menu built from the dl_setting_list string array and turns each row's position
 * into an action. Visitor accounts can only open the customer-service page at position 5; every
 * other row gives them a login prompt. Logged-in users get top-up, points exchange and
 * trade-record web pages, the test server list, a network-checked help center and customer
 * service. Web pages use the array entry as their title, so the array order must match the
 * positions in the switch.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.SettingAdapter;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.cloudpcsdk.kf5lib.helpcenter.ui.HelpCenterTypeActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkUtils2;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BaseView;

/**
 * Needs no screen-specific view contract, so the base BaseView and BasePresenter types are used.
 */
public class SettingActivity extends BActivity<BaseView, BasePresenter<BaseView>> implements AdapterView.OnItemClickListener {

    /**
     * Filled in onCreate and indexed by list position in onItemClick, both for web page titles and
     * for matching rows to actions.
     */
    private String[] itemNames;
    private HintDialog hintDialog;

    /**************************  Common   ******************************/
    // 打开web页面
    private void openWebPage(String title,String url){
        WebViewActivity.launch(getContext(),title,url);
    }

    // 显示登录提示框
    private void showLoginHint(){
        // The dialog is created once and reused. Its text, button labels and listener are set
        // again before each show.
        if(hintDialog == null){
            hintDialog = new HintDialog(getContext());
        }
        hintDialog.setContentText(getString(R.string.dl_no_login));
        hintDialog.setButtonTexts(getString(R.string.dl_cancel), getString(R.string.dl_immediately_login));
        hintDialog.setListener(new HintDialog.ResultListener() {
            @Override
            public void onResult(int checkBtnId) {
                // Only button id 2 starts LoginActivity; any other id does nothing here.
                if(checkBtnId == 2){
                    LoginActivity.launch(getContext(),false);
                }
            }
        });
        hintDialog.show();

    }


    /********************************* call back ********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_setting);

        ListView listView = (ListView) findViewById(R.id.settingAct_ListView);
        listView.setOnItemClickListener(this);
        // The adapter and the click handler share this array, so a row's label and its action line
        // up by index.
        itemNames = getResources().getStringArray(R.array.dl_setting_list);
        listView.setAdapter(new SettingAdapter(this,itemNames));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表Item点击
        if(ClickUtils.isFastClick())
            return;

        // The visitor check comes before the switch, so visitors never reach the logged-in
        // actions, apart from customer service.
        if("visitor".equals(UserUtils.getUserType()) ){
            if(position == 5){
                // 客服
                openWebPage(itemNames[position],"https://helpdesk.example/kchat/");
            }else {
                // 其他需要登录的
                showLoginHint();
            }

        }else {
            switch (position){
                case 0:// 账户充值
                    openWebPage(itemNames[position],"https://portal.example/alipay.php?mod=addmoney");
                    break;
                case 1:// 积分兑换
                    openWebPage(itemNames[position],"https://portal.example/member.php?mod=gradeCreditsIndex");
                    break;
                case 2:// 交易记录
                    openWebPage(itemNames[position],"https://portal.example/alipay.php?mod=tradingRecode");
                    break;
                case 3: // 测试设置
                    getContext().startActivity(new Intent(getContext(), TestServerListActivity.class));
                    break;
                case 4: // 帮助中心
                    // The help center needs a network connection; with none, a toast is shown and
                    // nothing opens.
                    if(!NetworkUtils2.isNetworkAvailable(getContext())){
                        showToast(getString(R.string.dl_no_net));
                        return;
                    }
                    getContext().startActivity(new Intent(getContext(), HelpCenterTypeActivity.class));
                    break;
                case 5: // 客服
                    openWebPage(itemNames[position],"https://helpdesk.example/kchat/");
                    break;
                // Position 6 and above do nothing for logged-in users.
                default:
                    break;
            }
        }
    }
}
