/*
 * Base ControllerConfig that turns page addresses and intercepted web URLs into actions: starting
 * activities, opening external apps or a browser, downloading files with a progress widget,
 * sharing, and updating the session. shouldOverrideUrlLoading dispatches on URL scheme and query
 * parameters, and openWeex dispatches on address prefix. Payment, custom-action, login and session
 * hooks go to subclasses through methods that do nothing or return false here. The router is taken
 * from AppController when the object is built and is used for activity starts and config lookups,
 * while session state lives in UserSession. init installs the ActionHandler that getUrlRouter
 * returns, which opens each handled address in WebActivity.
 */
package com.app.controller.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.app.controller.ActionHandler;
import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.activity.WebActivity;
import com.app.controller.ControllerConfig;
import com.app.controller.DataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.ShareInfo;
import com.app.model.UserSession;
import com.app.model.param.ActivityParam;
import com.app.model.param.PaymentParam;
import com.app.model.param.WebParam;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.wechat.WechatHelper;
import com.app.weex.WeexCallback;
import com.app.widget.ProgressWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

/**
 * 控制路由导航基类，主要统一页面跳转和调用管理
 */
public abstract class BaseNavigator implements ControllerConfig {
    /**
     * One widget shared by all downloads; it is created on the first download that shows progress
     * and kept afterwards.
     */
    private ProgressWidget progressDialog = null;

    /**
     * Message codes for handler: updateWhat (1) refreshes progress and successWhat (2) installs
     * the file. The handler's switch uses the literals 1 and 2, so these must stay in step.
     */
    private final int updateWhat = 1;
    private final int successWhat = 2;

    /**
     * Read from AppController at construction, so the router must exist before any navigator
     * subclass is created.
     */
    protected AppRouter navigator = null;

    public BaseNavigator() {
        navigator = AppController.getRouter();
    }


    @Override
    public void downloadFile(String downloadUrl, String weexKey, String scheme, boolean isAutoOpen) {
        // Tasks started from here always show progress; isAutoOpen comes from the caller.
        DownloadTask task = new DownloadTask();
        task.setUrl(downloadUrl);
        task.setWeexKey(weexKey);
        task.setScheme(scheme);
        task.setAutoOpen(isAutoOpen);
        task.setShowProgress(true);
        startDownloadTask(task);
    }

