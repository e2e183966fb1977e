/*
 * Contract for the app's router. It covers app setup, logout, config lookup, a string-keyed object
 * cache, local broadcasts, activity launching, navigation by URL, push binding and update checks.
 * AppController and PushManager reach it through AppController.getRouter, which returns the
 * AppNavigator instance.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.download.DownloadTask;
import com.app.model.PushConfig;
import com.app.model.param.ActivityParam;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UpdateP;

/**
 * APP页面跳转和调用的路由（AppNavigator）
 */
public interface AppRouter {
    void initApp(Context context, PushConfig appConfig);

    void logout();

    void startTrackingService(boolean isShow);

    void requestLocation(DataCallback<double[]> callback);

    void requestGeneral(DataCallback<GeneralResultP> callback);

    void requestWithParams(String url, String method, String param, DataCallback<GeneralResultP> callback);

    void saveUserInfo(String thirdInfo, String sessionInfo);

    void refreshShortcuts();

    boolean isShortcutCreated();

    void createShortcut(Context context, int icon, String className);

    String getConfig(String key);

    String getConfigWithFlag(String key, boolean isWeex);

    void startDownload(DownloadTask task);

    Activity getCurrentActivity();

    <T> T getCachedObject(String identifier, boolean onlyRead);

    void removeCachedObject(String identifier);

    /**
     * Pairs with getCachedObject; AppController.put and get read and write the cache through these
     * two methods.
     */
    void putCachedObject(String identifier, Object tObject);

    /**
     * Returns the client config whose handlers serve pages and messages; AppController exposes it
     * as getWeexManager.
     */
    ControllerConfig getWebController();

    void sendLocalBroadcast(Intent intent, ActivityParam param);

    /**
     * Called by AppController.sendAction.
     */
    void sendLocalAction(String actionString);

    void startActivity(Class<? extends Activity> activityClass, ActivityParam param);

    void startActivityWithFlags(Class<? extends Activity> activityClass, ActivityParam param,
                                boolean isFinish, int intentType);

    <T> T getParam(Intent intent);

    Context getContext();

    /**
     * Its activityClass is the class that PushManager starts as a service and that AppController
     * stops.
     */
    PushConfig getAppConfig();

    /** 打开应用内地址（app://模块/页面或网页） */
    void navigate(String url, ActivityParam param);

    /** 推送开启：登记消息处理者并启动推送 */
    void bindClient(Context context, int icon, String mainClassName);

    /**
     * Returns the registry that posts push client ids to the server.
     */
    PushRegistry getRequestManager();

    UpdateRequest getUpdateRequest();

    /** 版本更新检查 */
    interface UpdateRequest {
        void request(DataCallback<UpdateP> callback);
    }
}
