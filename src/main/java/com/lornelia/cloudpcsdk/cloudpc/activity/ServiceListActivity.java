/*
 * Lists the products under one service code, with an advertising banner as a header above a
 * product grid. onCreate reads the "from home" flag, builds the views and asks the presenter for
 * the list. The presenter answers through setTitleText, showAdBanners, showProducts or
 * showLoadError. A product tap opens ServiceInfoActivity for that product. If the intent carries a
 * wait-success marker, the page also acts on queue data cached by WebSocketUtil, either through a
 * dialog or by handling the product straight away.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.bgabannerlib.BGABanner;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.bean.AdBanner;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.presenter.ServiceListPresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.ImageLoader2;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ServiceListAdapter;
import com.lornelia.cloudpcsdk.sunmoonlib.util.Analytics;
import com.lornelia.cloudpcsdk.sunmoonlib.util.DebugLog2;
import com.lornelia.cloudpcsdk.sunmoonlib.view.TitleBar;
import com.lornelia.cloudpcsdk.sunmoonlib.view.listener.RecyclerClickHelper;

import java.util.List;

public class ServiceListActivity extends BActivity<ActivityContracts.ServiceListView, ServiceListPresenter> implements BGABanner.Delegate<ImageView, AdBanner>,
        ActivityContracts.ServiceListView, RecyclerClickHelper.OnItemClickListener {

    /**
     * The service code goes under "ServiceCode_Key", which both the first request and the retry
     * button read back.
     */
    public static void launch(Context context, String serviceCode, boolean isFromHomeView) {
        Analytics.getInstance().record("ServiceListActivity");
        Intent intent = new Intent(context, ServiceListActivity.class);
        intent.putExtra("ServiceCode_Key", serviceCode);
        intent.putExtra("IsFromHomeView_Key", isFromHomeView);
        context.startActivity(intent);
    }

    /********************************  View  =***********************************/
    // title
    private TitleBar titleBar;

    private View errorPageLayout;

    //内容列表
    private RecyclerView recyclerView;
    private ServiceListAdapter listAdapter;
    private BGABanner adBanner;

    private boolean fromHomeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, as in ServiceInfoActivity, so the flag is already set if the
        // base class's onCreate uses the transition or finish overrides.
        fromHomeView = getIntent().getBooleanExtra("IsFromHomeView_Key", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_servicelist);
        initViews();

        // Runs after initViews, so the list request has already been sent when the wait-success
        // dialog or handling happens.
        loadWaitSucceeded();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.serviceListAct_TitleBar);
        recyclerView = (RecyclerView) findViewById(R.id.serviceListAct_RecyclerView);
        errorPageLayout = findViewById(R.id.serviceListAct_errpage_layout);

        // 初始化广告视图
        adBanner = (BGABanner) getLayoutInflater().inflate(R.layout.dl_servicelistact_item_ad, null);
        // This activity receives banner clicks via onBannerItemClick.
        adBanner.setDelegate(this);
        // Each banner page gets its image from the model's banner URL, stretched with FIT_XY to
        // fill the banner.
        adBanner.setAdapter(new BGABanner.Adapter<ImageView, AdBanner>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, AdBanner model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader2.loadImage(ServiceListActivity.this, itemView, model.getBanner_url());
            }
        });

        listAdapter = new ServiceListAdapter(this,recyclerView);
        listAdapter.setGridMode(true,2);
        listAdapter.setOnItemClickListener(this);
        // The banner is inflated with no parent and becomes the adapter's header, sized by the
        // dl_ad_height dimension. The products render below it.
        listAdapter.addHeaderView(adBanner, -1,getDimensionPx(R.dimen.dl_ad_height));// 广告
        // 按钮事件
        findViewById(R.id.serviceListAct_errpage_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtils.isFastClick())
                    return;

                presenter.requestServiceList(getIntent().getStringExtra("ServiceCode_Key"));
            }
        });

        // This is the first load. The retry listener above sends the same request with the same
        // intent extra.
        presenter.requestServiceList(getIntent().getStringExtra("ServiceCode_Key"));
    }

    @Override
    public void finish() {
        super.finish();
        // Opened from home: HomeActivity is started again after this page finishes.
        if(fromHomeView)
            startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void applyTransitionAnimation() {
        if(fromHomeView)
            overridePendingTransition(0,0);
        else
            super.applyTransitionAnimation();
    }

    @Override
    public void onRecyclerItemClick(final RecyclerView parent, View itemView, int position) {
        if(ClickUtils.isFastClick()) return;

        // The product comes from the item view's tag, which the adapter must set. A missing tag or
        // a null product code ignores the tap.
        Products info = (Products) itemView.getTag();
        if (info == null || info.getProductcode() == null) {
            return;
        }
        // Passes false, so closing the product page does not start HomeActivity again.
        ServiceInfoActivity.startActivity(this, info.getProductcode(),false);
    }

    @Override
    public void setTitleText(String descText) {
        titleBar.setTitle(descText);
    }

    @Override
    public void showAdBanners(List<AdBanner> adInfoList) {
        // A null list changes nothing, and the error page keeps whatever state it had.
        if(adInfoList == null) return;
        errorPageLayout.setVisibility(View.GONE);

        // 广告视图
        if(adInfoList.size() == 0){
            adBanner.setVisibility(View.GONE);
        }else {
            adBanner.setVisibility(View.VISIBLE);
            adBanner.setData(adInfoList,null);
        }

        // Fewer than three banners turns autoplay off. For example, with 2 banners the user swipes
        // by hand; an empty list also lands here, with the banner already hidden.
        if(adInfoList.size() < 3) {
            adBanner.setAutoPlayAble(false);
        }
    }

    @Override
    public void showProducts(List<Products> beanList) {
        errorPageLayout.setVisibility(View.GONE);
        // The product list replaces the adapter's data; the banner header set up in initViews
        // stays in place.
        listAdapter.setProducts(beanList);
    }

    @Override
    public void showLoadError() {
        // The title is reset to the fixed app string because no service title has arrived.
        setTitleText(getString(R.string.dl_homeact_cloudpc));
        errorPageLayout.setVisibility(View.VISIBLE);
    }

    /****************************  Tool  *********************************/

    private void loadWaitSucceeded(){
        // 进入服务列表界面之后，如果缓存里面有排队成功的套餐，则显示提示框
        String isFromWaitVoiceReBroadcast = getIntent().getStringExtra("WaitSuccFlag");
        // Logs the raw marker; any non-null value, even an empty string, counts as present below.
        DebugLog2.log("dev","homeAct waitSuc:" + isFromWaitVoiceReBroadcast);
        if(isFromWaitVoiceReBroadcast != null) {
            // There is nothing to show if WebSocketUtil holds no cached wait-success data.
            if (WebSocketUtil.getWaitSucData() == null)
                return;
            // The notify flag decides the path: when it is set, a dialog shows the cached data and
            // the current time value. Otherwise the product code goes straight to
            // handleWaitSuccess.
            if (WebSocketUtil.getWaitSucNofifyFlag()) {
                showWaitSuccessDialog(WebSocketUtil.getWaitSucData(),WebSocketUtil.getNowTimeValue());
            } else {
                handleWaitSuccess(WebSocketUtil.getWaitSucData().getProductcode());
            }
        }
    }

    /****************************  点击事件  *********************************/

    // banner 点击事件
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, AdBanner model, int position) {
        // A null model is ignored before the fast-click check runs.
        if(model == null) return;
        // 点击事件
        if(ClickUtils.isFastClick())return;
        // Click type "1" opens the banner's click URL in WebViewActivity with no title.
        if ("1".equals(model.getClickType())) {
            WebViewActivity.launch(this, null, model.getClickUrl());
        } else if ("2".equals(model.getClickType())) {
        } else if ("3".equals(model.getClickType())){
        }
    }
}
