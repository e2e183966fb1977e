/*
 * Static helpers shared across the app: storing the screen size in ScreenInfo, building addresses
 * through UserSession, reading the package version, and handing messages to the event bus or to
 * AppController.
 */
package com.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.app.controller.AppController;
import com.app.model.UserSession;
import com.app.model.protocol.MsgP;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用助手：屏幕尺寸、完整地址、版本号、消息的记录与打开
 */
public class AppHelper {

    public static void init(Activity activity) {
        initScreenSize(activity);
    }

    public static void initScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Until this runs, ScreenInfo keeps its starting size of 0 by 0.
        ScreenInfo.screenWidth = dm.widthPixels;
        ScreenInfo.screenHeight = dm.heightPixels;
    }

    /** 相对地址或资源地址变为完整地址 */
    public static String getFullUrl(String url) {
        return UserSession.getInstance().getFullUrl(url);
    }

    /** 本应用服务器上的地址接上会话sid（按已有的查询串用?或&）；别处的地址原样返回，会话不外传 */
    public static String appendSid(String url) {
        // Both sides go through getFullUrl so that relative and absolute forms compare by host and
        // port. For example, "/m/home" resolves to the configured server and matches, while an
        // absolute address on another host is returned unchanged.
        if (!TextUtils.equals(Uri.parse(getFullUrl(url)).getAuthority(), Uri.parse(getFullUrl("/")).getAuthority())) {
            return url;
        }
        // The sid is added to the caller's original url, not the resolved one: "/m/home?a=1"
        // becomes "/m/home?a=1&sid=...".
        return url + (url.indexOf("?") < 0 ? "?" : "&") + "sid=" + UserSession.getInstance().getSid();
    }

    public static String getVersionName() {
        Context context = UserSession.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the result is an empty string rather than null.
            return "";
        }
    }

    /** 记录收到的消息：交给事件总线，由消息服务保存 */
    public static void record(MsgP msg) {
        // Any subscriber registered on the default EventBus for MsgP receives it.
        EventBus.getDefault().post(msg);
    }

    /** 打开消息：标记已读并打开它的地址 */
    public static void onMsgClick(MsgP msg) {
        AppController.getInstance().onNoticeClicked(msg.getClient_url(), msg.getId());
    }
}
