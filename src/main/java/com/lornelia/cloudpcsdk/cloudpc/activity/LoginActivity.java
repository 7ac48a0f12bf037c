/*
 * Signs the user in through LoginPresenter, prefilling the username and the remember-password
 * choice saved with PrefUtil. It also links to registration, password recovery and a visitor
 * entry. The AllowVisitorMode extra set by launch decides whether the visitor entry shows;
 * initViews reads it once, and isVisitorModeAllowed reports it through the LoginView contract.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.presenter.LoginPresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.PrefUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;

public class LoginActivity extends BActivity<ActivityContracts.LoginView, LoginPresenter> implements View.OnClickListener,
        ActivityContracts.LoginView {
    private CheckBox rememberCheckBox;
    private EditText passwordInput;
    private EditText usernameInput;
    private TextView visitorLookView;
    private boolean allowVisitorMode;

    /**
     * A plain intent without this extra falls back to allowing visitor mode.
     */
    public static void launch(Context context, boolean allowVisitorMode) {
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("AllowVisitorMode", allowVisitorMode);
        context.startActivity(i);
    }

    private void initViews() {
        passwordInput = (EditText) findViewById(R.id.loginAct_userPsw);
        usernameInput = (EditText) findViewById(R.id.loginAct_userName);
        visitorLookView = (TextView) findViewById(R.id.loginAct_visitorLook);
        rememberCheckBox = (CheckBox) findViewById(R.id.loginAct_rememberPsw_checkBox);
        findViewById(R.id.loginAct_loginBtn).setOnClickListener(this);
        findViewById(R.id.loginAct_forgetPsw).setOnClickListener(this);
        findViewById(R.id.loginAct_registerBtn).setOnClickListener(this);
        findViewById(R.id.loginAct_rememberPsw).setOnClickListener(this);
        findViewById(R.id.loginAct_visitorLook).setOnClickListener(this);

        // PrefUtil.get returns Object, so these casts rely on the keys holding a String and a
        // Boolean. With nothing stored, the name is empty and remember defaults to checked.
        usernameInput.setText((String) PrefUtil.get(this, "UserInputName", ""));
        rememberCheckBox.setChecked((Boolean) PrefUtil.get(this, "IsSavePsw", true));

        allowVisitorMode = this.getIntent().getBooleanExtra("AllowVisitorMode", true);
        if (!allowVisitorMode) {
            visitorLookView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisitorModeAllowed() {
        return allowVisitorMode;
    }

    @Override
    public void onClick(View view) {
        // One fast-click guard covers all five views that share this listener.
        if (ClickUtils.isFastClick())
            return;

        if (view.getId() == R.id.loginAct_registerBtn) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (view.getId() == R.id.loginAct_forgetPsw) {
            ForgetPswActivity.launch(this,getString(R.string.dl_forgetPsw),"");
        } else if (view.getId() == R.id.loginAct_rememberPsw) {
            // The label row toggles the checkbox, so tapping the text acts like tapping the box.
            rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
        } else if (view.getId() == R.id.loginAct_loginBtn) {
            // Passes the raw field text and the checkbox state to presenter.login; nothing is
            // checked here.
            presenter.login(usernameInput.getText().toString(), passwordInput.getText().toString(),
                    rememberCheckBox.isChecked());
        } else if (view.getId() == R.id.loginAct_visitorLook) {
            // The visitor entry opens the home screen, records the visitor user type and closes
            // the login screen.
            startActivity(new Intent(this, HomeActivity.class));
            UserUtils.setUserType("visitor");
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dl_activity_login);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
