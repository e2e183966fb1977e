/*
 * Lazily created singleton over one private SharedPreferences file. Each read and write fetches
 * the file through the context in UserSession, so that context must be set first. Missing keys
 * read as false or null.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.UserSession;

/**
 * 应用的键值存储（SharedPreferences）
 */
public class Preferences {
    private static Preferences instance = null;

    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return UserSession.getInstance().getContext()
                .getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but reads right after it see the new value in
        // memory.
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sp().getString(key, null);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
