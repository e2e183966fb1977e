/*
 * Base fragment for screens that load data over the network. It shows toasts and error dialogs,
 * offers to turn the network on when it is missing, and then polls until the network returns or
 * the retry limit is reached. netUnable opens a confirm dialog; choosing to open the network
 * starts a Handler loop that checks the presenter every 1200 ms and ends in a success toast plus
 * onNetworkRestored, or in a dialog leading to wireless settings. Subclasses must call setRootView
 * before using setTitle, findViewById or setTopRightAction.
 */
package com.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.presenter.DataPresenter;
import com.app.presenter.Presenter;
import com.app.util.DialogState;
import com.app.widget.DialogClickListener;
import com.app.widget.ToastManager;

import yiyuan.app.yiyuans.com.base_product.R;

/**
 * 通过网络请求数据的非列表的基础Fragment
 * <p/>
 * 扩展说明：
 * <br/>1.可在标题栏右侧创建一个点击动作
 * <br/>2.检测网络状态
 * <br/>3.在需要检测网络状态(提示框)的地方启动或停止网络状态轮询
 */
public abstract class NetworkBaseFragment extends BaseFragment {

    protected DataPresenter dataPresenter = null;
    private View rootView;

    private TextView textView = null;

    private View extraView = null;
    private TextView topRightButton = null;
    private View topRightView = null;

    /**
     * The handler is created lazily by resetNetPolling; pollingTask is the single runnable it
     * reposts.
     */
    private Handler handler = null;
    private Runnable pollingTask = null;
    /**
     * 网络检测重试次数
     */
    private int retryCount = 0;

    /**
     * 设置标题栏右侧按钮的文字以及监听
     */
    protected void setTopRightAction(String buttonText, View.OnClickListener listener) {
        // The views are looked up on every call; if the layout has no btn_top_right, nothing
        // happens.
        initTopRightViews();
        if (topRightButton != null) {
            topRightButton.setVisibility(View.VISIBLE);
            topRightButton.setText(buttonText);
            if (listener != null) {
                topRightButton.setOnClickListener(listener);
                // The same listener goes on the button and on its surrounding area, so a tap on
                // either one fires it. A null listener leaves any earlier listeners in place.
                topRightView.setOnClickListener(listener);
            }
        }
    }

    private void initTopRightViews() {
        View view = findViewById(R.id.btn_top_right);
        if (view != null) {
            topRightButton = (TextView) view;
            topRightView = findViewById(R.id.view_top_right);
        }
    }

