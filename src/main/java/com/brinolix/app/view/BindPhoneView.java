/*
 * Callbacks for the bind-phone page.
 */
package com.brinolix.app.view;

/**
 * 绑定手机页：验证码已发送、绑定成功、请求结束
 */
public interface BindPhoneView {
    void onCaptchaSent();

    void onBindSuccess();

    void requestDataFinish();
}
