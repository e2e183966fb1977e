/*
 * Handles an incoming notice by removing its notification from the service by id, logging its
 * client URL, then passing the notice on to NoticeHandler.
 */
package com.brinolix.app.receiver;

import android.content.Context;

import com.app.model.notice.NoticeForm;
import com.app.notice.NoticeHandler;
import com.app.receiver.NoticeMessageReceiver;
import com.app.service.YYServiceMain;
import com.app.util.LogUtil;

public class NotificationReceiver extends NoticeMessageReceiver {
    @Override
    protected void onNotice(Context context, int pushId, NoticeForm msg) {
        YYServiceMain.instance().removeOneNotification(msg.getId());
        LogUtil.e("XX", "client_url: " + msg.getClientUrl());
        NoticeHandler.handleNotice(msg);
    }
}
