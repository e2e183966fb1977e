/*
 * Base for presenters. It provides empty lifecycle hooks that pages forward to and subclasses
 * override, plus shared helpers for network state, checking results with a toast on failure, and
 * opening network settings. The helpers use the context held by UserSession.
 */
package com.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.app.controller.AppController;
import com.app.core.R;
import com.app.model.UserSession;
import com.app.model.protocol.GeneralResultP;
import com.app.util.NetUtil;
import com.app.widget.ToastManager;

/**
 * P层基类：页面生命周期的回调与网络状态
 */
public abstract class Presenter {

    public AppController getAppController() {
        return AppController.getInstance();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void destroy() {
        // destroy only forwards to onDestroy, so a subclass's cleanup runs through a single entry
        // point.
        onDestroy();
    }

    public boolean isNetworkAvailable() {
        return NetUtil.isConnected(UserSession.getInstance().getContext());
    }

    /** 结果成功时为true；失败时提示服务器给的原因，连不上服务器时提示网络错误 */
    protected boolean succeeded(GeneralResultP result) {
        // An error code of 0 means success; a null result is treated as a request that never
        // reached the server.
        if (result != null && result.getError() == 0) {
            return true;
        }
        Context context = UserSession.getInstance().getContext();
        ToastManager.getInstance().show(context, result == null
                ? context.getString(R.string.error_request_fail) : result.getError_reason());
        return false;
    }

    /** 打开系统的网络设置 */
    public void openNetwork() {
        Context context = UserSession.getInstance().getContext();
        // NEW_TASK is needed because the activity is started from a context that may not be an
        // activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
