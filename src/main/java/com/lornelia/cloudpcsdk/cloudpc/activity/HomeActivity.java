/*
 * Builds the home screen: banners, a scrolling text marquee, often-used products, two category
 * grids and a tabbed recommendation pager. HomePresenter fills these through the ServiceView
 * setters. onCreate inflates the layout, binds the views, wires adapters and listeners, starts the
 * presenter and a pull refresh, then replays any wait-success data held by WebSocketUtil. Each
 * data setter hides the error page, and most end with the same refreshLayout.e() call; showError
 * reveals the error page, whose button reloads. Taps pass ClickUtils.isFastClick, then open web,
 * service-list or service-info screens, and onResume reloads the data.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.bgabannerlib.BGABanner;
import com.lornelia.cloudpcsdk.cloudpc.bean.AdBanner;
import com.lornelia.cloudpcsdk.cloudpc.bean.AdText;
import com.lornelia.cloudpcsdk.cloudpc.bean.CheckUserData;
import com.lornelia.cloudpcsdk.cloudpc.bean.KindsData;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceType;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceTypeInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UsedTimeLen;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.presenter.HomePresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.ImageLoader2;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ProductAdapter;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ServiceCommendVPAdapter;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ServiceNavAdapter;
import com.lornelia.cloudpcsdk.refreshlayoutlib.RefreshListenerAdapter;
import com.lornelia.cloudpcsdk.refreshlayoutlib.TwinklingRefreshLayout;
import com.lornelia.cloudpcsdk.refreshlayoutlib.header.progresslayout.ProgressLayout;
import com.lornelia.cloudpcsdk.sunmoonlib.util.DebugLog2;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ListConverter;
import com.lornelia.cloudpcsdk.sunmoonlib.view.MarqueeView;
import com.lornelia.cloudpcsdk.tabindicatorlib.MagicIndicator;
import com.lornelia.cloudpcsdk.tabindicatorlib.ViewPagerHelper;
import com.lornelia.cloudpcsdk.tabindicatorlib.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity implements every click callback itself, so each adapter and listener slot below is
 * handed this same instance.
 */