    /**
     * 拦截处理url，返回是否已拦截
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Starts as true and is cleared only by branches that leave the URL to the web view or by
        // an exception; the login checks at the end can set it back to true.
        boolean isOverride = true;
        try {
            Logger.info("navlog", "拦截处理url:" + url);
            // tel:, mailto: and geo: are handed to the system through ACTION_VIEW, started with
            // SINGLE_TOP and NEW_TASK.
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startIntent(intent);
                return isOverride;
            } else if(url.startsWith("weixin://wap/pay?")){
                // 通过h5微信支付
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Started from the current activity with NEW_TASK so the handling app opens in its
                // own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UserSession.getInstance().getCurrentActivity().startActivity(intent);
                return isOverride;
            } else {
                // Other URLs are routed by query parameters, and a non-empty payment_type wins
                // over action_type. Example: ".../pay?payment_type=wallet_balance&order_id=7"
                // matches no named type but ends with "balance", so handleBalance gets
                // PaymentParam(url, "wallet_balance", "7", 0) and the URL stays intercepted.
                Uri uri = Uri.parse(url);
                String paymentType = uri.getQueryParameter("payment_type");
                String actionType = uri.getQueryParameter("action_type");
                String orderId = uri.getQueryParameter("order_id");
                String uid = uri.getQueryParameter("uid");
                Logger.verbose("XX", "shouldOverrideUrlLoading:" + url);
                Logger.info("navlog", "actionType:" + actionType);
                if(!TextUtils.isEmpty(paymentType)){
                    // Both variants are normalised to the sdk type before reaching handleAlipay;
                    // handleWeixin's two values are normalised the same way.
                    if(paymentType.equals("alipay_wap")||paymentType.equals("alipay_sdk")){
                        // 支付宝支付
                        PaymentParam param = new PaymentParam(url,"alipay_sdk",orderId,0);
                        handleAlipay(param);
                    }else if(paymentType.equals("alipay_acquire")){
                        PaymentParam param = new PaymentParam(url,paymentType,orderId,0);
                        handleAlipayAcquire(param);
                    }else if(paymentType.equals("weixin")||paymentType.equals("weixin_sdk")){
                        PaymentParam param = new PaymentParam(url,"weixin_sdk",orderId,0);
                        handleWeixin(param);
                    }else if(paymentType.endsWith("balance")){
                        PaymentParam param = new PaymentParam(url,paymentType,orderId,0);
                        handleBalance(param);
                    }else {
                        // Unknown payment types are left to the web view to load.
                        isOverride = false;
                    }
                }else{
                    // 下载文件
                    if (actionType != null && actionType.equals("download")) { //actionType =download
                        // Download actions auto-open and show progress, and go through the
                        // router's service start rather than startDownloadTask.
                        DownloadTask task = new DownloadTask();
                        task.setUrl(url);
                        task.setWeexKey("");
                        task.setAutoOpen(true);
                        task.setShowProgress(true);
                        AppController.getRouter().startDownload(task);
                        return isOverride;
                    } else if (actionType != null && actionType.equals("back_app")) {//actionType =back_app，finish()
                        // Finishes the current activity and keeps isOverride true.
                        UserSession.getInstance().getCurrentActivity().finish();
                    }else if(actionType!=null) {
                        // Any other action_type goes to handleCustomUrl, which returns false here,
                        // so the URL loads normally unless a subclass claims it.
                        isOverride = handleCustomUrl(actionType,uid);
                    }else {
                        isOverride = false;
                    }
                }
                // 日志异常不影响拦截结果
                try {
                    Logger.info("navlog", "没有拦截");
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            // Any exception during dispatch lets the web view load the URL itself.
            isOverride = false;
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
        // These checks run after dispatch and override its result. A recharge page while logged
        // out opens the user page instead; a customer messages page while logged out is blocked.
        if(url.contains("m/users/recharge")) {
            if(!UserSession.getInstance().isLoggedIn()){
                getNavigator().saveUserInfo("app://main/user", "");
                isOverride = true;
            }
        }

        if (url.contains("m/customer_messages/index")) {
            if(!UserSession.getInstance().isLoggedIn()){
                isOverride = true;
            }
        }
        return isOverride;
    }

    /**
     * 支付宝支付，由子类处理
     */
    public boolean handleAlipay(PaymentParam param){return false;}
    /**
     * Payment hooks for subclasses. The base versions ignore the param, and
     * shouldOverrideUrlLoading does not read their return value.
     */
    public boolean handleAlipayAcquire(PaymentParam param){return false;}

    public boolean handleWeixin(PaymentParam param){return false;}
    public boolean handleBalance(PaymentParam param){return false;}

