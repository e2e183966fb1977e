/*
 * Central router behind AppRouter. It takes the context, app config and current activity from the
 * UserSession singleton, and hands web, session and page work to the ControllerConfig stored in
 * the config's settings field. initApp has to run first, since it initialises UserSession, the
 * image loader and that settings object, and nearly every other method reads them. Activities
 * start from the current activity with an optional ActivityParam serialized under the "param"
 * extra, which getParam reads back. Services start with a "type" extra of 2 for downloads and 3
 * for tracking. A lazily created map serves as an in-memory object cache shared by all callers.
 */
package com.app.controller.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.app.controller.AppRouter;
import com.app.controller.ControllerConfig;
import com.app.controller.DataCallback;
import com.app.controller.PushRegistry;
import com.app.download.DownloadTask;
import com.app.model.LocationManager;
import com.app.model.PushConfig;
import com.app.model.SessionManager;
import com.app.model.UserSession;
import com.app.model.param.ActivityParam;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UpdateP;
import com.app.msg.PushMsgHandler;
import com.app.msg.PushMsgQueue;
import com.app.helper.AppHelper;
import com.app.util.AppUtils;
import com.app.util.Preferences;
import com.app.wechat.WechatHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * APP页面跳转和调用总控制器
 */
public class AppNavigator implements AppRouter {
    /**
     * Singleton created on the first getInstance call and reused afterwards; the private
     * constructor makes getInstance the only way to obtain one.
     */
    public  static  AppNavigator instance = null;
    /**
     * Created on the first requestLocation call and then reused, so later requests go through the
     * same LocationManager.
     */
    private LocationManager locationManager = null;
    /**
     * Stays null until the first putCachedObject; the get and remove methods treat null as an
     * empty cache.
     */
    private HashMap<String, Object> cache = null;

    public static AppNavigator getInstance(){
        if(instance == null){
            instance = new AppNavigator();
        }
        return instance;
    }

    private AppNavigator() {
    }

    @Override
    public void initApp(Context context, PushConfig appConfig) {
        // UserSession is initialised first because the image loader and later calls read the
        // context and config from it.
        UserSession.getInstance().init(context, appConfig);
        ImageLoader.getDefaultInstance().init(context);
        // The app id is copied only when client keys are configured; otherwise WechatHelper.appId
        // keeps its current value.
        if (appConfig.clientKeys != null) {
            WechatHelper.appId = appConfig.clientKeys.key;
        }
        // Initialises the ControllerConfig that getWebController returns; when settings is a
        // BaseNavigator, this registers the page handler and the local web-load receiver.
        appConfig.settings.init();
    }

    @Override
    public void logout() {
        // Clears the session manager before logging the user session out.
        SessionManager.getInstance().clear();
        UserSession.getInstance().logout();
    }

    /**
     * 开启后台是否任务
     */
    @Override
    public void startTrackingService(boolean isShow) {
        Context context = UserSession.getInstance().getContext();
        // Starts the config's activityClass as a service; the "type" extra 3 together with
        // "isshow" selects the tracking path, while startDownload sends 2.
        Intent intent = new Intent(context, UserSession.getInstance().getAppConfig().activityClass);
        intent.putExtra("type", 3);
        intent.putExtra("isshow",isShow);
        context.startService(intent);

    }

    @Override
    public void requestLocation(DataCallback<double[]> callback) {
        if(locationManager == null){
            locationManager = new LocationManager(UserSession.getInstance().getContext());
        }
        locationManager.start(callback);
    }

    @Override
    public void requestGeneral(DataCallback<GeneralResultP> callback) {
        getWebController().loadGeneral(callback);
    }

    @Override
    public void requestWithParams(String url, String method, String param, DataCallback<GeneralResultP> callback) {
        getWebController().loadWithParams(url, method, param, callback);
    }

    @Override
    public void saveUserInfo(String thirdInfo, String sessionInfo) {
        // thirdInfo is resolved into a page address through getPageUrl, and nothing opens when it
        // resolves to empty; sessionInfo is handled independently, so either part can be empty.
        String thirdStr = UserSession.getInstance().getPageUrl(thirdInfo);
        if(!TextUtils.isEmpty(thirdStr)){
            getWebController().openPage(thirdStr);
        }
        if(!TextUtils.isEmpty(sessionInfo)){
            getWebController().handleSessionInfo(sessionInfo);
        }
    }

    @Override
    public void refreshShortcuts() {
        Context context = UserSession.getInstance().getContext();
        AppUtils.removeShortcut(context, true);
        AppUtils.addShortcut(context, true);
    }

    @Override
    public boolean isShortcutCreated() {
        return AppUtils.hasShortcut(UserSession.getInstance().getContext());
    }

