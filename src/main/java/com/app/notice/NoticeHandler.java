/*
 * Passes a tapped notice's client address and message id to the click handler of the AppController
 * singleton.
 */
package com.app.notice;

import com.app.controller.AppController;
import com.app.model.notice.NoticeForm;

/**
 * 点了通知：标记已读并打开它的地址
 */
public class NoticeHandler {

    public static void handleNotice(NoticeForm notice) {
        AppController.getInstance().onNoticeClicked(notice.getClientUrl(), notice.getMsgId());
    }
}