    /**
     * 判断浏览器是否完成支付
     */
    @Override
    public boolean isPaymentSuccessUrl(String url) {
        // Matches a "payments/success" path or the listed cashier host; an empty or null url is
        // never a success.
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("payments/success") > -1) {
                return true;
            }
            if (url.contains("mcashier.95516.com")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开始下载任务
     */
    private void startDownloadTask(final DownloadTask task) {
        // Progress and auto-install are passed on as Messages to handler instead of being done in
        // the listener; handler runs on the looper of the thread that built this navigator.
        DownloadManager.getInstance().start(task, new DownloadListener() {

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                if (Logger.DEBUG) {
                    Logger.info("update", task.getCurrentSize() + " " + task.getTotalSize());
                }
                if (task.isShowProgress()) {
                    Message msg = new Message();
                    msg.what = updateWhat;
                    msg.obj = task;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                Logger.info("update", "download success");
                // Only auto-install tasks are installed, but the task is removed from the manager
                // either way.
                if (task.isAutoInstall()) { // 自动安装
                    Message msg = new Message();
                    msg.what = successWhat;
                    msg.obj = task;
                    handler.sendMessage(msg);
                }
                DownloadManager.getInstance().remove(task);
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                if (task.isShowProgress()) { // 需要显示进度条
                    // The widget is created once with the session context and reused for later
                    // downloads.
                    if (progressDialog == null) {
                        progressDialog = new ProgressWidget(
                                UserSession.getInstance()
                                        .getContext(), 0, -1);
                    }
                }
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (task.isShowProgress()) {
                    progressDialog.cancel(task);
                }
                DownloadManager.getInstance().remove(task);
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                if (task.isShowProgress()) {
                    // A failed task gets a last progress update before it is removed and cancelled
                    // on the widget.
                    progressDialog.update(task);
                }
                DownloadManager.getInstance().remove(task);
                progressDialog.cancel(task);
            }
        });
    }

    /**
     * Receives the listener's messages: case 1 refreshes the widget with the task, and case 2
     * installs the file at task.getFilePath(). Messages without a task are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        progressDialog.update(task);
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        AppUtils.installApk(UserSession.getInstance()
                                .getContext(), task.getFilePath());
                    }
                    break;
            }
        }
    };


    public void openBrowser(String url) {
        Context context = UserSession.getInstance()
                .getContext();
        // Collects installed package names to pick a browser. The first of two known browser
        // packages found is targeted by class name; otherwise the system picks a handler for
        // ACTION_VIEW.
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        ArrayList<String> packageNames = new ArrayList<>();
        for (PackageInfo p : packages) {
            packageNames.add(p.packageName);
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (packageNames.contains("com.UCMobile")) {
            intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
        } else if (packageNames.contains("com.tencent.mtt")) {
            intent.setClassName("com.tencent.mtt", getLaunchClassName(context, "com.tencent.mtt"));
        } else {
            intent.setData(uri);
        }
        startIntent(intent);
    }


    /**
     * Returns the class name of the package's launcher activity.
     */
    private String getLaunchClassName(Context context, String packageName) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        return intent.getComponent()
                .getClassName();
    }

    public void startActivity(Class<? extends Activity> activityClass, ActivityParam param, boolean isFinish) {
        navigator.startActivityWithFlags(activityClass, param, isFinish, -1);
    }

    protected AppRouter getNavigator() {
        return navigator;
    }

    private void startIntent(Intent intent) {
        // NEW_TASK is needed because the intent is started from the session context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        UserSession.getInstance().getContext().startActivity(intent);
    }

    /**
     * 自定义常规跳转
     */
    public boolean handleCustomUrl(String url, String uid) {
        return false;
    }

    @Override
    public void openPage(String page) {
        openWeexPage(page, (String) null);
    }

    public void openWeexPage(String file, String param) {
        openWeex(file, param, (String) null, (WeexCallback) null);
    }

