/*
 * Collects a phone number, username, password and verification code and hands them to
 * RegisterActivityP. The code button asks the presenter for a code, and the presenter can change
 * that button's text through setVerifyCodeButtonText. onDestroy stops the presenter's countdown
 * before the activity is torn down.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.presenter.RegisterActivityP;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BActivity<ActivityContracts.RegisterView, RegisterActivityP> implements View.OnClickListener,
        ActivityContracts.RegisterView {
    private EditText phoneInput;
    private EditText usernameInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private TextView verifyCodeButton;

    private void initViews(){
        passwordInput = (EditText) findViewById(R.id.registerAct_userPsw);
        phoneInput = (EditText) findViewById(R.id.registerAct_phoneNum);
        usernameInput = (EditText) findViewById(R.id.registerAct_userName);
        verifyCodeInput = (EditText) findViewById(R.id.registerAct_verifyCode);
        verifyCodeButton = (TextView) findViewById(R.id.registerAct_getVerifyCode);
        verifyCodeButton.setOnClickListener(this);

        findViewById(R.id.registerAct_registerBtn).setOnClickListener(this);
    }

    @Override
    public void setVerifyCodeButtonText(String text) {
        verifyCodeButton.setText(text);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share one fast-click guard, and the field text is passed on unchecked.
        if(ClickUtils.isFastClick())
            return;
        if(view.getId()== R.id.registerAct_getVerifyCode){
            presenter.requestVerifyCode(phoneInput.getText().toString());

        }else if(view.getId()==R.id.registerAct_registerBtn){
            // The form goes out as a key map: type is fixed to regist, invitecode is always empty,
            // and the keys are the ones register2 receives.
            Map<String,String> map = new HashMap<>();
            map.put("type","regist");
            map.put("uname",usernameInput.getText().toString());
            map.put("pwd",passwordInput.getText().toString());
            map.put("mobile",phoneInput.getText().toString());
            map.put("yzm",verifyCodeInput.getText().toString());
            map.put("invitecode","");
            presenter.register2(map);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dl_activity_register);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, so the countdown ends while the views still exist.
        presenter.stopCountdown();
        super.onDestroy();
    }
}
