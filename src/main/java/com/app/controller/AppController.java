/*
 * Process-wide singleton that fronts the router. Caching, local actions, config access, parameter
 * parsing and page navigation are all forwarded to AppRouter. Device activation and network state
 * are handled here directly, through the HTTP caller and the connectivity service. The instance is
 * created lazily on the first getInstance call and then reused.
 */
package com.app.controller;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.app.controller.navigation.AppNavigator;
import com.app.model.PushConfig;
import com.app.model.UserSession;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MsgP;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用总入口：激活、缓存、动作广播、退出，页面调用交给路由AppNavigator
 */
public class AppController {
    private static AppController instance = null;
    /**
     * Set to true by exitApp before the background service is stopped.
     */
    private boolean exiting = false;

    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public static AppRouter getRouter() {
        return AppNavigator.getInstance();
    }

    /** 向服务器激活本设备，回调得到带sid的结果，连不上服务器时为null */
    public void activate(DataCallback<GeneralResultP> callback) {
        Map<String, String> params = new HashMap<>();
        // Device model and OS release are the only fields sent; the sid comes back in the result.
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/devices/activate", params, callback);
    }

    /** 已激活时为当前sid，否则为null */
    public String getActivation() {
        // Both the flag and the sid come from the session singleton, so no sid is returned until
        // the session marks the device as activated.
        return UserSession.getInstance().isActivated() ? UserSession.getInstance().getSid() : null;
    }

    public ControllerConfig getWeexManager() {
        return getRouter().getWebController();
    }

    public PushConfig getRuntimeConfig() {
        return getRouter().getAppConfig();
    }

    public <T> T parseParam(Intent intent) {
        return getRouter().getParam(intent);
    }

    public NetworkInfo getNetworkState() {
        // getActiveNetworkInfo returns null when no network is active, so callers must check for
        // null before reading the state.
        ConnectivityManager cm = (ConnectivityManager) UserSession.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /** 缓存中的值；remove为true时同时移除 */
    public Object get(String key, boolean remove) {
        return getRouter().getCachedObject(key, remove);
    }

    /** 本地广播一个动作 */
    public void sendAction(String action) {
        getRouter().sendLocalAction(action);
    }

    /** 点开一条消息：标记已读（交给消息服务），再打开它的客户端地址 */
    public void onNoticeClicked(String clientUrl, String msgId) {
        // Nothing is saved here. A message object carrying the id and a filled room id is posted
        // on the default EventBus, and the MsgP subscriber handles it. Navigation follows right
        // after the post, with no parameter.
        MsgP read = new MsgP();
        read.setId(msgId);
        read.setRoom_id(">_<");
        EventBus.getDefault().post(read);
        getRouter().navigate(clientUrl, null);
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /** 退出应用：停止后台服务 */
    public void exitApp() {
        setExiting(true);
        Context context = UserSession.getInstance().getContext();
        // Stops the service whose class is the config's activityClass, the same class
        // PushManager.init starts as a service.
        context.stopService(new Intent(context, getRouter().getAppConfig().activityClass));
    }

    /**
     * Same as get.
     */
    public Object getValue(String key, boolean remove) {
        return get(key, remove);
    }

    public void put(String key, Object value) {
        getRouter().putCachedObject(key, value);
    }
}
