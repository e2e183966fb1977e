/*
 * Singleton that receives WeChat results. A share result goes to the pending share callback, which
 * is then cleared. A login code is posted to the server, and a successful reply sets the session
 * id in the Weex manager and the user id in UserSession.
 */
package com.app.wechat;

import android.content.Context;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.UserSession;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.UserP;
import com.app.weex.WeexCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录与分享的结果：登录的code交给服务器换会话，分享结果交给发起分享者
 */
public class WechatHelper {
    /** 微信的AppID，来自客户端配置的clientKeys */
    public static String appId = null;
    private static WechatHelper instance = null;
    /**
     * Holds one waiting sharer; a later setShareCallback replaces an earlier one.
     */
    private WeexCallback shareCallback = null;

    public static WechatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WechatHelper();
        }
        return instance;
    }

    /** 等待分享结果的一方 */
    public void setShareCallback(WeexCallback callback) {
        shareCallback = callback;
    }

    public void onShareResult(int errCode) {
        if (shareCallback != null) {
            shareCallback.weexCallback("share", errCode);
            // Cleared after one delivery, so a repeated result is dropped.
            shareCallback = null;
        }
    }

    /** 用户同意登录：用code向服务器换会话（sid与用户） */
    public void onAuthResult(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        HTTPCaller.Instance().post(UserP.class, "/api/users/wechat_login", params, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP obj) {
                // A null or failed reply leaves the session unchanged and is not reported.
                if (obj != null && obj.getError() == 0) {
                    AppController.getInstance().getWeexManager().updateSid(obj.getSid());
                    UserSession.getInstance().setUserId(String.valueOf(obj.getId()));
                }
            }
        });
    }
}