    @Override
    public void createShortcut(Context context, int icon, String className) {
        // The "shortcut" preference makes this run only while the flag is unset. The flag is
        // written before the broadcast, so later calls do nothing even if the launcher ignored the
        // request.
        boolean isCreated = Preferences.getInstance().getBoolean("shortcut");
        if (!isCreated) {
            Preferences.getInstance().putBoolean("shortcut", true);
            Intent addShortcutIntent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT");
            // 名称
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    AppUtils.getAppName(context));
            // 不允许重复创建
            addShortcutIntent.putExtra("duplicate", false);
            // 执行的动作
            Intent myIntent = new Intent(Intent.ACTION_MAIN);
            myIntent.setClassName(context, className);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    myIntent);
            // 添加分类
            myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 快捷图片
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                    context,
                    icon);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    iconResource);
            // 发送广播
            context.sendBroadcast(addShortcutIntent);
        }
    }

    @Override
    public String getConfig(String key) {
        // Maps a key to a full address through UserSession; getConfigWithFlag does the same but
        // also passes the weex flag.
        return UserSession.getInstance().getFullUrl(key);
    }

    @Override
    public String getConfigWithFlag(String key, boolean isWeex) {
        return UserSession.getInstance().buildUrl(key, isWeex);
    }

    @Override
    public void startDownload(DownloadTask task) {
        Context context = UserSession.getInstance().getContext();
        // The task reaches the service as a Serializable "down" extra alongside type 2.
        Intent intent = new Intent(context, UserSession.getInstance().getAppConfig().activityClass);
        intent.putExtra("type", 2);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("down", task);
        intent.putExtras(mBundle);
        context.startService(intent);
    }

    @Override
    public Activity getCurrentActivity() {
        return UserSession.getInstance().getCurrentActivity();
    }


    @Override
    public <T> T getCachedObject(String identifier, boolean onlyRead) {
        T to = null;
        if(cache!=null) {
            // With onlyRead true the entry is removed as it is returned, so the next call for the
            // same identifier gets null; with false it stays. The cast is unchecked, so a wrong T
            // fails at the caller's assignment, not here.
            Object fromMap = onlyRead ? cache.remove(identifier) : cache.get(identifier);
            if(fromMap != null){
                to = (T)fromMap;
            }
        }
        return to;
    }

    @Override
    public void removeCachedObject(String identifier) {
        if(cache!=null){
            cache.remove(identifier);
        }
    }

    @Override
    public void putCachedObject(String identifier, Object tObject) {
        if(cache == null){
            // A null value is stored like any other and later reads back as absent, because get
            // returns null for it.
            cache = new HashMap<>();
        }
        cache.put(identifier, tObject);
    }

    @Override
    public ControllerConfig getWebController() {
        // Every web call in this class goes through this settings object from the config that
        // initApp passed to UserSession.
        return UserSession.getInstance().getAppConfig().settings;
    }

    @Override
    public void sendLocalBroadcast(Intent intent, ActivityParam param) {
        // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 (HONEYCOMB_MR1) on, so it is set only
        // there; setFlags replaces any flags already on the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // The param travels as the "param" extra, which receivers read back with getParam.
        putParam(param, intent);
        LocalBroadcastManager.getInstance(UserSession.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void sendLocalAction(String actionString) {
        Intent intent = new Intent();
        intent.setAction(actionString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        LocalBroadcastManager.getInstance(UserSession.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void startActivity(Class<? extends Activity> activityClass, ActivityParam param) {
        // -1 means no flags; any value above -1 replaces the intent's flags.
        startActivityWithFlags(activityClass, param, false, -1);
    }

    @Override
    public void startActivityWithFlags(Class<? extends Activity> activityClass, ActivityParam param,
                                       boolean isFinish, int intentType) {
        // The current activity is both the starting context and, when isFinish is set, the one
        // finished after the new activity starts.
        Activity activity = getCurrentActivity();
        Intent intent = new Intent();
        putParam(param, intent);
        if(intentType>-1) {
            intent.setFlags(intentType);
        }
        intent.setClass(activity, activityClass);
        activity.startActivity(intent);
        if(isFinish) {
            activity.finish();
        }
    }

    /**
     * Only a non-null param is added, so getParam on such an intent returns null.
     */
    private void putParam(ActivityParam param, Intent intent) {
        if (param != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
        }
    }

    @Override
    public <T> T getParam(Intent intent) {
        // Returns null when there are no extras or no "param" entry; the cast to T is unchecked.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Serializable obj = bundle.getSerializable("param");
            if (obj != null) {
                return (T) obj;
            }
        }
        return null;
    }

    @Override
    public Context getContext() {
        return UserSession.getInstance().getContext();
    }
    /**
     * 获取客户端的配置信息
     * @return PushConfig
     */
    @Override
    public PushConfig getAppConfig() {
        return UserSession.getInstance().getAppConfig();
    }


    @Override
    public void navigate(String url, ActivityParam param) {
        String page = url.startsWith("app://") ? UserSession.getInstance().getPageUrl(url) : url;
        getWebController().getUrlRouter().handle(page, null);
    }

    @Override
    public void bindClient(Context context, int icon, String mainClassName) {
        // Registers the push message handler before starting the message queue.
        PushMsgHandler.getInstance().register();
        PushMsgQueue.getInstance().start();
    }

    @Override
    public PushRegistry getRequestManager() {
        return PushRegistry.getInstance();
    }

    /** 把当前版本号发给服务器，得到更新信息 */
    @Override
    public UpdateRequest getUpdateRequest() {
        // Each call builds a new request object; request sends the current version name as
        // "version" to /api/versions/check and hands the parsed UpdateP to the callback.
        return new UpdateRequest() {
            @Override
            public void request(DataCallback<UpdateP> callback) {
                Map<String, String> params = new HashMap<>();
                params.put("version", AppHelper.getVersionName());
                HTTPCaller.Instance().get(UpdateP.class, "/api/versions/check", params, callback);
            }
        };
    }
}
