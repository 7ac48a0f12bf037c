/*
 * Shows the queue-waiting screen for a cloud PC product. onCreate inflates the layout, then
 * initData binds the views, fills the product name from preferences and the queue hint from the
 * UserNum extra, sets up a two-column recommendation grid and asks the presenter to load
 * recommendations for the stored service code. The presenter answers through showRecommends.
 * handleWaitSuccess runs last and, when the intent carries a wait-success flag, forwards the
 * wait-success data held by WebSocketUtil. initData and updateUserNum share the format template in
 * userNum, so updateUserNum is only usable after initData.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.presenter.WaitPresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.PrefUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.RecommendAdapter;
import com.lornelia.cloudpcsdk.sunmoonlib.util.Analytics;
import com.lornelia.cloudpcsdk.sunmoonlib.util.DebugLog2;
import com.lornelia.cloudpcsdk.sunmoonlib.view.TitleBar;
import com.lornelia.cloudpcsdk.sunmoonlib.view.recycler.RecyclerClickHelper;

import java.util.List;

/**
 *  排队等待界面
 * Parameter：
 *      1、UserNum：显示在排队提示中的人数
 *
 */
public class WaitActivity extends BActivity<ActivityContracts.WaitView, WaitPresenter> implements View.OnClickListener, ActivityContracts.WaitView, RecyclerClickHelper.OnItemClickListener {

    private RecommendAdapter serviceAdapter;

    private RecyclerView recyclerView;

    private TextView productNameText;

    private TextView userNumText;
    private TextView vipText;

    private View recommendLayout;

    private TitleBar titleBar;

    /**
     * Holds the hint's format template read from resources, not a count; the count is put into it
     * with String.format.
     */
    private String userNum;

    public static void launch(Context context, String userNum) {
        Analytics.getInstance().track("WaitActivity");
        Intent intent = new Intent(context, WaitActivity.class);
        // A null count becomes "0" so the hint never shows a missing value.
        if (userNum == null) {
            userNum = "0";
        }
        intent.putExtra("UserNum", userNum);
        context.startActivity(intent);
    }

    private void initData() {
        // Must run first, because every line below writes into views that initViews looks up.
        initViews();
        userNum = getResString(R.string.dl_product_wait_userNum);
        String productName = (String) PrefUtil.get(this, "Wait_ProductName", "");
        String productCode = (String) PrefUtil.get(this, "Wait_ServiceCode", "");
        productNameText.setText(productName);
        String userNumStr = getIntent().getStringExtra("UserNum");
        // Repeats the null default because the activity can also be started without launch and so
        // without a UserNum extra.
        if (userNumStr == null) {
            userNumStr = "0";
        }
        // The extra fills the template's placeholder: an extra of "3" puts 3 into the hint, and a
        // missing one puts 0.
        userNumText.setText(String.format(userNum, userNumStr));
        vipText.setText("VIP" + UserUtils.getVipLevel());
        // The adapter is created before the presenter request, so showRecommends always has an
        // adapter to fill.
        serviceAdapter = new RecommendAdapter(recyclerView, this);
        serviceAdapter.setGridConfig(true, 2);
        serviceAdapter.setOnItemClickListener(this);
        WebSocketUtil.checkIsConnect();
        presenter.loadRecommendServices(productCode);
    }

    /**
     * Acts only when the intent has a WaitSuccFlag extra and WebSocketUtil holds wait-success
     * data. Its notify flag chooses notifyWaitSuccess with the current time value; otherwise
     * onWaitSuccess gets the product code.
     */
    private void handleWaitSuccess(){
        String userIdStr = getIntent().getStringExtra("WaitSuccFlag");
        DebugLog2.log("cloudpc", "homeAct waitSuc:" + userIdStr);
        if(userIdStr != null){
            if(WebSocketUtil.getWaitSucData() != null){
                if(WebSocketUtil.getWaitSucNofifyFlag()){
                    notifyWaitSuccess(WebSocketUtil.getWaitSucData(), WebSocketUtil.getNowTimeValue());
                }else{
                    onWaitSuccess(WebSocketUtil.getWaitSucData().getProductcode());
                }
            }
        }
    }

    private void initViews() {
        productNameText = (TextView) findViewById(R.id.gameWaitAct_waitHint_ProductName);
        recommendLayout = findViewById(R.id.gameWaitAct_recommendservice_layout);
        recyclerView = (RecyclerView) findViewById(R.id.gameWaitAct_RecyclerView);
        userNumText = (TextView) findViewById(R.id.gameWaitAct_waitHint_userNum);
        vipText = (TextView) findViewById(R.id.gameWaitAct_waitHint_Vip);
        titleBar = (TitleBar) findViewById(R.id.gameWaitAct_TitleBar);
        findViewById(R.id.gameWaitAct_charge).setOnClickListener(this);
        findViewById(R.id.gameWaitAct_btn_charge).setOnClickListener(this);
        findViewById(R.id.gameWaitAct_chooseOther).setOnClickListener(this);
        findViewById(R.id.gameWaitAct_btn_changeServer).setOnClickListener(this);
    }

    @Override
    public void onProductClick(RecyclerView parent, View view, int position) {
        // Rapid repeated taps are dropped, so one tap opens one detail screen.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Item views without a Products tag are ignored.
        if (view.getTag() != null) {
            ServiceInfoActivity.startActivity(this, ((Products) view.getTag()).getProductcode(), false);
        }
    }

    @Override
    public void showRecommends(List<Products> rows) {
        // Only null hides the section; an empty list keeps it visible with no items.
        if (rows == null) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            serviceAdapter.setData(rows);
        }
        //焦点不加入此RecyclerView
        titleBar.requestFocus();
    }

    public void updateUserNum(String num) {
        userNumText.setText(String.format(userNum, num));
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Both charge views open the same charge page under the localized charge title.
        if (v.getId() == R.id.gameWaitAct_charge) {
            WebViewActivity.launch(this, getResString(R.string.dl_charge), "http://cloudpc.example/alipay.php?mod=addmoney");
        } else if (v.getId() == R.id.gameWaitAct_btn_charge) {
            WebViewActivity.launch(this, getResString(R.string.dl_charge), "http://cloudpc.example/alipay.php?mod=addmoney");
        }else if (v.getId() == R.id.gameWaitAct_chooseOther) {
            ServiceListActivity.launch(this, (String) PrefUtil.get(this, "Wait_ServiceCode", ""),false);
        }else if(v.getId() == R.id.gameWaitAct_btn_changeServer){
            presenter.changeServer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_wait);
        // initData comes before handleWaitSuccess so that the views are bound before any
        // wait-success hand-off.
        initData();
        handleWaitSuccess();
    }
}
