/*
 * Phone-binding screen. The user enters an 11-character phone number, requests a captcha through
 * BindPhonePresenter.requestCaptcha, and then submits the number and captcha with bindPhone.
 * onCaptchaSent locks the get-code button for a 60-second countdown, and onBindSuccess returns
 * RESULT_OK and closes the screen. Every registered view uses the single clickListener, which
 * branches on view id, and ids with no case fall to default and do nothing.
 */
package com.brinolix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.model.protocol.ProfileP;
import com.app.presenter.Presenter;
import com.brinolix.app.edu.R;
import com.brinolix.app.presenter.BindPhonePresenter;
import com.brinolix.app.view.BindPhoneView;

public class LoginActivity extends SimpleCoreActivity implements BindPhoneView {

    private TextView getCodeButton;
    private EditText phoneInput;
    private EditText verificationCodeInput;
    private BindPhonePresenter presenter;
    private CheckBox protocolCheckBox;
    private CountDownTimer countDownTimer;
    // 获取个人信息
    private ProfileP profile;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.app.base.qq.R.id.view_top_left:
                    finish();
                    break;
                case R.id.tv_get_verification_code:
                    String phone = phoneInput.getText().toString();
                    // Only the length is checked, so any 11 characters pass, while empty input or
                    // any other length shows phone_no_null.
                    if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                        presenter.requestCaptcha(phone);
                    } else {
                        showToast(R.string.phone_no_null);
                    }
                    break;
                case R.id.tv_login:
                    String phoneStr = phoneInput.getText().toString();
                    if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11) {
                        String captcha = verificationCodeInput.getText().toString();
                        if (TextUtils.isEmpty(captcha)) {
                            showToast(R.string.verification_code_no_null);
                        } else {
                            // Progress is shown only after both checks pass, so a rejected entry
                            // never leaves a spinner up.
                            showProgress("", true);
                            presenter.bindPhone(phoneStr, captcha);
                        }
                    } else {
                        showToast(R.string.phone_no_null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreateContent(savedInstanceState);

        phoneInput = (EditText) findViewById(R.id.et_phone);
        // The parameter may be null or have no student. The stored mobile only becomes a hint, so
        // the field starts empty and the number must be typed in.
        profile = (ProfileP) getParam();
        if (profile != null && profile.getStudent() != null) {
            if (!TextUtils.isEmpty(profile.getStudent().getMobile())) {
                phoneInput.setHint(profile.getStudent().getMobile() + "");
            }
        }
        verificationCodeInput = (EditText) findViewById(R.id.et_verification_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_verification_code);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol);
    }

    @Override
    protected void addViewAction() {
        // Uses views looked up in onCreateContent, so that method must already have run.
        setTitle(R.string.bindphone_title);
        setLeftText(R.string.go_back);
        showLeftBack(clickListener);

        getCodeButton.setOnClickListener(clickListener);
        findViewById(R.id.tv_login).setOnClickListener(clickListener);
        findViewById(R.id.tv_protocol).setOnClickListener(clickListener);
        protocolCheckBox.setOnClickListener(clickListener);
        findViewById(R.id.ll_weixin).setOnClickListener(clickListener);
        findViewById(R.id.ll_qq).setOnClickListener(clickListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result hides the progress, but only RESULT_OK also closes this screen.
        hideProgress();
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCaptchaSent() {
        showToast(R.string.send_verification_code_success);
        // The background is swapped while the button is disabled, and onFinish restores the
        // original selector.
        getCodeButton.setBackgroundResource(R.drawable.shape_get_verification_code_selector);
        getCodeButton.setEnabled(false);
        // Counts down 60000 ms in 1000 ms ticks. The label uses integer division, so 59500 ms
        // remaining shows 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                getCodeButton.setText(R.string.get_verification_code);
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundResource(R.drawable.selector_login_testgetcode);
            }
        };
        // Each call makes a new timer, and the field keeps only the latest one, which onDestroy
        // cancels.
        countDownTimer.start();
    }

    @Override
    public void onBindSuccess() {
        showToast(R.string.bindphone_number_setting_sucess);
        // RESULT_OK is set before finish so the opening activity receives it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new BindPhonePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the button after the activity is gone. The field
        // is still null if no captcha was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
