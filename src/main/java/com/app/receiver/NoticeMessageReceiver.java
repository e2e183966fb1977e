/*
 * Receives broadcasts and, for this app's notification action, takes a NoticeForm from the "param"
 * extra and passes it with its type to the subclass through onNotice. Connectivity-change
 * broadcasts are matched but do nothing. No extras, no "param" value, or a value that is not a
 * NoticeForm all leave the form null, and that case is only logged.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.app.model.notice.NoticeForm;
import com.app.util.Logger;

import java.io.Serializable;

/**
 * 推送消息处理接收器
 */
public abstract class NoticeMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))// 检测网络
        {

        } else {
            // The action must be the package name plus ".action.notification", so only broadcasts
            // addressed to this app's package reach dispatchNotice.
            if (intent.getAction().equals(context.getPackageName() + ".action.notification")) {
                dispatchNotice(context, intent);
            }
        }
    }

    private void dispatchNotice(Context context, Intent intent) {
        NoticeForm form = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("param");
            if (serializable != null)
                try {
                    // A value of another type throws ClassCastException here, which is caught and
                    // leaves form null.
                    form = (NoticeForm) serializable;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        if (form != null) {
            onNotice(context, form.getType(), form);
        } else {
            Logger.debug("XX", "pushAction:form==null");
        }
    }

    /**
     * @param type 推送类型
     * @param form 推送内容
     */
    abstract protected void onNotice(Context context, int type, NoticeForm form);
}
