/*
 * Shows the details of one product, such as its main picture, name, intro, description, a picture
 * row and a list of functions, and lets the user connect or retry. The static starter puts a
 * product code and a "from home" flag into the intent, and onCreate asks the presenter to load
 * that code. The presenter then answers through showServiceInfo or showErrorPage. showServiceInfo
 * stores the service code and pop-up ad, and the getters hand these back to the presenter. Those
 * getters return null until a load has succeeded. When the page was opened from the home view, it
 * opens with no transition and starts HomeActivity again as it finishes.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfoAd;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfoFun;
import com.lornelia.cloudpcsdk.cloudpc.presenter.ServiceInfoPresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.ImageLoader2;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ServiceInfoFunAdapter;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ServiceInfoHeaderHelper;
import com.lornelia.cloudpcsdk.kf5lib.helpcenter.ui.HelpCenterTypeActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.Analytics;
import com.lornelia.cloudpcsdk.sunmoonlib.view.TitleBar;
import com.lornelia.cloudpcsdk.sunmoonlib.view.listener.TitleBarCallbacks;

public class ServiceInfoActivity extends BActivity<ActivityContracts.ServiceInfoView, ServiceInfoPresenter> implements View.OnClickListener,
        ActivityContracts.ServiceInfoView, TitleBarCallbacks.OnBackListener {

    /**
     * Records an analytics event and then starts the page. productCode goes under
     * "ProductCode_Key", which onCreate and the retry button both read back, so both requests use
     * the same code.
     */
    public static void startActivity(Context context, String productCode,boolean isFromHomeView) {
        Analytics.getInstance().record("ServiceInfoActivity");
        Intent intent = new Intent(context, ServiceInfoActivity.class);
        intent.putExtra("ProductCode_Key", productCode);
        intent.putExtra("IsFromHomeView_Key",isFromHomeView);
        context.startActivity(intent);
    }

    /****************************  views  *********************************/
    private TitleBar titleBar;
    private ImageView headImage;
    private TextView mainNameText,introduceText,contentText;
    private View addServiceView,errorPageLayout;
    private RecyclerView recyclerView;
    private ListView funListView;

    /**************************** others  *********************************/
    private String rollOver;
    private ServiceInfoHeaderHelper headerHelper;
    private ServiceInfoAd popUpInfo;
    private ServiceInfoFunAdapter funAdapter;
    /**
     * newMealText is read from resources in initViews; serviceCode stays null until
     * showServiceInfo runs.
     */
    private String newMealText,serviceCode;
    /**
     * Set once from the intent; it decides both the transition style and whether finish reopens
     * HomeActivity.
     */
    private boolean fromHomeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is already set if the base class's onCreate
        // reaches applyTransitionAnimation or finish.
        fromHomeView = getIntent().getBooleanExtra("IsFromHomeView_Key", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_serviceinfo);
        initViews();

        addServiceView.setVisibility(View.GONE);
        // Header helper and function adapter must exist before the request below, because the
        // presenter's answer writes into both.
        headerHelper = new ServiceInfoHeaderHelper(this,recyclerView);
        headerHelper.setGridMode(false);
        funAdapter = new ServiceInfoFunAdapter(this,this);
        funListView.setAdapter(funAdapter);

        // A missing extra passes null to the presenter as the product code.
        presenter.requestServiceInfo(getIntent().getStringExtra("ProductCode_Key"));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so HomeActivity is launched as this page goes away, and only
        // when the page came from the home view.
        if(fromHomeView)
            startActivity(new Intent(this, HomeActivity.class));
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.serviceInfoAct_RecyclerView);
        headImage = (ImageView) findViewById(R.id.serviceInfoAct_img);
        titleBar = (TitleBar) findViewById(R.id.serviceInfoAct_TitleBar);
        mainNameText = (TextView) findViewById(R.id.serviceInfoAct_mainName);
        introduceText = (TextView) findViewById(R.id.serviceInfoAct_introduce);
        contentText = (TextView) findViewById(R.id.serviceInfoAct_content);
        addServiceView = findViewById(R.id.serviceInfoAct_addService);
        funListView = (ListView) findViewById(R.id.serviceInfoAct_listview);
        errorPageLayout = findViewById(R.id.serviceInfoAct_errpage_layout);
        // newMealText is loaded once here alongside the views.
        newMealText = getResString(R.string.dl_newMeal);

        addServiceView.setOnClickListener(this);
        findViewById(R.id.serviceInfoAct_connect).setOnClickListener(this);
        findViewById(R.id.serviceInfoAct_errpage_btn).setOnClickListener(this);
    }

    /****************************  Interface  *********************************/

    @Override
    public void applyTransitionAnimation() {
        // Opened from home: the override turns the transition off with zero animations. Otherwise
        // the base class's default applies.
        if(fromHomeView)
            overridePendingTransition(0,0);
        else
            super.applyTransitionAnimation();
    }

    @Override
    public void showErrorPage() {
        errorPageLayout.setVisibility(View.VISIBLE);
        // The title falls back to a fixed string, so getServiceTitle returns that text while the
        // error page shows.
        titleBar.setTitle(getString(R.string.dl_homeact_cloudpc));
    }

    @Override
    public String getServiceCode() {
        return serviceCode;
    }

    @Override
    public ServiceInfoAd getPopUpAd() {
        return popUpInfo;
    }

    @Override
    public String getServiceTitle() {
        // The title comes from the title bar, so it is the product name after a successful load
        // and the fallback string after an error.
        return titleBar.getTitle();
    }

    @Override
    public void showServiceInfo(ServiceInfo serviceInfo) {
        // Hides any error page from an earlier failed attempt, so a successful retry clears it.
        errorPageLayout.setVisibility(View.GONE);

        ImageLoader2.loadRoundImage(this, headImage, serviceInfo.getPic_service_main(), 5);
        titleBar.setTitle(serviceInfo.getName());
        headerHelper.setImages(serviceInfo.getPic_service_info());
        mainNameText.setText(serviceInfo.getName());
        introduceText.setText(serviceInfo.getIntro());
        contentText.setText(serviceInfo.getDesc());
        rollOver = serviceInfo.getRoll_over();
        // Overwritten on every successful load; getServiceCode and getPopUpAd reflect the most
        // recent response.
        serviceCode = serviceInfo.getService_code();

        // A null or empty function list hides the ListView, and the adapter keeps its old data.
        // Otherwise the list is shown and refilled.
        if(serviceInfo.getProductFunc() == null || serviceInfo.getProductFunc().size() == 0){
            funListView.setVisibility(View.GONE);
        }else {
            funListView.setVisibility(View.VISIBLE);
            funAdapter.setData(serviceInfo.getProductFunc());
        }

        popUpInfo = serviceInfo.getPopUpInfo();
    }

    @Override
    public void refreshState() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Repeated taps that ClickUtils reports as too fast are dropped before any navigation.
        if(ClickUtils.isFastClick())
            return;
        // 列表的Item被点击
        if(position < 0 || position > funAdapter.getData().size() - 1)
            return;
        // The range check above keeps position between 0 and size-1. For example, with 3
        // functions, position 3 or -1 returns before this get.
        ServiceInfoFun fun = funAdapter.getData().get(position);
        if(fun == null)
            return;

        // Click type "1" opens the item's URL in WebViewActivity with no title. Type "2" acts only
        // when the URL holds the literal "kefuActivity".
        if("1".equals(fun.getClick_type())){
            WebViewActivity.launch(this,null,fun.getClick_url());
        }else if("2".equals(fun.getClick_type())){
            if("kefuActivity".equals(fun.getClick_url())){
                // Visitor accounts get the customer-service web page titled dl_service_center. Any
                // other user type opens the native help center.
                if("visitor".equals(UserUtils.getUserType())){
                    WebViewActivity.launch(getContext(),getString(R.string.dl_service_center),"https://helpdesk.example/kchat/");
                }else {
                    getContext().startActivity(new Intent(getContext(), HelpCenterTypeActivity.class));
                }
            }
        }
    }

    /****************************  OnClick  *********************************/

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick())
            return;

        // The connect button leaves the connection to the presenter. The retry button reissues the
        // same request that onCreate made.
        if(v.getId() == R.id.serviceInfoAct_connect){
            // 立即连接
            presenter.connect();
        }else if(v.getId() == R.id.serviceInfoAct_errpage_btn){
            // 重试按钮
            presenter.requestServiceInfo(getIntent().getStringExtra("ProductCode_Key"));
        }
    }


}
