/*
 * Shows the user's profile as a list whose row labels come from the dl_userinfo_list array.
 * onCreate sets the labels and then asks the presenter for the user's data, which arrives in
 * showUserInfo and goes to the adapter. Only row 3 responds to taps: it passes the adapter's
 * current user info to the presenter.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserInfo;
import com.lornelia.cloudpcsdk.cloudpc.presenter.UserInfoPresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.wiget.adapter.UserInfoAdapter;

import java.util.Arrays;

/**
 * Function:用户信息页
 */
public class UserInfoActivity extends BActivity<ActivityContracts.UserInfoView, UserInfoPresenter> implements AdapterView.OnItemClickListener, ActivityContracts.UserInfoView {

    private ListView listView;
    private UserInfoAdapter userInfoAdapter;
    private String[] itemNames;

    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_userinfo);

        listView = (ListView) findViewById(R.id.userinfoAct_ListView);
        itemNames = getResources().getStringArray(R.array.dl_userinfo_list);
        // The adapter is assigned and attached in one step, so the labels and later user data go
        // to the same instance.
        listView.setAdapter(userInfoAdapter = new UserInfoAdapter(this));
        listView.setOnItemClickListener(this);
        // Labels are set before the request, so rows appear before user data arrives.
        userInfoAdapter.setData(Arrays.asList(itemNames));
        // 请求网络
        presenter.requestUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*************************** Interface  ***************************/
    @Override
    public void showUserInfo(UserInfo userInfo) {
        userInfoAdapter.setUserInfo(userInfo);
    }

    /*************************** callback  ***************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isFastClick())
            return;
        // 列表Ite被点击
        switch (position) {
            case 3:
                // Passes whatever user info the adapter holds at the moment of the tap, which may
                // be before showUserInfo has run.
                presenter.handleItemClick(userInfoAdapter.getUserInfo());
                break;
            default:
                break;
        }
    }
}
