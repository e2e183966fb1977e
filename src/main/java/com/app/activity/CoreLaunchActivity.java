/*
 * Base activity that, after creation, defers its startup work to a later main-thread run: user
 * data init, the permission check, an SDK registration hook and deep-link routing. When the
 * presenter reports no network, a dialog offers to open network settings. Choosing that starts a
 * Handler loop that checks connectivity every 1.2 seconds and shows a toast on each check. The
 * loop ends either when the network returns, which calls the netCanUse hook, or when the check
 * count runs out, which opens a second dialog. It also gives default progress and toast handling
 * for request start and failure.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.core.R;
import com.app.h.BasePresenter;
import com.app.i.DialogClickListener;
import com.app.model.UserManager;

/**
 * 	处理网络状态的Activity
 *
 */
public abstract class CoreLaunchActivity extends CoreActivity {

	private Handler handler = null;
	private Runnable runnable = null;	//循环检测网络
	private int timerCount = 0;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// Posting to the decor view runs the block on the main thread after onAfterCreate has
		// returned, not inline during creation.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				//初始化用户数据
				UserManager.getInstance().init();
				checkPermissions();
				registerSDK();
				processAndroidScheme();
			}
		});//runOnUI
	}


	private void processAndroidScheme() {
		Intent intent = getIntent();
		String scheme = intent.getScheme();
		String url = intent.getDataString();
		// Only intents whose scheme equals the configured app scheme are routed; any other intent
		// is ignored.
		if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(url) && scheme.equals(AppController.getInstance().getConfig().scheme)) {
			String query = url.replace(scheme + "://", "js://");
			AppController.getInstance().getRouter().route(query);
		}
	}

	/**
	 * SDK注册
	 */
	public void registerSDK() {

	}

	/**
	 * 网络不可用时操作
	 */
	public void netUnable() {
		final BasePresenter presenter = getPresenter();
		// Nothing happens when there is no presenter or when the network is available.
		if (null != presenter && !presenter.isNetAvailable()) {
			hideProgress();
			openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable,
					R.string.btn_open_net, R.string.btn_open_net_cancel, this, new DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 0 is the positive button, as mapped in openNetSettingDialog;
                            // heartTime 10 means up to ten checks, 1.2 seconds apart.
                            if (which == 0) {
                                getPresenter().openNetSetting();
                                showToast(R.string.net_unable_opening_net, 10);//循环刷新toast对话框
                            }
                        }
                    });
		}
	}

	/**
	 * 提供跳转到网络设置的dialog方法
	 */
	private void openNetSettingDialog(int titleId, int messageId, int positiveId, int negativeId, Context context, final DialogClickListener listener) {
		// Showing a dialog on a finishing activity can throw, so no dialog is shown in that case.
		if (!isFinishing()) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setMessage(messageId);
			dialogBuilder.setTitle(titleId);
			// Not cancelable, so the user must pick one of the two buttons to close it.
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// A failure in the positive listener is caught and printed, so it does not
					// propagate; the negative listener is not wrapped this way.
					try {
						// The listener receives 0 for the positive button and 1 for the negative
						// one, not the platform's button codes.
						listener.onClick(dialog, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialogBuilder.setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					listener.onClick(dialog, 1);
				}
			});
			Dialog dialog = dialogBuilder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 默认无效果
				}
			});
			dialog.show();
		}
	}

	/**
	 * 处理显示toast，开始时打开对话框等待设置网络，根据次数heartTime，将一直循环检测网络
	 * @param heartTime 循环检测次数，每次间隔1.2秒
     */
	protected void showToast(final int resId, final int heartTime) {
		// Removes any pending check and resets the count first, so repeated calls restart the loop
		// instead of running two loops side by side.
		initTimer();
		// The runnable is built only on the first call and then reused, so it keeps the resId and
		// heartTime captured by that first call.
		if (null == runnable) {
			runnable = new Runnable() {
				@Override
				public void run() {
					final BasePresenter presenter = getPresenter();
					if (null != presenter) {
						if (presenter.isNetAvailable()) {
							cancelTimer();
							showToast(R.string.net_unable_open_net_success);
							netCanUse();//网络恢复正常
						} else {
							timerCount ++;
							// Example with heartTime 10: checks run at 0, 1.2, 2.4 and so on, so
							// the tenth failed check, at about 10.8 seconds, stops the loop and
							// opens the settings dialog.
							if (timerCount >= heartTime) {
								cancelTimer();
								cancelToast();
								openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, CoreLaunchActivity.this, new DialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (which == 0) {
                                            openNetSetting();
                                        }
                                    }
                                });
							} else {
								showToast(resId);
								// Re-posts this same runnable, which is what cancelTimer removes.
								handler.postDelayed(this, 1200);
							}
						}
					}
				}
			};
		}
		// The first check runs at once; later checks follow at the 1.2 second delay.
		handler.postDelayed(runnable, 0);
	}


	private void initTimer() {
		cancelTimer();
		if (null == handler) {
			handler = new Handler();
		}
	}

    private void cancelTimer() {
        if (null != handler && null != runnable)
            handler.removeCallbacks(runnable);
	    // The count is reset even when there is no handler or runnable yet.
	    timerCount = 0;
    }

    /**
	 * 网络能使用回调（网络不可用打开对话框等待设置网络，状态恢复后回调此方法）
	 */
	protected void netCanUse() {}

	/**
	 * 当前网络不可用
	 */
	public void netUnablePrompt() {
		hideProgress();
		showToast(R.string.net_unable_prompt);
	}

	/**
	 * 开始请求数据
	 */
	public void startRequestData() {}

	/**
	 * 请求数据失败
	 */
	public void requestDataFail(String errMsg) {
		hideProgress();
		// An empty error message falls back to the generic failure text.
		if (TextUtils.isEmpty(errMsg))
			showToast(R.string.error_request_fail);
		else
			showToast(errMsg);
	}
}
