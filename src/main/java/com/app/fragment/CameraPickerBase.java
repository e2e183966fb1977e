/*
 * Lets a fragment offer a photo choice: showPicker hands the result callback to a lazily created
 * ImagePicker, then shows either a bottom popup menu or a list dialog. Camera and album choices
 * are delegated to ImagePicker, while the extra "normal" option calls the subclass hook
 * onNormalSelected. The popup picks between two layouts depending on the device model and on
 * whether system bars take screen space.
 */
package com.app.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.controller.DataCallback;
import com.app.listener.CameraListener;
import com.app.presenter.ImagePicker;
import com.app.util.Logger;

import yiyuan.app.yiyuans.com.base_product.R;

/**
 * 调用拍照功能的基类
 */
public abstract class CameraPickerBase extends NetworkBaseFragment implements
		CameraListener {

	/**
	 * Values accepted by showPicker's popmode; any other value sets the callback but shows
	 * nothing.
	 */
	protected final int popupMode = 0;
	protected final int dialogMode = 1;
	protected ImagePicker imagePicker = null;
	private boolean normalButtonEnabled=true;
	
	/**
	 * 确定Picker是否初始化
	 */
	private void ensurePicker() {
		// Created once per fragment with scale 1.0 and reused by later showPicker calls.
		if (imagePicker == null) {
			imagePicker = new ImagePicker(this, getActivity());
			imagePicker.setScale(1.0F);
		}
	}

	protected abstract void onNormalSelected();
	
	/**
	 * 设置是否显示“正常”按钮，默认是显示的
	 * @param enable
	 */
	public void setNormalButtonEnabled(boolean enable){
		normalButtonEnabled=enable;
	}

	/**
	 * 弹出选择拍照对话框 或者操作布局
	 * 
	 * @param cb 选择结果之后的回调函数
	 * @param type 如果不是此界面的字段，需要设置到此字段
	 * @param popmode 操作布局样式
	 */
	public void showPicker(DataCallback<String> cb, Class<?> type, int popmode) {
		ensurePicker();
		// The callback must be set before any menu is shown, because the menu buttons call
		// straight into imagePicker.
		imagePicker.setCallback(cb, type);
		if (popmode == dialogMode) {
			showTakePhotoDialog();
		} else if (popmode == popupMode) {
			showPopupMenu();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private boolean hasNavigationBar(WindowManager wm)
{
	Display display = wm.getDefaultDisplay();
	DisplayMetrics realDisplayMetrics = new DisplayMetrics();
	display.getRealMetrics(realDisplayMetrics);
	int realHeight = realDisplayMetrics.heightPixels;
	int realWidth = realDisplayMetrics.widthPixels;
	DisplayMetrics displayMetrics = new DisplayMetrics();
	display.getMetrics(displayMetrics);
	int displayHeight = displayMetrics.heightPixels;
	int displayWidth = displayMetrics.widthPixels;
	return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0; 
}

	/**
	 * 底部Pop菜单
	 */
	public void showPopupMenu() {
		int layoutId=R.layout.camera_pop_menu_normal;
		boolean fail=false;
		// The alternate layout is used when the model string matches this check or when
		// hasNavigationBar reports reserved space; otherwise the normal layout is kept.
		if(Build.MODEL.contains("Coolpad"))
		{
			fail=true;
			Logger.e("XX", "傻逼酷派型号: "+Build.MODEL);
		} else
		{
			WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			if (hasNavigationBar(windowManager))
			{
				fail=true;
				Logger.e("XX", "有虚拟按键");
			}
		} 
		if (fail)
		{
			layoutId=R.layout.camera_pop_menu_coolpad;
		}else
		{
			layoutId=R.layout.camera_pop_menu_normal;
		}
		final View view = View.inflate(getActivity(), layoutId, null);
		final Button cameraButton = (Button) view.findViewById(R.id.btn_camera_pop_camera);
		final Button albumButton = (Button) view.findViewById(R.id.btn_camera_pop_album);
		final Button cancelButton = (Button) view.findViewById(R.id.btn_camera_pop_cancel);
		final Button normalButton=(Button) view.findViewById(R.id.btn_camera_pop_normal);
		// Set to GONE so it takes no space; it is still wired to the shared listener below.
		if(!normalButtonEnabled){
			normalButton.setVisibility(View.GONE);
		}
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The popup spans the full screen width and height and is focusable, so it takes key input
		// such as back while shown.
		final PopupWindow popupWindow = new PopupWindow(view, screenWidth, screenHeight);

		popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// 设置按钮监听
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == cameraButton) {
					imagePicker.takePhoto();
				} else if (v == albumButton) {
					imagePicker.pickFromAlbum();
				} else if (v == cancelButton) {
					// 取消
				} else if(v==normalButton){
					onNormalSelected();
				}
				// Every button, including cancel, closes the popup after its action runs.
				popupWindow.dismiss();

			}

		};
		cameraButton.setOnClickListener(listener);
		albumButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		normalButton.setOnClickListener(listener);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		// 设置PopupWindow显示的位置
		popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 冒出一个Dialog 选择拍照或 从相册里选取 CLOSE 就关闭这里Dialog
	 */
	public void showTakePhotoDialog() {
		// Item positions 0, 1 and 2 map to camera, album and close, so the string array must list
		// them in that order; setCancelable(false) means the back key does not close the dialog.
		String[] strs = getResources().getStringArray(R.array.array_takepic);
		new AlertDialog.Builder(getActivity())
				.setItems(strs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {
						switch (which) {
						case 0:
							imagePicker.takePhoto();
							break;
						case 1:
							imagePicker.pickFromAlbum();
							break;
						case 2:
							arg0.cancel();
							break;
						default:
							break;
						}
					}
				}).setCancelable(false).show();
	}
}
