/*
 * Gives the main page its login state and a count of unread messages, both read from shared
 * singletons on each call rather than stored here.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.model.UserSession;
import com.app.model.protocol.MsgP;
import com.app.service.MessageManager;
import com.app.view.MainView;

/**
 * 主页面的数据：登录状态与未读消息数
 */
public class DataPresenter extends Presenter {
    private final MainView view;

    public DataPresenter(MainView view) {
        this.view = view;
    }

    public boolean isLogin() {
        return UserSession.getInstance().isLoggedIn();
    }

    /** 没有已读标记（room_id）的消息数 */
    public int getUnreadCount() {
        int count = 0;
        // Counts messages whose room_id is null or empty; an empty list gives 0, and each call
        // rescans the whole list.
        for (MsgP msg : MessageManager.getMsgList()) {
            if (TextUtils.isEmpty(msg.getRoom_id())) {
                count++;
            }
        }
        return count;
    }
}
