package com.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.app.controller.AppController;
import com.app.model.UserSession;

/**
 * P层基类：页面生命周期的回调与网络状态
 */
public abstract class Presenter {

    protected AppController getAppController() {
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
        onDestroy();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getAppController().getNetworkState();
        return info != null && info.isConnected();
    }

    /** 打开系统的网络设置 */
    public void openNetwork() {
        Context context = UserSession.getInstance().getContext();
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
