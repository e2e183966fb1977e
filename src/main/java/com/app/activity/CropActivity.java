/*
 * Lets the user crop an image file into a new file and returns that file's path to the caller. The
 * intent supplies the source path, the destination path and a float bili that is handed to both
 * the image view and the clip frame. Loading waits one second on a background thread; then a
 * handler on the main thread hides the progress dialog and, after any storage-permission request,
 * decodes a downscaled bitmap into the clip view. The submit button writes the clipped area as
 * JPEG and finishes.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.core.R;
import com.app.util.Logger;
import com.app.widget.BaseClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类的用途：截图
 */
public class CropActivity extends SimpleCoreActivity {
    private BaseClipImageView imgClipView;
    private String img_path;
    private String img_path_new;

    /**
     * Storage permission asked for on API 23 and later before the source file is read.
     */
    private String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int PERMS_REQUEST_CODE = 200;
    private Handler handler = null;
    /**
     * Bitmap shown in the clip view; recycled before it is replaced and in onDestroy.
     */
    private Bitmap bitmap = null;

    public CropActivity() {

    }

    public CropActivity(float bili) {
        this.bili = bili;
    }

    private float bili = 1f;

    public void setBili(float bili) {
        this.bili = bili;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.crop_title);
        setTitleTextSize(14, false);
        setTitleBackgroundResource(R.mipmap.title_bg_black);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop);

        // Created on the main thread before the thread that posts to it starts, so handleMessage
        // can touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideProgress();
                if (msg.what == 0) {
                    // Runtime permissions exist from API 23; on older versions they are granted at
                    // install, so the image loads at once.
                    if (Build.VERSION.SDK_INT > 22) {//23及以上版本需动态申请权限,以下直接使用即可
                        requestPermissions(perms, PERMS_REQUEST_CODE);
                    } else {
                        getPermissionsSuccess();
                    }
                }
            }
        };
        showProgress(R.string.crop_loding, false);
        super.onAfterCreate(savedInstanceState);
        Intent intent = getIntent();

        // The intent value replaces whatever the constructor or setBili stored, defaulting to 1.
        bili = intent.getFloatExtra("bili", 1.0f);
        img_path = intent.getStringExtra("path");
        img_path_new = intent.getStringExtra("new_path");
        imgClipView = (BaseClipImageView) findViewById(R.id.src_pic);
        imgClipView.setBili(bili);
        ClipView clipView = (ClipView) findViewById(R.id.clipview);
        clipView.setBili(bili);

        // With no source path no message is sent and no image is loaded.
        if (!TextUtils.isEmpty(img_path)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The delay runs on this thread so the main thread is not blocked while it
                        // waits.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * 通过动态权限管理成功执行
     */
    private void getPermissionsSuccess() {
        try {
            File file = new File(img_path);
            // An earlier bitmap is recycled before a new load replaces it, as happens if loading
            // runs more than once.
            if (null != bitmap && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = decodeFile(file);
            imgClipView.setImageBitmap(bitmap);
        } catch (Exception e) {
            if (Logger.DEBUG)
                e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMS_REQUEST_CODE:
                // Only the first result is checked, matching the single permission requested; an
                // empty result counts as denied.
                boolean flag = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (flag) {
                    getPermissionsSuccess();
                } else
                    showToast(R.string.no_permissions);
                break;
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setRightText(R.string.crop_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void crop() {
        try {
            // The clipped bitmap is written at JPEG quality 100 to the destination path, which
            // goes back as the result data. On any failure the error is printed and finish still
            // runs, leaving the result unset.
            Bitmap bitmap = imgClipView.clip();
            if (Logger.DEBUG)
                Logger.e("XX", "bitmap宽高:" + bitmap.getWidth() + "," + bitmap.getHeight());

            FileOutputStream fos = new FileOutputStream(new File(img_path_new));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            bitmap.recycle();

            Intent intent = new Intent();
            intent.setData(Uri.parse(img_path_new));
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 设置模式为放大
     */
    protected void zoomIn() {
        imgClipView.zoomIn();
    }

    /**
     * 设置模式为缩小
     */
    protected void zoomOut() {
        imgClipView.zoomOut();
    }

    /**
     * 根据图片文件 获取位图
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int IMAGE_MAX_SIZE = 720;
            int scale = 1;
            // inSampleSize is a power of two picked by rounding log base 2 of longest side / 720.
            // For 3000 x 2000, 720 / 3000 = 0.24, whose log base 0.5 is about 2.06, rounded to 2,
            // so scale is 4 and the image decodes at 750 x 500.
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the file cannot be read.
        return b;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imgClipView.clearFocus();
        if (null != bitmap && !bitmap.isRecycled())
            bitmap.recycle();
    }

}
