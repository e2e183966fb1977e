/*
 * Sends the server requests of the bind-phone page and reports back to BindPhoneView.
 * requestCaptcha posts the mobile number and calls onCaptchaSent on success. bindPhone posts the
 * number and the code; it always ends the loading state, then calls onBindSuccess on success.
 */
package com.brinolix.app.presenter;

import com.app.controller.DataCallback;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.Presenter;
import com.brinolix.app.view.BindPhoneView;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机：发送验证码，用验证码绑定
 */
public class BindPhonePresenter extends Presenter {
    private final BindPhoneView view;

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }

    public void requestCaptcha(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // No requestDataFinish here, unlike bindPhone; only success reaches the view.
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/captcha", params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                if (succeeded(obj)) {
                    view.onCaptchaSent();
                }
            }
        });
    }

    public void bindPhone(String mobile, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/profile/bind_phone", params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                // Called before the success check, so the loading state ends on failure too.
                view.requestDataFinish();
                if (succeeded(obj)) {
                    view.onBindSuccess();
                }
            }
        });
    }
}
