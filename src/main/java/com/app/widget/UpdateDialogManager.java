/*
 * Shows an update dialog on the router's current page with the new version's title and
 * description. Confirming builds a download task from the configured file URL and hands it to the
 * router. The cancel button only closes the dialog.
 */
package com.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.app.controller.AppRouter;
import com.app.core.R;
import com.app.download.DownloadTask;
import com.app.model.protocol.UpdateP;

/**
 * 版本更新对话框：确认后下载新版本并安装
 */
public class UpdateDialogManager {
    /**
     * Lazily created; getInstance returns the same object afterwards.
     */
    private static UpdateDialogManager instance = null;

    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    public void show(final AppRouter router, final UpdateP update) {
        // The dialog needs an Activity; it uses whatever page the router reports as current.
        Activity activity = router.getCurrentActivity();
        // Title is a format resource filled with the version; the message is the description text.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, update.getVersion()))
                .setMessage(update.getDescription())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new task per confirmation, built only after the user confirms.
                        DownloadTask task = new DownloadTask();
                        // The URL goes through router.getConfig with file_url before use.
                        task.setUrl(router.getConfig(update.file_url));
                        task.setAutoOpen(true);
                        task.setShowProgress(true);
                        // The router starts the download; the dialog keeps no reference to the
                        // task.
                        router.startDownload(task);
                    }
                })
                .setNegativeButton(R.string.btn_open_net_cancel, null)
                .show();
    }
}
