/*
 * Callbacks on the main page for checking messages and refreshing the unread badge.
 */
package com.app.view;

/**
 * 主页面：消息列表与未读角标
 */
public interface MainView {
    void checkMessage();

    void updateUnreadBadge();
}