public class HomeActivity extends BActivity<ActivityContracts.ServiceView, HomePresenter>
        implements ActivityContracts.ServiceView, ServiceNavAdapter.TabClickListener,
        ProductAdapter.ItemClickListener, MarqueeView.OnItemClickListener, BGABanner.Delegate<ImageView, AdBanner>  {
    TwinklingRefreshLayout refreshLayout;
    private BGABanner bannerView;
    private MarqueeView marqueeView;
    private View ofenUsedLabel;
    private RecyclerView ofenUsedRecycler,gameKindsRecycler,workKindsRecycler;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private TextView gameKindsLabel,gameKindsDescript;
    private View workKindsLayout;
    private TextView workKindsLabel,workKindsDescript;

    private View errorLayout;

    private ProductAdapter ofenUsedAdapter,gameKindsAdapter,workKindsAdapter;
    private ServiceNavAdapter navAdapter;
    private ServiceCommendVPAdapter vpAdapter;

    /**
     * Kept in the same order as the strings given to the marquee, so a marquee position indexes
     * straight into this list.
     */
    private List<AdText> adTexts;
    /**
     * When true, the next onResume skips loadHomeData once and resets this to false.
     */
    private boolean skipNextResumeLoad;
    /**
     * Captured when the activity object is built; onResume compares the current user type against
     * it to detect a switch to member.
     */
    private String userType = UserUtils.getUserType();



    /**
     * Sets the pager height from the largest page so that page fits. A null page anywhere returns
     * without resizing, and null or empty input leaves the height untouched.
     */
    private void adjustViewPagerHeight(List<List<Products>> list){
        if(list!=null&&list.size()>0){
            int maxSize = 0;
            for (List<Products> productsList : list) {
                if(productsList!=null) {
                    maxSize = maxSize < productsList.size()?productsList.size():maxSize;
                }else{
                    return;
                }
            }
            int itemH = dp2px(320);
            // two items per row, sized for the largest page
            int h = (maxSize%2+maxSize/2)*itemH;
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // A pager with no layout params yet gets full-width params; the height is then set on
            // either path.
            if(layoutParams == null){
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,h);
            }
            layoutParams.height=h;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must run after setContentView so the lookups find the inflated views; both buttons ignore
     * taps that ClickUtils.isFastClick rejects.
     */
    private void initViews() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.homeFrag_RefreshLayout);
        bannerView = (BGABanner) findViewById(R.id.homeFrag_BGABanner);
        marqueeView = (MarqueeView) findViewById(R.id.homeFrag_MarqueeView);
        ofenUsedLabel = findViewById(R.id.homeFrag_ofenUsed_label);

        gameKindsRecycler   = (RecyclerView) findViewById(R.id.homeFrag_recyclerView_gameKinds);

        workKindsRecycler   = (RecyclerView) findViewById(R.id.homeFrag_recyclerView_workKinds);

        ofenUsedRecycler    = (RecyclerView) findViewById(R.id.homeFrag_recyclerView_ofenUsed);

        magicIndicator = (MagicIndicator)findViewById(R.id.homeFrag_MagicIndicator);
        viewPager = (ViewPager) findViewById(R.id.homeFrag_ViewPager);

        gameKindsLabel = (TextView) findViewById(R.id.homeFrag_gameKinds_llabel);
        gameKindsDescript = (TextView) findViewById(R.id.homeFrag_gameKinds_descript);

        workKindsLabel = (TextView) findViewById(R.id.homeFrag_workKinds_label);
        workKindsDescript = (TextView) findViewById(R.id.homeFrag_workKinds_descript);
        workKindsLayout = findViewById(R.id.homeFrag_workKinds_ll);

        errorLayout = findViewById(R.id.homeFrag_errpage_layout);

        findViewById(R.id.homeAct_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick())
                    startActivity(new Intent(HomeActivity.this,SettingActivity.class));
            }
        });

        findViewById(R.id.homeFrag_errpage_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button calls the same presenter.loadData(false) as a pull refresh.
                if (!ClickUtils.isFastClick())
                    presenter.loadData(false);
            }
        });
    }

    /**
     * Needs initViews to have run first, since every view it wires is assigned there; it ends by
     * starting the presenter and a refresh.
     */
    private void initData() {
        ProgressLayout header = new ProgressLayout(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.setOverScrollBottomShow(false);
        // Only pull-down is active: bottom overscroll and load-more are both turned off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void a(TwinklingRefreshLayout layout) {
                // A refresh that ClickUtils.isFastRefresh rejects makes the same refreshLayout.e()
                // call the data setters make, and loads nothing.
                if(ClickUtils.isFastRefresh()) {
                    refreshLayout.e();
                }else{
                   presenter.loadData(false);
                }
            }
        });

        // Created here so that onItemClick and setAdTextData always find a list rather than null.
        adTexts = new ArrayList<AdText>();
        marqueeView.setOnItemClickListener(this);

        bannerView.setDelegate(this);
        // Each banner image is stretched to fill its view and loaded from the model's banner URL.
        bannerView.setAdapter(new BGABanner.Adapter<ImageView, AdBanner>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, AdBanner model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader2.load(getContext(),itemView,model.getBanner_url());
            }
        });

        // The third constructor argument is 0 for the often-used row and 1 for both category
        // grids. The row is a plain list, while the grids use four columns.
        ofenUsedAdapter = new ProductAdapter(this, ofenUsedRecycler,0);
        ofenUsedAdapter.setItemClickListener(this);
        ofenUsedAdapter.setGrid(false);

        gameKindsAdapter = new ProductAdapter(this, gameKindsRecycler,1);
        gameKindsAdapter.setItemClickListener(this);
        gameKindsAdapter.setGridColumns(true,4);

        workKindsAdapter = new ProductAdapter(this, workKindsRecycler,1);
        workKindsAdapter.setItemClickListener(this);
        workKindsAdapter.setGridColumns(true,4);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Both pager adapters start with null data; setHomeData later supplies the tab titles and
        // page groups.
        navAdapter = new ServiceNavAdapter(getContext(),null,this);
        commonNavigator.setAdapter(navAdapter);
        magicIndicator.setNavigator(commonNavigator);
        vpAdapter = new ServiceCommendVPAdapter(this,null,this);
        viewPager.setAdapter(vpAdapter);

        // Ties the tab indicator to the pager so the selected tab and the shown page stay in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        presenter.start();

        startRefresh();

    }

    /**
     * Acts only when the launching intent carries a WaitSuccFlag extra and WebSocketUtil holds
     * wait-success data. If the notify flag is set, onWaitSuccessNotify gets the data and the
     * current time value; otherwise onWaitSuccess gets just the product code.
     */
    private void handleWaitSuccess(){
        String waitSucc = getIntent().getStringExtra("WaitSuccFlag");
        DebugLog2.log("alex","homeAct waitSuc:"+waitSucc);
        if(waitSucc!=null&&WebSocketUtil.getWaitSucData()!=null){
            if(WebSocketUtil.getWaitSucNofifyFlag()){
                onWaitSuccessNotify(WebSocketUtil.getWaitSucData(),WebSocketUtil.getNowTimeValue());
            }else{
                onWaitSuccess(WebSocketUtil.getWaitSucData().getProductcode());
            }
        }
    }

    /**
     * Produces one marquee string per entry, in adTexts order, so positions match.
     */
    private List<String> getAdTextStrings(){
        List<String> stringList = new ArrayList<>();
        for (AdText ad : adTexts) {
            stringList.add(ad.getTextInfo());
        }
        return stringList;
    }





    /**
     * Only clickType "1" acts, opening a web page titled with the entry's name. An out-of-range
     * position or a fast repeat does nothing.
     */
    @Override
    public void onItemClick(int pos, TextView textView) {
        if (pos < adTexts.size() && pos >= 0) {
            AdText adText = adTexts.get(pos);
            if (adText != null&& !ClickUtils.isFastClick()) {
                if ("1".equals(adText.getClickType())) {
                    WebViewActivity.launch(getContext(),adText.getName(),adText.getClickUrl());
                } else if ("2".equals(adText.getClickType())) {
                } else if ("3".equals(adText.getClickType())) {
                }
            }

        }
    }

    /**
     * typePos decides how the tapped view's tag is cast. With 1 the tag must be a ServiceType and
     * its service list opens; with 0 or 2 it must be Products and that product's info opens. A tag
     * of another type throws ClassCastException, and a null tag or null code does nothing.
     */
    @Override
    public void onServiceItemClick(View view, int pos,int typePos) {
        if (!ClickUtils.isFastClick()) {
            if(typePos==1) {//服务分类
                ServiceType data = (ServiceType)view.getTag();
                if(data!=null&&data.getService_code()!=null)
                    ServiceListActivity.launch(getContext(), data.getService_code(),false);
            }else if(typePos==0||typePos==2){//游戏,常用,办公
                Products products = (Products)view.getTag();
                if(products!=null&&products.getProductcode()!=null) {
                    ServiceInfoActivity.startActivity(getContext(),products.getProductcode(),false);
                }
            }
        }
    }

    /**
     * As with the marquee, only clickType "1" acts; here it opens the click URL with no title.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, AdBanner model, int position) {
        if (model != null && !ClickUtils.isFastClick()) {
            if ("1".equals(model.getClickType())) {
                WebViewActivity.launch(getContext(),null,model.getClickUrl());
            } else if ("2".equals(model.getClickType())) {
            } else if ("3".equals(model.getClickType())) {
            }
        }

    }


    /**
     * A null list leaves the banner, the error page and the refresh layout untouched.
     */
    @Override
    public void setAdBannerData(List<AdBanner> list) {
        if(list!=null) {
            errorLayout.setVisibility(View.GONE);
            bannerView.setData(list, null);
            // Fewer than three banners turn auto-play off; for example, two banners are not cycled
            // automatically.
            if(list.size()<3)
                bannerView.setAutoPlayAble(false);
            refreshLayout.e();
        }
    }

    /**
     * Replaces adTexts wholesale before restarting the marquee, so click positions refer to the
     * new texts. A null list hides the marquee. Unlike the other setters, this one makes no
     * refreshLayout.e() call.
     */
    @Override
    public void setAdTextData(List<AdText> list) {
        if(list!=null) {
            errorLayout.setVisibility(View.GONE);
            adTexts.clear();
            adTexts.addAll(list);
            marqueeView.setVisibility(View.VISIBLE);
            marqueeView.startWithList(getAdTextStrings());
        }else {
            marqueeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOfenUsedProducts(List<Products> data) {
        // The label hides for null or empty data, but the adapter is still given the converted
        // list.
        if(data==null||data.size()==0){
            ofenUsedLabel.setVisibility(View.GONE);
        }else{
            ofenUsedLabel.setVisibility(View.VISIBLE);
        }
        errorLayout.setVisibility(View.GONE);
        ofenUsedAdapter.setData(ListConverter.convert(data));
        refreshLayout.e();
    }

    /**
     * Exactly two type infos split the items between the game and work grids. Any other count
     * shows a single grid and hides the work section, and a null KindsData changes nothing.
     */
    @Override
    public void setServiceKindsData(KindsData data) {
        if(data!=null) {
            errorLayout.setVisibility(View.GONE);
            if (data.getTypes() != null && data.getTypes().size() == 2) {
                workKindsLayout.setVisibility(View.VISIBLE);
                workKindsRecycler.setVisibility(View.VISIBLE);

                ServiceTypeInfo giTypeInfo = (ServiceTypeInfo) data.getTypes().get(0);
                gameKindsLabel.setText(giTypeInfo.getType_title());
                gameKindsDescript.setText(giTypeInfo.getDesc());


                ServiceTypeInfo wiTypeInfo = (ServiceTypeInfo) data.getTypes().get(1);
                workKindsLabel.setText(wiTypeInfo.getType_title());
                workKindsDescript.setText(wiTypeInfo.getDesc());


                List<ServiceType> gsList = new ArrayList<>();
                List<ServiceType> wsList = new ArrayList<>();

                // Items whose service_type equals the first type's go to the first grid;
                // everything else goes to the second, including a null service_type. For example,
                // types [A, B] with items typed A, B and null give one item to the first grid and
                // two to the second.
                for (ServiceType st : data.getData()) {
                    if (st.getService_type() != null&&st.getService_type().equals(giTypeInfo.getService_type())) {
                        gsList.add(st);
                    }else
                        wsList.add(st);
                }
                gameKindsAdapter.setData(ListConverter.convert(gsList));
                workKindsAdapter.setData(ListConverter.convert(wsList));
            }else {
                // With exactly one type, its title and description label the single grid; with
                // zero types, or three or more, the old labels stay. All items go to the first
                // adapter in every one of these cases.
                if(data.getTypes() != null && data.getTypes().size()==1) {
                    ServiceTypeInfo giTypeInfo = (ServiceTypeInfo) data.getTypes().get(0);
                    gameKindsLabel.setText(giTypeInfo.getType_title());
                    gameKindsDescript.setText(giTypeInfo.getDesc());
                }
                workKindsLayout.setVisibility(View.GONE);
                workKindsRecycler.setVisibility(View.GONE);

                gameKindsAdapter.setData(ListConverter.convert(data.getData()));
            }

            refreshLayout.e();
        }
    }

    /**
     * data1 feeds the tab titles and data2 the pager pages; the pager is resized before its groups
     * are set.
     */
    @Override
    public void setHomeData(List<String> data1,final List<List<Products>> data2) {
        errorLayout.setVisibility(View.GONE);
        navAdapter.setTitles(data1);

        adjustViewPagerHeight(data2);
        // The offscreen limit equals the page count, so every page stays created; for example, 4
        // groups keep all 4 pages alive.
        if(data2!=null&&data2.size()>0)
            viewPager.setOffscreenPageLimit(data2.size());
        vpAdapter.setGroups(data2);

        refreshLayout.e();
    }

    /**
     * Ignores positions at or past the page count, such as pos 3 with three pages; a valid change
     * is animated.
     */
    @Override
    public void selectPage(int pos) {
        if(pos<vpAdapter.getCount()) {
            viewPager.setCurrentItem(pos, true);
        }
    }


    /**
     * Null-checked because the method is public and refreshLayout is assigned only once initViews
     * has run.
     */
    public void startRefresh(){
        if(refreshLayout!=null) {
            refreshLayout.d();
        }
    }

    /**
     * Delegates to presenter.refreshOnResume and does nothing while no presenter exists.
     */
    public void loadHomeData(){
        if(presenter!=null){

            presenter.refreshOnResume();

        }
    }


    @Override
    public void showError() {
        // Stays visible until one of the data setters hides it again.
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishRefresh() {
        refreshLayout.e();
    }

    @Override
    public void setUsedTimeLen(UsedTimeLen.TimeInfo info) {
    }

    @Override
    public void setUserDetailInfo(CheckUserData data) {
    }


    /*================================生命周期相关==========================================*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before initViews, the views before initData, and
        // handleWaitSuccess runs last, once the screen is wired.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dl_activity_home);
        initViews();
        initData();
        handleWaitSuccess();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A set flag skips exactly one reload and then clears itself.
        if(skipNextResumeLoad){
            skipNextResumeLoad=false;
        }else {
            loadHomeData();
        }
        // Catches a switch to member since this activity was built, for example visitor to member.
        // It reloads once and records member so later resumes do not repeat it.
        if("member".equals(UserUtils.getUserType())&&!"member".equals(userType)){
            presenter.reloadForMember();
            userType = "member";
            DebugLog2.log("alex","UserType changed");
        }
    }

}
