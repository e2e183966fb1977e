/*
 * Process-wide singleton that keeps the app context, push configuration, current Activity and
 * action handler in memory. The sid, user id, token and client id are read from and written to
 * Preferences on every call. Login state is derived: isLoggedIn returns true exactly when a
 * non-empty user id is stored, so only setUserId, logout and setLoggedIn(false) change it. The
 * server address comes from a system property that is read on each call.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.controller.ActionHandler;
import com.app.util.Preferences;
import com.app.util.ResourceUrls;

/**
 * 当前用户与会话：上下文、客户端配置、sid、登录状态、当前页面
 */
public class UserSession {
    /** 服务器地址的设置项（系统属性），未设置时为本机 */
    public static final String SERVER_PROPERTY = "app.server";

    /** 服务器配置 */
    public static class ServerConfig {
        public String baseUrl;
    }

    private static UserSession instance = null;
    private Context context = null;
    private PushConfig appConfig = null;
    private Activity currentActivity = null;
    private boolean activated = false;
    private ActionHandler actionHandler = null;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void init(Context context, PushConfig config) {
        // Keeping the application context means that an Activity passed in is not retained.
        this.context = context.getApplicationContext();
        this.appConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public PushConfig getAppConfig() {
        return appConfig;
    }

    public ServerConfig getServerConfig() {
        ServerConfig config = new ServerConfig();
        // The property is read on every call, so a changed value applies to the next request
        // without a restart.
        config.baseUrl = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8370");
        return config;
    }

    /** 唯一的完整地址拼接：资源协议交给ResourceUrls，相对路径接在服务器地址后 */
    public String getFullUrl(String url) {
        url = ResourceUrls.resolveUrl(url);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = getServerConfig().baseUrl;
        return base + (url.startsWith("/") ? "" : "/") + url;
    }

    public String buildUrl(String url, boolean isWeex) {
        // isWeex does not change the result.
        return getFullUrl(url);
    }

    public String getCommonParams() {
        return "sid=" + getSid();
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getSid() {
        return Preferences.getInstance().getString("sid");
    }

    public void setSid(String sid) {
        Preferences.getInstance().putString("sid", sid);
    }

    public String getUserId() {
        return Preferences.getInstance().getString("user_id");
    }

    public void setUserId(String userId) {
        Preferences.getInstance().putString("user_id", userId);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    /** 退出登录时清除用户 */
    public void setLoggedIn(boolean loggedIn) {
        // Passing true changes nothing; only false clears the stored id.
        if (!loggedIn) {
            setUserId(null);
        }
    }

    public void setToken(String token) {
        Preferences.getInstance().putString("token", token);
    }

    public String getClientId() {
        return Preferences.getInstance().getString("client_id");
    }

    public void saveClientId(String clientId, String brand) {
        Preferences.getInstance().putString("client_id", clientId);
        Preferences.getInstance().putString("client_brand", brand);
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    /** 应用页面（app://模块/页面）在服务器上的网页地址 /m/模块/页面 */
    public String getPageUrl(String page) {
        return "/m/" + page.replace("app://", "");
    }

    public void logout() {
        // Only the user id is cleared, which is enough for isLoggedIn to return false.
        setUserId(null);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }
}
