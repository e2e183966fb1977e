/*
 * Shows download progress as one ongoing notification and removes it when asked. The constructor
 * sets up the icon, the notification id and, on API 26+, a low-importance channel. update rebuilds
 * and reposts the whole notification on every call.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.app.download.DownloadTask;

/**
 * 下载进度通知：update显示当前进度，cancel移除
 */
public class ProgressWidget {
    private static final String CHANNEL = "download";
    private final Context context;
    private final NotificationManager manager;
    private final int icon;
    /**
     * Every task shares this one id, so a later update replaces the earlier one.
     */
    private final int notifyId;

    /** icon为0时用应用图标；notifyId为-1时用默认的通知号 */
    public ProgressWidget(Context context, int icon, int notifyId) {
        this.context = context;
        // 0 means the app's own icon from its ApplicationInfo.
        this.icon = icon == 0 ? context.getApplicationInfo().icon : icon;
        // -1 falls back to id 1000.
        this.notifyId = notifyId == -1 ? 1000 : notifyId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_LOW keeps repeated progress updates silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void update(DownloadTask task) {
        // Whole-number percent; e.g. current 512 of total 2048 gives 25. A total of 0 or below
        // gives 0 and also avoids division by zero.
        int percent = task.getTotalSize() > 0 ? (int) (task.getCurrentSize() * 100 / task.getTotalSize()) : 0;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        // Title is the last path segment of the URL; the bar is indeterminate when the total is
        // unknown (0 or below), and setOngoing keeps the user from swiping it away.
        builder.setSmallIcon(icon)
                .setContentTitle(Uri.parse(task.getUrl()).getLastPathSegment())
                .setContentText(percent + "%")
                .setProgress(100, percent, task.getTotalSize() <= 0)
                .setOngoing(true);
        // Reposting with the same id updates the existing notification in place.
        manager.notify(notifyId, builder.build());
    }

    public void cancel(DownloadTask task) {
        // Cancels the shared id whatever task is passed.
        manager.cancel(notifyId);
    }
}
