/*
 * Page-level image loading that hands each call to the image controller, obtained with the
 * placeholder resource id, passing a cache flag and no callback for view targets.
 */
package com.app.presenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageController;

/**
 * 页面用的图片加载器，交给多级缓存控制器（controller.navigation.ImageLoader，Picasso）
 */
public class ImageLoader extends Presenter {
    private final ImageController controller;

    public ImageLoader(int placeholderResId) {
        controller = com.app.controller.navigation.ImageLoader.getInstance(placeholderResId);
    }

    public void displayImage(String url, ImageView imageView) {
        controller.loadImage(url, imageView, true, null);
    }

    /** 不用缓存，重新从网络加载 */
    public void reloadImage(String url, ImageView imageView) {
        // Passing false as the third argument is the only difference from displayImage.
        controller.loadImage(url, imageView, false, null);
    }

    public void load(String url, DataCallback<Bitmap> callback) {
        controller.loadBitmap(url, callback);
    }
}
