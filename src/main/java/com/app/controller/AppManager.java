/*
 * Lazily created singleton reached through two factory names, getNetwork and getGoodLuckService,
 * which return the same instance. It posts the user's online status to the server and forwards
 * good-luck messages to the client config's onMessage.
 */
package com.app.controller;

import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送相关的服务：在线状态上报、好运消息
 */
public class AppManager {
    private static AppManager instance = null;

    private static AppManager instance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public static AppManager getNetwork() {
        return instance();
    }

    public static AppManager getGoodLuckService() {
        return instance();
    }

    /** status："0"在线，"1"离线 */
    public void sendOnlineStatus(String status, DataCallback<GeneralResultP> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/users/online", params, callback);
    }

    /** 好运消息按应用内提示显示 */
    public void showGoodLuck(Object msg) {
        // Reached through AppController and the router's web controller.
        AppController.getInstance().getWeexManager().onMessage(msg);
    }
}
