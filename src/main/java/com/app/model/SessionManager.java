/*
 * Lazily created singleton whose clear resets only the stored user_id, the key UserSession reads,
 * so isLoggedIn then returns false.
 */
package com.app.model;

import com.app.util.Preferences;

/**
 * 会话存储：退出登录时清除
 */
public class SessionManager {
    private static SessionManager instance = null;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void clear() {
        Preferences.getInstance().putString("user_id", null);
    }
}
