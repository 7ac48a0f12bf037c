/*
 * Builds the home screen by inflating the layout and wiring adapters for the often-used list, the
 * game kinds grid, and the recommended-services tabs and pager. It then hands itself to a
 * HomePresenter, which fetches data and calls back into the setter methods. The tab indicator and
 * the ViewPager are bound through ViewPagerHelper, so swiping and tapping a tab move together. All
 * three product lists report clicks to onItemClick, which picks the target screen from the section
 * type each adapter was built with.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.activity.ServiceInfoActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.ServiceListActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.bean.AdBanner;
import com.lornelia.cloudpcsdk.cloudpc.bean.AdText;
import com.lornelia.cloudpcsdk.cloudpc.bean.CheckUserData;
import com.lornelia.cloudpcsdk.cloudpc.bean.KindsData;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceType;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceTypeInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UsedTimeLen;
import com.lornelia.cloudpcsdk.cloudpc.presenter.HomePresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.ImageLoader2;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ProductAdapter;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ServiceCommendVPAdapter;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.ServiceNavAdapter;
import com.lornelia.cloudpcsdk.sunmoonlib.utils.DimenIds;
import com.lornelia.cloudpcsdk.sunmoonlib.utils.ListConverter;
import com.lornelia.cloudpcsdk.tabindicatorlib.MagicIndicator;
import com.lornelia.cloudpcsdk.tabindicatorlib.ViewPagerHelper;
import com.lornelia.cloudpcsdk.tabindicatorlib.buildins.commonnavigator.CommonNavigator;

import java.util.List;

public class HomeView extends LinearLayout implements ActivityContracts.ServiceView, ServiceNavAdapter.TabClickListener, ProductAdapter.ItemClickListener {

    private View ofenUsedLabel;
    private RecyclerView ofenUsedList;
    private RecyclerView gameKindsList;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private TextView gameKindsLabel;
    private TextView gameKindsDescript;
    private ImageView userImg;
    private TextView userName;

    private ServiceNavAdapter tabAdapter;
    private ServiceCommendVPAdapter serviceVPAdapter;
    private ProductAdapter ofenUsedAdapter;
    private ProductAdapter gameKindsAdapter;

    private HomePresenter presenter;
    private boolean firstResume = true;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initData();
    }

    private int getDimenPixel(int id) {
        return getContext().getResources().getDimensionPixelSize(DimenIds.ids[id]);
    }

    /**
     * Only the charge entry gets a listener here; list and tab clicks arrive through the adapters
     * set up in initData.
     */
    private void initViews() {
        inflate(getContext(), R.layout.dl_view_homeview, this);

        ofenUsedLabel = findViewById(R.id.homeview_ofenUsed_label);
        ofenUsedList = (RecyclerView) findViewById(R.id.homeview_recyclerView_ofenUsed);
        gameKindsList = (RecyclerView) findViewById(R.id.homeview_recyclerView_gameKinds);
        ofenUsedList = (RecyclerView) findViewById(R.id.homeview_recyclerView_ofenUsed);
        indicator = (MagicIndicator) findViewById(R.id.homeview_MagicIndicator);
        viewPager = (ViewPager) findViewById(R.id.homeview_ViewPager);
        gameKindsLabel = (TextView) findViewById(R.id.homeview_gameKinds_llabel);
        gameKindsDescript = (TextView) findViewById(R.id.homeview_gameKinds_descript);
        userImg = (ImageView) findViewById(R.id.homeview_title_userImg);
        userName = (TextView) findViewById(R.id.homeview_title_userName);

        // The web page opens only when ClickUtils.isFastClick returns false.
        findViewById(R.id.homeview_title_charge).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickUtils.isFastClick()) {
                    WebViewActivity.launch(getContext(), getString(R.string.dl_charge), "https://pay.example/alipay.php?mod=addmoney");
                }
            }
        });
    }

    private void initData() {
        // onItemClick uses the section type passed to each ProductAdapter to tell the lists apart:
        // 0 here, 1 for game kinds, 2 inside the pager pages.
        ofenUsedAdapter = new ProductAdapter(getContext(), ofenUsedList, 0);
        ofenUsedAdapter.setOnItemClickListener(HomeView.this);
        ofenUsedAdapter.setLayoutMode(false);

        gameKindsAdapter = new ProductAdapter(getContext(), gameKindsList, 1);
        gameKindsAdapter.setOnItemClickListener(HomeView.this);
        gameKindsAdapter.setGridLayout(true, 4);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Both adapters start empty and are filled when the presenter delivers data to
        // setServiceCommendData.
        tabAdapter = new ServiceNavAdapter(getContext(), null, this);
        commonNavigator.setAdapter(tabAdapter);
        indicator.setNavigator(commonNavigator);

        serviceVPAdapter = new ServiceCommendVPAdapter(getContext(), null, this);
        viewPager.setAdapter(serviceVPAdapter);
        ViewPagerHelper.bind(indicator, viewPager);

        RequestData requestData = ConfigUtils.getRequestData();
        // The user header is shown only when an avatar URL is known. It shows the nickname, or the
        // user name when the nickname is empty.
        if (requestData != null && !TextUtils.isEmpty(requestData.getUserImgUrl())) {

            userName.setVisibility(View.VISIBLE);
            userImg.setVisibility(View.VISIBLE);

            String uname = TextUtils.isEmpty(requestData.getNickName()) ? requestData.getUserName() : requestData.getNickName();
            userName.setText(uname);
            ImageLoader2.loadImage(getContext(), userImg, requestData.getUserImgUrl());
        } else {
            userName.setVisibility(View.GONE);
            userImg.setVisibility(View.GONE);
        }

        // The presenter is attached before any request, so its callbacks have a view to deliver
        // to.
        presenter = new HomePresenter();
        presenter.attachView(this);
        presenter.requestData();
        presenter.requestServices();
    }

    final String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * The pager pages are WRAP_CONTENT RecyclerViews, so the pager's height is set explicitly to
     * fit the largest group.
     */
    private void setViewPagerHeight(List<List<Products>> groups) {

        if (groups != null && groups.size() > 0) {

            int maxItemsCount = 0;

            for (List<Products> group : groups) {

                // A null group anywhere ends the whole calculation and leaves the current height
                // unchanged.
                if (group == null) return;

                int size = group.size();
                maxItemsCount = maxItemsCount < size ? size : maxItemsCount;
            }
            int itemHeight = getDimenPixel(320);
            // two items per row
            int rows = maxItemsCount / 2 + maxItemsCount % 2;
            int height = rows * itemHeight;

            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            // A new LayoutParams is made only if the pager has none yet.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            lp.height = height;
            viewPager.setLayoutParams(lp);
        }
    }

    @Override
    public void onItemClick(View v, int pos, int sectionType) {

        if (!ClickUtils.isFastClick()) {

            // Game kinds items carry a ServiceType in their tag and open the service list.
            // Often-used and pager items carry a Products and open its detail page. A missing tag
            // or code makes the click do nothing.
            if (sectionType == 1) {
                ServiceType serviceType = (ServiceType) v.getTag();
                if (serviceType != null && serviceType.getService_code() != null) {

                    ServiceListActivity.launch(getContext(), serviceType.getService_code(), true);
                }

            } else if (sectionType == 0 || sectionType == 2) {
                Products product = (Products) v.getTag();
                if (product != null && product.getProductcode() != null) {

                    ServiceInfoActivity.startActivity(getContext(), product.getProductcode(), true);
                }
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoadinng() {

    }

    @Override
    public void showToast(String content) {
        // Empty or null messages are dropped, so no blank toast appears.
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setAdBannerData(List<AdBanner> data) {

    }

    @Override
    public void setAdTextData(List<AdText> data) {

    }

    @Override
    public void setOfenUsedProducts(List<Products> data) {
        // The label is hidden for a null or empty list, but the adapter is updated in both cases
        // so old items are replaced.
        if (data == null || data.size() == 0) {
            ofenUsedLabel.setVisibility(View.GONE);
        } else {
            ofenUsedLabel.setVisibility(View.VISIBLE);
        }
        ofenUsedAdapter.setData(ListConverter.convert(data));
    }

    @Override
    public void setServiceKindsData(KindsData data) {
        if (data != null) {

            // Only the first type supplies the section's label and description. With a null or
            // empty types list the text stays as it was, while the grid is still refreshed.
            if (data.getTypes() != null && data.getTypes().size() > 0) {
                ServiceTypeInfo serviceTypeInfo = data.getTypes().get(0);
                // 设置游戏分类的label与description
                gameKindsLabel.setText(serviceTypeInfo.getType_title());
                gameKindsDescript.setText(serviceTypeInfo.getDesc());
            }

            gameKindsAdapter.setData(ListConverter.convert(data.getData()));
        }
    }

    @Override
    public void setUserDetailInfo(CheckUserData data) {

    }

    @Override
    public void setUsedTimeLen(UsedTimeLen.TimeInfo data) {

    }

    @Override
    public void setServiceCommendData(List<String> titles, List<List<Products>> groups) {

        // Titles and groups arrive as separate lists, and the tabs are updated from titles alone,
        // which is why onTabClick checks indexes against the page count.
        tabAdapter.setTitles(titles);
        setViewPagerHeight(groups);
        if (groups != null && groups.size() > 0) {
            // Keeps every page alive.
            viewPager.setOffscreenPageLimit(groups.size());
        }
        // setGroups empties the page cache and notifies the pager, so the new groups replace all
        // pages at once.
        serviceVPAdapter.setGroups(groups);
    }

    @Override
    public void onTabClick(int index) {

        // A tab with no matching page is ignored rather than moving the pager out of range.
        if (index < serviceVPAdapter.getCount()) {
            viewPager.setCurrentItem(index, true);
        }
    }

    public void onResume() {

        // firstResume is cleared here, so every resume after the first calls
        // presenter.refreshData, and the first does not repeat the request made during
        // construction.
        if (firstResume) {
            firstResume = false;

        } else {

            presenter.refreshData();
        }
    }
}