    /**
     * 无网络并可选择打开网络，并进行打开网络轮询；
     * <br/>
     * 是否打开网络转去系统 设置->无线->更多->移动网络设置；
     * 如果没有打开打开移动网络，则转系统设置
     */
    public void netUnable() {
        // The presenter comes from the subclass's createPresenter; the dialog appears only when
        // one exists and reports no network.
        Presenter presenter = createPresenter();
        if (presenter != null && !presenter.isNetworkAvailable()) {
            dismissProgress();
            showConfirmDialog(
                    R.string.dialog_title_err_net,
                    R.string.net_unable,
                    R.string.btn_open_net,
                    R.string.btn_open_net_cancel,
                    new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            // which is 0 for the positive button. Polling then allows 10 checks
                            // before it gives up.
                            if (which == 0) {
                                createPresenter().openNetwork();
                                startNetPolling(R.string.net_unable_opening_net, 10);
                                // showConfirmDialog passes a null dialog and has already dismissed
                                // it, so this check does nothing on that path.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 无网络的操作，显示弹出提示 并不会打开网络设置
     */
    public void netUnablePrompt() {
        dismissProgress();
        showToast(R.string.net_unable_prompt);
    }


    /**
     * 请求业务数据失败
     */
    public void requestDataFail(String info) {
        dismissProgress();
        // A null or empty message falls back to the generic request-failed text.
        if (TextUtils.isEmpty(info)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(info);
        }
    }


    private void showConfirmDialog(int titleId, int messageId, int okButtonId, int cancelButtonId, final DialogClickListener listener) {
        // The global DialogState flag stops a second dialog from opening while one is showing; the
        // dismiss listener clears it, so every close path, including both buttons, releases it.
        if (activity.isFinishing()) {
            return;
        }
        if (DialogState.showing) {
            return;
        }
        DialogState.showing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(messageId);
        builder.setTitle(titleId);
        builder.setCancelable(false);
        builder.setPositiveButton(okButtonId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    listener.onClick(null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(cancelButtonId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(null, 1);
            }
        });
        AlertDialog confirmDialog = builder.create();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogState.showing = false;
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showToast(int msgId) {
        showToast(activity.getResources().getString(msgId));
    }

    @Override
    public void showToast(String msg) {
        showToastAt(msg, -1, -1);
    }

    protected void showToastAt(String text, int x, int y) {
        // Offsets of -1 are passed as given, with centre gravity.
        ToastManager.getInstance().show(activity, text, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, x, y);
    }

    /**
     * 启动网络状态检测
     *
     * @param stringId 通知提示信息
     * @param max      次数
     */
    protected void startNetPolling(final int stringId, final int max) {
        // Resetting clears pollingTask, so a new runnable is always built here and captures this
        // call's stringId and max.
        resetNetPolling();
        if (pollingTask == null) {
            pollingTask = new Runnable() {
                @Override
                public void run() {
                    Presenter presenter = createPresenter();
                    if (presenter != null) {
                        if (presenter.isNetworkAvailable()) {
                            stopNetPolling();
                            showToast(R.string.net_unable_open_net_success);
                            onNetworkRestored();
                        } else {
                            retryCount += 1;
                            // With max 10, the first check runs at once and the next ones run 1200
                            // ms apart; checks 1 to 9 each show a toast, and check 10, about 10.8
                            // s after the start, stops polling and shows the settings dialog.
                            if (retryCount >= max) {
                                // 弹出提示框，点击前往打开网络设置
                                // 初始化网络检测设置
                                stopNetPolling();
                                cancelToast();
                                showConfirmDialogIn(
                                        R.string.dialog_title_err_net,
                                        R.string.net_unable_prompt,
                                        R.string.net_unable_open_netsetting,
                                        R.string.btn_open_net_cancel,
                                        activity, new DialogClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int which) {
                                                if (which == 0) {
                                                    openWirelessSettings();
                                                }
                                            }
                                        });
                            } else {
                                showToast(stringId);
                                handler.postDelayed(this, 1200);
                            }
                        }
                    }
                }
            };
        }
        // The first check runs as soon as the handler's queue reaches it.
        handler.postDelayed(pollingTask, 0);
    }

    @Override
    public void onDestroy() {
        // Removes any queued check, so no runnable touches the fragment after it is destroyed.
        stopNetPolling();
        super.onDestroy();
    }

    private void stopNetPolling() {
        if (handler != null && pollingTask != null) {
            handler.removeCallbacks(pollingTask);
        }
        retryCount = 0;
    }

    private void resetNetPolling() {
        stopNetPolling();
        pollingTask = null;
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Hook called after polling finds the network available again; it does nothing by default.
     */
    protected void onNetworkRestored() {
    }

    /**
     * Same dialog as showConfirmDialog, but without the activity-finishing check or the global
     * DialogState flag.
     */
    private void showConfirmDialogIn(int titleId, int messageId, int okButtonId, int cancelButtonId, Context context, final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageId);
        builder.setTitle(titleId);
        builder.setCancelable(false);
        builder.setPositiveButton(okButtonId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    listener.onClick(null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(cancelButtonId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(null, 1);
            }
        });
        builder.create().show();
    }

    /**
     * 打开无线设置
     */
    protected void openWirelessSettings() {
        Intent i = null;
        // API levels above 10 use the standard wireless-settings action; older ones name the
        // settings component directly.
        if (Build.VERSION.SDK_INT > 10) {
            i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            i = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            i.setComponent(comp);
            i.setAction("android.intent.action.VIEW");
        }
        startActivity(i);
    }

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected TextView setTitle(int resId) {
        TextView view = (TextView) rootView.findViewById(R.id.txt_top_center);
        view.setText(resId);
        return view;
    }

    protected TextView setTitle(String text) {
        TextView view = (TextView) rootView.findViewById(R.id.txt_top_center);
        view.setText(text);
        return view;
    }

    protected View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

}
