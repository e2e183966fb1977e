/*
 * Base of the push-service logic. It receives raw push payloads as a MessageListener<byte[]> and
 * handles commands sent to the service. init must run first, because it sets the context and
 * router that every later branch uses, then calls the subclass's initService. onStartCommand
 * chooses a branch from the "type" extra: start (bind the push client, then aroundChange), a
 * foreground/background change, downloading a DownloadTask, or an update check. Update and
 * download callbacks post to a Handler, so update dialogs, progress notifications and APK
 * installation run on that handler's thread.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.controller.DataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.PushConfig;
import com.app.model.UserSession;
import com.app.model.protocol.UpdateP;
import com.app.msg.MessageListener;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.widget.ProgressWidget;
import com.app.widget.UpdateDialogManager;

import java.io.Serializable;

public abstract class ServiceMain implements MessageListener<byte[]> {
    /**
     * The three codes are the what values handled by handler below.
     */
    private final int HANDLER_SHOW_UPDATE_DIALOG = 0;
    private final int HANDLER_NOTIFICATION_UPDATE = 1;
    private final int HANDLER_INSTALL_APK = 2;
    /**
     * Created on the first download start that shows progress, then reused for later tasks.
     */
    private ProgressWidget notification = null;
    protected Context ctx = null;
    private AppRouter appController = null;
    /**
     * Set from the "isshow" extra for each update request; when true, a "nothing to download"
     * reply is shown to the user.
     */
    private boolean isShow = false;
    private DataCallback<UpdateP> updateCallback;

    public void onStartCommand(Intent intent) {
        // A missing "type" gives -1; that value and any other value outside 0 to 3 are ignored.
        switch (intent.getIntExtra("type", -1)) {
            case 0:
                messageStart(intent);
                break;
            case 1:
                aroundChange(intent);
                break;
            case 2:
                messageDown(intent);
                break;
            case 3:
                messageUpdate(intent);
                break;
        }
    }

    protected abstract void initService(Context ctx);

    public void init(Context ctx) {
        appController = AppController.getRouter();
        this.ctx = ctx;
        initService(ctx);
    }

    protected abstract void onDestroyService();

    public void onDestroy() {
        onDestroyService();
    }

    private void messageUpdate(Intent intent) {
        initUpdateCallback();
        isShow = intent.getBooleanExtra("isshow", false);
        // The callback is rebuilt before each request and reads isShow, which is set just above.
        appController.getUpdateRequest().request(updateCallback);
    }

    private void initUpdateCallback() {
        updateCallback = new DataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP obj) {
                if (obj != null) {
                    if (obj.getError() == 0) {
                        // With error 0, an empty file_url means there is nothing to download, and
                        // the reason is toasted only when isShow is true. A non-empty URL always
                        // posts the dialog. A non-zero error is toasted whatever isShow is, and a
                        // null reply is ignored.
                        if (TextUtils.isEmpty(obj.file_url) && isShow) {
                            // The session's current activity is cast to CoreActivity and may be
                            // null, in which case no toast is shown.
                            CoreActivity a = (CoreActivity) UserSession.getInstance().getCurrentActivity();
                            if (a != null) {
                                a.showToast(obj.getError_reason());
                            }
                        } else if (!TextUtils.isEmpty(obj.file_url)) {
                            Message msg = handler.obtainMessage();
                            msg.what = HANDLER_SHOW_UPDATE_DIALOG;
                            msg.obj = obj;
                            handler.sendMessage(msg);
                        }
                    } else {
                        CoreActivity a = (CoreActivity) UserSession.getInstance().getCurrentActivity();
                        if (a != null) {
                            a.showToast(obj.getError_reason());
                        }
                    }
                }
            }
        };
    }

    private void messageDown(Intent intent) {
        Bundle bundle = intent.getExtras();
        Serializable serializable = null;
        if (bundle != null) {
            serializable = bundle.getSerializable("down");
            if (serializable != null) {
                // The "down" extra is cast without a check, so it must hold a DownloadTask.
                DownloadTask task = (DownloadTask) serializable;
                DownloadManager.getInstance().start(task,
                        new DownloadListener() {
                            @Override
                            public void onDownloadStart(DownloadTask task) {
                                // Only the first progress-showing task creates the widget; later
                                // tasks reuse it.
                                if (task.isShowProgress() && notification == null) {
                                    notification = new ProgressWidget(ctx, 0, -1);
                                }
                            }

                            @Override
                            public void onDownloadUpdated(DownloadTask obj) {
                                if (Logger.DEBUG)
                                    Logger.info("update", obj.getCurrentSize() + " " + obj.getTotalSize());
                                if (obj.isShowProgress()) {
                                    Message msg = new Message();
                                    msg.what = HANDLER_NOTIFICATION_UPDATE;
                                    msg.obj = obj;
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onDownloadPaused(DownloadTask task) {

                            }

                            @Override
                            public void onDownloadResumed(DownloadTask task) {

                            }

                            @Override
                            public void onDownloadSuccessed(DownloadTask obj) {
                                Logger.info("update", "download success");
                                // The install message carries the task object itself, so it can
                                // still be handled after the task is removed from DownloadManager
                                // below.
                                if (obj.isAutoInstall()) {
                                    Message msg = new Message();
                                    msg.what = HANDLER_INSTALL_APK;
                                    msg.obj = obj;
                                    handler.sendMessage(msg);
                                }
                                DownloadManager.getInstance().remove(obj);
                            }

                            @Override
                            public void onDownloadCanceled(DownloadTask task) {
                                // This depends on notification having been created in
                                // onDownloadStart for a progress-showing task.
                                if (task.isShowProgress())
                                    notification.cancel(task);
                                DownloadManager.getInstance().remove(task);
                            }

                            @Override
                            public void onDownloadFailed(DownloadTask task) {
                                if (task.isShowProgress())
                                    notification.update(task);
                                DownloadManager.getInstance().remove(task);
                            }

                            public void onDownloadRetry(DownloadTask task) {

                            }
                        });
            }
        }
    }

    private void messageStart(Intent intent) {
        // start
        PushConfig config = UserSession.getInstance().getAppConfig();
        // Binding needs notifyId of 0 or more and a non-empty channel. For example, notifyId -1
        // skips binding, but aroundChange still runs.
        if (config.notifyId > -1 && !TextUtils.isEmpty(config.channel)) {
            appController.bindClient(ctx, config.notifyId, config.channel);
        }
        aroundChange(intent);
    }

    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread that
     * constructs this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SHOW_UPDATE_DIALOG:
                    if (msg.obj != null) {
                        UpdateP reponse = (UpdateP) msg.obj;
                        showUpdateDialog(reponse);
                    }
                    break;
                case HANDLER_NOTIFICATION_UPDATE:
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        // Relies on the widget created in onDownloadStart, because only
                        // progress-showing tasks post this message.
                        notification.update(task);
                    }
                    break;
                case HANDLER_INSTALL_APK:
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        AppUtils.installApk(ctx, task.getFilePath());
                        // The progress notification is removed only after the install has been
                        // started.
                        if (task.isShowProgress())
                            notification.cancel(task);
                    }
                    break;
            }
        }

    };

    private void showUpdateDialog(UpdateP reponse) {
        // The dialog appears only when the router reports a current activity; otherwise the update
        // offer is dropped.
        if ((appController.getCurrentActivity()) != null) {
            UpdateDialogManager.getInstance().show(appController, reponse);
        }
    }

    /**
     * Receives the intent of both the start command and the foreground/background command.
     */
    protected abstract void aroundChange(Intent intent);
}
