/*
 * Lets the user crop an image. It loads the file named by the "path" extra, scaled down, into a
 * BaseClipImageView with a ClipView overlay, and both views use the "bili" ratio. On submit it
 * writes the clipped bitmap as a JPEG to the "new_path" extra and returns that path as result
 * data. Loading is staged: onAfterCreate shows a progress dialog and starts a thread that waits
 * one second, then messages the handler, which hides the dialog and either asks for storage
 * permission or loads at once. The decoded bitmap is kept in a field so it can be recycled when
 * replaced or on destroy.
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

import com.app.util.Logger;
import com.app.widget.BaseClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import yiyuan.app.yiyuans.com.base_product.R;

public class CropBaseActivity extends SimpleCoreActivity {
	private String img_path;
	private String img_path_new;

	private BaseClipImageView imgClipView;

	/**
	 * Crop ratio given to both views; onAfterCreate replaces it with the "bili" extra (default 1),
	 * so a value set by the constructor or setBili is overwritten once the activity is created.
	 */
	private float bili = 1;
	private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private final int PERMS_REQUEST_CODE = 200;
	/**
	 * Built with no Looper argument in onAfterCreate, so messages from the worker thread are
	 * handled on the thread that runs onAfterCreate.
	 */
	private Handler handler = null;
	private Bitmap bitmap = null;

	public CropBaseActivity() {
		super();
	}

	public CropBaseActivity(float bili) {
		super();

		this.bili = bili;
	}

	public void setBili(float bili) {
		this.bili = bili;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		this.setTitle(R.string.crop_title);
		this.setTitleTextSize(14, false);
		this.setTitleBackgroundResource(R.mipmap.title_bg_black);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cropbase);

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideProgress();
				// Message 0 comes only from the delayed thread; runtime permission requests exist
				// only above API 22, so older devices load the image directly.
				if (msg.what == 0) {
					if (Build.VERSION.SDK_INT > 22) {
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
		bili = intent.getFloatExtra("bili", 1);
		img_path = intent.getStringExtra("path");
		img_path_new = intent.getStringExtra("new_path");

		imgClipView = (BaseClipImageView) findViewById(R.id.src_pic);
		imgClipView.setBili(bili);
		ClipView clipView = (ClipView) findViewById(R.id.clipview);

		clipView.setBili(bili);
		imgClipView.setClipView(clipView);

		// With no source path no thread is started and no image is loaded.
		if (!TextUtils.isEmpty(img_path)) {
			// short delay before loading the image so the progress dialog shows
			new Thread() {
				@Override
				public void run() {
					try {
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
	 * Recycles the previous bitmap before decoding again, so repeated calls do not keep two
	 * decoded images; if decodeFile fails it returns null and the view is given null.
	 */
	private void getPermissionsSuccess() {
		try {
			File f;
			f = new File(img_path);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = decodeFile(f);
			imgClipView.setImageBitmap(bitmap);
		} catch (Exception e) {
			if (Logger.DEBUG)
				e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMS_REQUEST_CODE: {
				// perms holds a single permission, so only the first result is checked; an empty
				// result array counts as denied.
				boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (granted) {
					getPermissionsSuccess();
				} else {
					showToast(R.string.no_permissions);
				}
			}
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
			Bitmap bm = imgClipView.clip();
			if (Logger.DEBUG)
				Logger.e("XX", "bitmap\u5bbd\u9ad8:" + bm.getWidth() + "," + bm.getHeight());
			File file = new File(img_path_new);
			FileOutputStream fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			bm.recycle();
			Intent intent = new Intent();
			// The result URI is parsed straight from the path string, so it carries whatever
			// scheme new_path has, possibly none.
			intent.setData(Uri.parse((img_path_new)));
			setResult(RESULT_OK, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when clipping or writing fails; then no result was set and the caller gets the
		// default RESULT_CANCELED.
		finish();
	}

	protected void zoomIn() {
		imgClipView.zoomIn();
	}

	protected void zoomOut() {
		imgClipView.zoomOut();
	}

	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		int IMAGE_MAX_SIZE = 720;
		try {
			BitmapFactory.Options options1 = new BitmapFactory.Options();
			options1.inJustDecodeBounds = true;
			FileInputStream fi = new FileInputStream(f);
			BitmapFactory.decodeStream(fi, null, options1);
			fi.close();

			// downsample by a power of two so the larger side is near IMAGE_MAX_SIZE
			int scale = 1;
			if (options1.outHeight > IMAGE_MAX_SIZE || options1.outWidth > IMAGE_MAX_SIZE) {
				// Rounds log base 1/2 of the ratio to a whole power of two. Example: a 3000x2000
				// image gives 720/3000 = 0.24, log ratio about 2.06, rounded to 2, so scale 4 and
				// about 750x500 is decoded; a 1000-pixel side gives about 0.47, rounded to 0, so
				// scale stays 1.
				scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(options1.outHeight, options1.outWidth)) / Math.log(0.5)));
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			fi = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fi, null, options);
			fi.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgClipView.clearFocus();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
