/*
 * Singleton that starts the app through the router. When the push config is enabled, it also
 * starts the config's activityClass as a service with extra type 0. It also posts push delivery
 * reports. getReporter returns the same instance as getInstance.
 */
package com.app.controller;

import android.app.Application;
import android.content.Intent;

import com.app.model.PushConfig;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送入口：初始化应用（路由、会话、客户端配置），推送开启时启动消息服务；
 * 也是推送回执的上报者
 */
public class PushManager {
    private static PushManager instance = null;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public static PushManager getReporter() {
        return getInstance();
    }

    public void init(Application app, PushConfig config) {
        // initApp runs first, so the router already holds the config when the service is started.
        AppController.getRouter().initApp(app, config);
        if (config.isEnabled()) {
            Intent intent = new Intent(app, config.activityClass);
            intent.putExtra("type", 0);
            app.startService(intent);
        }
    }

    /** 上报推送消息的状态（arrived、clicked）；ids与codes为逗号分隔 */
    public void report(String ids, String codes, String status, DataCallback<GeneralResultP> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("push_codes", codes);
        params.put("status", status);
        // Example: ids "1,2", codes "a,b" and status "clicked" become three form fields posted to
        // the report endpoint.
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/push/report", params, callback);
    }
}