    public void openWeex(String file, String param, String appStoreScheme, WeexCallback callback) {
        Logger.info("navlog", "openWeex:" + file + ",callback:" + callback);
        // An empty or null address closes the current activity.
        if (TextUtils.isEmpty(file)) {
            navigator.getCurrentActivity()
                    .finish();
        } else if (!file.startsWith("http://") && !file.startsWith("https://")) {
            if (file.startsWith("apk://")) {
                downloadFile(file.replace("apk://", "http://"), "", "", false);
            } else if (file.startsWith("apks://")) {
                downloadFile(file.replace("apks://", "https://"), "", "", false);
            } else if (file.startsWith("browser://")) {
                openBrowser(file.replace("browser://", "http://"));
            } else if (file.startsWith("browsers://")) {
                openBrowser(file.replace("browsers://", "https://"));
            } else if (file.startsWith("url://")) {
                openUrl(file.replace("url://", ""), true);
            } else if (file.startsWith("urls://")) {
                openUrl(file.replace("urls://", ""), false);
            } else if (file.startsWith("app://")) {
                handleAppScheme(file, param, callback);
            } else if (!file.startsWith("tel:") && !file.startsWith("mailto:") && !file.startsWith("geo:")) {
                if (getUrlRouter() != null) {
                    getUrlRouter().handle(file, param);
                }
            } else {
                this.startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(file)));
            }
        } else if (getUrlRouter() != null) {
            // http and https addresses go straight to the page router with their param.
            getUrlRouter().handle(file, param);
        }

    }

    public void handleAppScheme(String url, String param, WeexCallback callback) {
        try {
            // Sharing needs param as JSON with app_share_title, app_share_url and
            // app_share_content, while icon is optional. Missing keys or bad JSON throw and are
            // only logged, so nothing is shared.
            if (url.startsWith("app://share/")) {
                ShareInfo info = new ShareInfo();
                info.setScheme(url);
                info.callback = callback;
                Logger.debug("navlog", "param:" + param);
                JSONObject object = new JSONObject(param);
                info.title = object.getString("app_share_title");
                info.url = object.getString("app_share_url");
                info.content = object.getString("app_share_content");
                if (object.has("icon")) {
                    info.icon = object.getString("icon");
                }

                this.share(info);
            } else if (url.startsWith("app://config/")) {
                this.handleConfig(url, callback);
            } else if (url.startsWith("app://users/login_success")) {
                Logger.info("navlog", "登录成功:" + param);
                // login_success reads user_id from the param JSON; the subclass hook runs before
                // UserSession stores the id.
                JSONObject object = new JSONObject(param);
                String userId = object.getString("user_id");
                this.onLoginSuccess(userId);
                UserSession.getInstance().setUserId(userId);
            }
        } catch (Exception e) {
            Logger.debug("分享", e.toString());
        }

    }

    @Override
    public void setSid(String sid, final WeexCallback callback) {
        Logger.warn("navlog", "检查sid是否变化");
        // A new or changed sid is stored and syncSession is tried. The callback is answered with
        // status true either way, even when the sid was unchanged.
        if (UserSession.getInstance()
                .getSid() == null || !UserSession.getInstance()
                .getSid()
                .equals(sid)) {
            Logger.warn("navlog", "设置新的sid");
            UserSession.getInstance()
                    .setSid(sid);
            this.syncSession();
        }
        if (callback != null) {
            com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
            jb.put("status", true);
            Logger.debug("weexlog", jb.toJSONString());
            callback.weexCallback(sid, jb);
        }
    }

    public void openAuthenticatedUrl(Class<? extends Activity> activityClass, String url, boolean isWeex) {
        Logger.info("navlog", "url:" + url);
        // Opening a customer messages page fires the onCustomerMessagesOpened hook first.
        if (url.contains("customer_messages")) {
            Logger.info("navlog", "阅读客服消息");
            onCustomerMessagesOpened();
        }

        WebParam param = new WebParam();
        param.setShowTitle(true);
        String goUrl = navigator.getConfigWithFlag(url, isWeex);
        if (goUrl.contains("?")) {
            goUrl = goUrl + "&" + UserSession.getInstance()
                    .getCommonParams();
        } else {
            goUrl = goUrl + "?" + UserSession.getInstance()
                    .getCommonParams();
        }

        param.setUrl(goUrl);
        param.setShowProgress(true);
        // Opens a new activity without finishing the current one.
        this.startActivity(activityClass, param, false);
    }

    @Override
    public void updateSid(String sessidId) {
        this.setSid(sessidId, (WeexCallback) null);
    }

    public void onCustomerMessagesOpened() {
    }

    @Override
    public ActionHandler getUrlRouter() {
        return UserSession.getInstance()
                .getActionHandler();
    }

    @Override
    public void syncSession() {
        // onSessionReady fires only when both user id and sid are non-empty, so setting a sid
        // before login does not trigger it.
        if (!TextUtils.isEmpty(UserSession.getInstance()
                .getUserId()) && !TextUtils.isEmpty(UserSession.getInstance()
                .getSid())) {
            this.onSessionReady();
        }
    }

    /** 注册应用内普通页面的处理者，以及打开网页的本地广播（支付结果页等） */
    @Override
    public void init() {
        // Every address passed to getUrlRouter().handle opens WebActivity with the authenticated
        // URL, and the param argument is not read.
        UserSession.getInstance().setActionHandler(new ActionHandler() {
            @Override
            public void handle(String url, String param) {
                openAuthenticatedUrl(WebActivity.class, url, false);
            }
        });
        // Receives local broadcasts with the web-load action and opens the carried WebParam's URL;
        // the intent must hold a WebParam under "param", as sendLocalBroadcast puts it.
        LocalBroadcastManager.getInstance(UserSession.getInstance().getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WebParam param = navigator.getParam(intent);
                openWebPage(param.getUrl(), true);
            }
        }, new IntentFilter("action.com.google.web.load"));
    }

    /** 本版本没有页面包更新 */
    @Override
    public Object getUpdateInfo() {
        return null;
    }

    /** 没有页面包需要下载，直接成功 */
    @Override
    public void download(DataCallback<GeneralResultP> callback, boolean force) {
        // Always reports success with error 0, synchronously and whatever force is.
        GeneralResultP result = new GeneralResultP();
        result.setError(0);
        callback.dataCallback(result);
    }

    @Override
    public void loadGeneral(DataCallback<GeneralResultP> callback) {
        // Plain GET of /api/general with no parameters.
        HTTPCaller.Instance().get(GeneralResultP.class, "/api/general", null, callback);
    }

    /** param为"a=1&b=2"形式，method为GET或POST */
    @Override
    public void loadWithParams(String url, String method, String param, DataCallback<GeneralResultP> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(param)) {
            // Example: "a=1&b=x%20y&c" gives {a:"1", b:"x y", c:""}. The split limit of 2 keeps
            // any later "=" inside the value, and a repeated key keeps the last value.
            for (String pair : param.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(Uri.decode(kv[0]), kv.length > 1 ? Uri.decode(kv[1]) : "");
            }
        }
        // The method is compared case-insensitively; anything other than POST, including null, is
        // sent as GET.
        if ("POST".equalsIgnoreCase(method)) {
            HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
        } else {
            HTTPCaller.Instance().get(GeneralResultP.class, url, params, callback);
        }
    }

    /** 会话信息为JSON，带sid时更新sid */
    @Override
    public void handleSessionInfo(String sessionInfo) {
        try {
            // optString yields an empty string when there is no sid, so only a non-empty sid
            // updates the session; bad JSON is logged and ignored.
            String sid = new JSONObject(sessionInfo).optString("sid");
            if (!TextUtils.isEmpty(sid)) {
                updateSid(sid);
            }
        } catch (Exception e) {
            Logger.debug("navlog", e.toString());
        }
    }

    public void openPage(Class<? extends Activity> activityClass, String url, boolean showTitle) {
        WebParam param = new WebParam();
        param.setUrl(url);
        param.setShowTitle(showTitle);
        startActivity(activityClass, param, false);
    }

    public void openPage(Class<? extends Activity> activityClass, ActivityParam param, boolean isFinish) {
        startActivity(activityClass, param, isFinish);
    }

    /** url://与urls://去掉协议后的地址，按http或https打开 */
    public void openUrl(String address, boolean isHttp) {
        openWebPage((isHttp ? "http://" : "https://") + address, true);
    }

    /** 应用地址（app://模块/页面）交给页面处理者打开 */
    public void openUrl(String appUrl) {
        // Resolves the app address through getPageUrl and passes it to the router with a null
        // param.
        getUrlRouter().handle(UserSession.getInstance().getPageUrl(appUrl), null);
    }

    /** 分享：标题、摘要与地址；分享结果交给info.callback */
    public void share(ShareInfo info) {
        Context context = UserSession.getInstance().getContext();
        // The callback is handed to WechatHelper before sharing so the share result reaches
        // info.callback.
        WechatHelper.getInstance(context).setShareCallback(info.callback);
        UMShareAPI.get(context).share(info.title, info.content, info.url);
    }

    /** app://config/键：回调该配置的完整地址 */
    public void handleConfig(String url, WeexCallback callback) {
        if (callback != null) {
            callback.weexCallback(navigator.getConfig(url.substring("app://config/".length())), null);
        }
    }

    /** 登录成功，由子类处理 */
    public void onLoginSuccess(String userId) {
    }

    /** sid与用户都已就绪，由子类处理 */
    public void onSessionReady() {
    }
}
