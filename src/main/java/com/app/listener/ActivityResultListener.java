/*
 * Receives the request code, result code and data returned by a started activity.
 */
package com.app.listener;

import android.content.Intent;

/**
 * 跳转返回结果监听
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
