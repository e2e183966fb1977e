/*
 * Handles sign-up in two server calls: sendAuthCode asks the server for a captcha for the number,
 * and register posts the number, captcha and password. The view learns each outcome through its
 * callbacks. On success, register passes the returned sid to the Weex manager and stores the user
 * id in UserSession.
 */
package com.app.h;

import com.app.controller.DataCallback;
import com.app.e.RegisterView;
import com.app.model.UserSession;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.presenter.Presenter;
import com.app.util.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：发送验证码，用手机号、验证码和密码注册
 */
public class RegisterPresenter extends Presenter {
    private final RegisterView view;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
    }

    /** 发送验证码 */
    public void sendAuthCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/captcha", params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                if (obj != null && obj.getError() == 0) {
                    view.sendAuthCodeSuccess();
                } else {
                    // A null reply means the request or parsing failed in HTTPCaller, so a fixed
                    // message replaces the server's error reason.
                    view.sendAuthCodeFail(obj == null ? "网络连接失败" : obj.getError_reason());
                }
            }
        });
    }

    /** 注册，成功后保存会话与用户 */
    public void register(String mobile, String captcha, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("password", password);
        HTTPCaller.Instance().post(UserP.class, "/api/users/register", params, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP obj) {
                // Finish is signalled before the result is checked, so loading ends on failure as
                // well as on success.
                view.requestDataFinish();
                if (succeeded(obj)) {
                    getAppController().getWeexManager().updateSid(obj.getSid());
                    // The numeric id is stored as a string; once it is non-empty,
                    // UserSession.isLoggedIn returns true.
                    UserSession.getInstance().setUserId(String.valueOf(obj.getId()));
                    view.registerSuccess(obj.getSid());
                }
            }
        });
    }

    /** 已经填过学生信息 */
    public boolean hasStudentInfo() {
        return Preferences.getInstance().getBoolean("is_has_student");
    }
}
