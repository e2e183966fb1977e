/*
 * Contract for loading images by URL, either into a view or as a bitmap, each reporting through a
 * DataCallback. One variant also takes a target width.
 */
package com.app.controller;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载控制器
 */
public interface ImageController {
    void loadImage(String url, ImageView imageView, boolean iscache, DataCallback<Boolean> callback);

    void loadBitmap(String url, DataCallback<Bitmap> callback);

    void loadImageWithTransform(String url, ImageView imageView, int width, DataCallback<Boolean> callback);
}
