/*
 * Contract for the client config. It covers session id handling, loading data from the server, URL
 * interception, opening pages and the main screen, lifecycle forwarding and message display.
 * AppManager sends good-luck messages to onMessage, and the router hands out an instance through
 * getWebController.
 */
package com.app.controller;

import android.app.Activity;

import com.app.model.param.ActivityParam;
import com.app.model.protocol.GeneralResultP;
import com.app.weex.WeexCallback;

/**
 * 客户端配置对象（PushConfig.settings）：页面打开、地址拦截、会话与消息的处理者
 */
public interface ControllerConfig {
    void init();

    void setSid(String sid, WeexCallback callback);

    void updateSid(String sid);

    void syncSession();

    /** 页面包的更新信息；本版本没有页面包更新，为null */
    Object getUpdateInfo();

    void download(DataCallback<GeneralResultP> callback, boolean force);

    void loadGeneral(DataCallback<GeneralResultP> callback);

    void loadWithParams(String url, String method, String param, DataCallback<GeneralResultP> callback);

    void handleSessionInfo(String sessionInfo);

    ActionHandler getUrlRouter();

    boolean shouldOverrideUrlLoading(String url);

    boolean isPaymentSuccessUrl(String url);

    void downloadFile(String downloadUrl, String weexKey, String scheme, boolean isAutoOpen);

    void openPage(String page);

    void openWebPage(String url, boolean showNavBar);

    void openMain(ActivityParam param);

    Class<? extends Activity> getMainClass();

    void onPause();

    void onStop();

    void onResume();

    void onDestroy();

    void onForegroundChanged(boolean foreground);

    void onMessage(Object msgObject);

    void onMessageRead(Object msgObject);

    void showNotifyPopup();

    void showOfflineDialog(String reason);
}
