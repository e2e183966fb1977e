/*
 * Gets an image from the camera or the gallery, runs it through a crop screen, and hands the
 * cropped file path to the callback. takePhoto and pickFromAlbum start activities through the
 * listener. onActivityResult must be forwarded here so the three request codes can drive the next
 * step: a camera or gallery result leads to crop, and a crop result reaches the callback.
 * setCallback must be called before a result arrives, because crop needs cropClass to build its
 * intent. Working files are written to the app's external cache directory.
 */
package com.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.controller.DataCallback;
import com.app.listener.CameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图：拍照或从相册选一张图，交给裁剪页（extras: path、new_path、bili）裁剪，
 * 裁好的JPEG路径交给回调
 */
public class ImagePicker extends Presenter {
    private static final int TAKE_PHOTO = 501;
    private static final int PICK_ALBUM = 502;
    private static final int CROP = 503;
    private final CameraListener listener;
    private final Activity activity;
    private DataCallback<String> callback;
    private Class<?> cropClass;
    private float scale = 1.0f;
    /**
     * Destination of the current camera shot. It is kept between takePhoto and its result because
     * the camera writes to this file instead of returning data.
     */
    private File photo;

    public ImagePicker(CameraListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** cropClass是裁剪页 */
    public void setCallback(DataCallback<String> callback, Class<?> cropClass) {
        this.callback = callback;
        this.cropClass = cropClass;
    }

    public void takePhoto() {
        // The timestamp in the name keeps each shot from overwriting an earlier one.
        photo = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        listener.startActivityForResult(intent, TAKE_PHOTO);
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        listener.startActivityForResult(intent, PICK_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed activities are ignored, so nothing reaches the callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            if (requestCode == TAKE_PHOTO) {
                crop(photo);
            } else if (requestCode == PICK_ALBUM && data != null && data.getData() != null) {
                // The gallery gives a content Uri, so its bytes are first copied to a local file,
                // because crop passes a file path to the crop screen.
                File copy = new File(activity.getExternalCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(copy);
                byte[] b = new byte[8192];
                // Copies in 8192-byte chunks until read returns no more bytes.
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
                in.close();
                out.close();
                crop(copy);
            } else if (requestCode == CROP && data != null && callback != null) {
                // Only the path part of the crop screen's result Uri is passed to the callback.
                callback.dataCallback(data.getData().getPath());
            }
        } catch (Exception e) {
            // Any I/O or other failure shows the generic request-failure toast through
            // succeeded(null), and the callback is not called.
            succeeded(null);
        }
    }

    private void crop(File source) {
        Intent intent = new Intent(activity, cropClass);
        intent.putExtra("path", source.getAbsolutePath());
        // The cropped output goes to a new timestamped cache file; bili carries the value set by
        // setScale, 1.0 by default.
        intent.putExtra("new_path", new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
        intent.putExtra("bili", scale);
        listener.startActivityForResult(intent, CROP);
    }
}
