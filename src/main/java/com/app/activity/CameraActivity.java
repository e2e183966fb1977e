/*
 * Lets the user pick an image from the camera or the album, with the result delivered through a
 * DataCallback held by CameraPresenter. takePicture creates the presenter if needed, stores the
 * callback and target class, then shows either a full-screen popup menu or a list dialog; both
 * route the choice to openCamera or openAlbum. On newer Android versions the camera choice first
 * requests the CAMERA permission, and the camera opens from onRequestPermissionsResult only if it
 * was granted.
 */
package com.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.listener.CameraListener;
import com.app.controller.DataCallback;
import com.app.core.R;
import com.app.presenter.CameraPresenter;
import com.app.presenter.Presenter;

public abstract class CameraActivity extends SimpleCoreActivity implements CameraListener{

	/**
	 * Values for takePicture's cameraStyle; any other value stores the callback but shows nothing.
	 */
	protected final int CAMERA_STYLE_MENU = 0;
	protected final int CAMERA_STYLE_DIALOG = 1;
	
	private CameraPresenter cameraPresenter = null;

	private String[] perms = {Manifest.permission.CAMERA};
	private final int PERMS_REQUEST_CODE = 200;

	public void takePicture(DataCallback<String> callback,
							Class<?> actionCls, int cameraStyle) {
		initPresenter();
		
		cameraPresenter.setCallback(callback, actionCls);

		if (cameraStyle == CAMERA_STYLE_DIALOG) {
			showTakePictureDialog();
		} else if (cameraStyle == CAMERA_STYLE_MENU) {
			showTakePictureMenu();
		}
	}

	/**
	 * Unlike takePicture this does not call initPresenter, so cameraPresenter must already exist,
	 * for example from getPresenter.
	 */
	public void selectAlbum(DataCallback<String> callback, Class<?> actionCls) {
		cameraPresenter.setCallback(callback, actionCls);
		cameraPresenter.openAlbum();
	}

	public void camera(DataCallback<String> callback, Class<?> actionCls) {
		cameraPresenter.setCallback(callback, actionCls);
		cameraPresenter.openCamera();
	}

	public void showTakePictureMenu() {

		// The first child of the content frame is the anchor passed to showAtLocation.
		View v = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		View menuView = View.inflate(this, R.layout.camera_pop_menu, null);
		final Button btnCamera = (Button) menuView
				.findViewById(R.id.btn_camera_pop_camera);
		final Button btnAlbum = (Button) menuView
				.findViewById(R.id.btn_camera_pop_album);
		final Button btnCancel = (Button) menuView
				.findViewById(R.id.btn_camera_pop_cancel);

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		// Sized to the full display so the translucent background covers the screen behind the
		// buttons.
		final PopupWindow popWindow = new PopupWindow(menuView, width, height);
		popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnCamera) {
					// Above API 22 camera access needs a runtime grant, so the camera opens later
					// from onRequestPermissionsResult instead of here.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
						requestPermissions(perms,PERMS_REQUEST_CODE);
					}else{
						cameraPresenter.openCamera();
					}
				} else if (v == btnAlbum) {
					cameraPresenter.openAlbum();
				} else if (v == btnCancel) {
				}
				// Every button, cancel included, closes the popup after its action.
				popWindow.dismiss();
			}
		};
		btnCamera.setOnClickListener(listener);
		btnAlbum.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		ColorDrawable cd = new ColorDrawable(0x90000000);
		popWindow.setBackgroundDrawable(cd);
		popWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void showTakePictureDialog() {
		String[] arrayTakePic = getResources().getStringArray(
				R.array.array_takepic);
		// Not cancelable, so back or outside taps do not close it; the user must pick a list item.
		new AlertDialog.Builder(this)
				.setItems(arrayTakePic,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// Indexes follow the order of R.array.array_takepic: 0 opens the
								// camera, 1 the album, 2 cancels.
								switch (which) {
									case 0:
										cameraPresenter.openCamera();
										break;
									case 1:
										cameraPresenter.openAlbum();
										break;
									case 2:
										dialog.cancel();
										break;
								}
							}
						}).setCancelable(false).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only the camera request is handled; other request codes are ignored.
			case PERMS_REQUEST_CODE:
				// 请求被中断时结果数组为空
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					cameraPresenter.openCamera();
				} else {
					showToast(R.string.no_permissions);
				}
				break;
		}
	}

	/**
	 * Registration for activity results happens in whichever call creates the presenter.
	 */
	private void initPresenter(){
		if (cameraPresenter==null){
			cameraPresenter = new CameraPresenter(this,this);
			setActivityResult(cameraPresenter);
		}
	}

	@Override
	protected Presenter getPresenter() {
		// Creates the presenter and registers it for activity results once, sharing this instance
		// with initPresenter.
		if (null==cameraPresenter){
			cameraPresenter = new CameraPresenter(this,this);
			setActivityResult(cameraPresenter);
		}
		return cameraPresenter;
	}
}
