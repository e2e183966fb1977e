/*
 * Lets camera and picker code start an activity for a result through its host.
 */
package com.app.listener;

import android.content.Intent;

/**
 * 拍照与选图的发起者（Fragment或Activity）：结果回到它的onActivityResult
 */
public interface CameraListener {
    void startActivityForResult(Intent intent, int requestCode);
}
