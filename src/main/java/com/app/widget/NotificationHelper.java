/*
 * Posts one system notification per message and tracks the most recent one. Each notification gets
 * its own id from an increasing counter. That id is also the PendingIntent request code, so
 * tapping any notification broadcasts its own NoticeForm rather than the latest one. The channel
 * is created in the constructor on API 26+, before show can post to it.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.app.model.notice.NoticeForm;
import com.app.model.protocol.MsgP;

/**
 * 通知栏消息：每条消息一个通知，点开时发出"<包名>.action.notification"广播，带着这条通知（NoticeForm）
 */
public class NotificationHelper {
    /**
     * Channel id and visible name on API 26+.
     */
    private static final String CHANNEL = "notice";
    private final Context context;
    private final NotificationManager manager;
    private final int type;
    private final int icon;
    /**
     * Starts at 1 and grows by one per show; used as both the notification id and the request
     * code.
     */
    private int nextId = 1;
    /**
     * Updated after each successful show; read by getWinningMessage.
     */
    private MsgP lastMessage = null;

    /**
     * type goes into every NoticeForm; icon is the small icon of every notification.
     */
    public NotificationHelper(Context context, int type, int icon) {
        this.context = context;
        this.type = type;
        this.icon = icon;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only on API 26 and later; creating the same channel again
        // only updates it.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** isBack为true（应用在后台）时带声音提示 */
    public void show(MsgP msg, boolean isBack) {
        // Post-increment: the first call uses 1, the next 2, and so on.
        int id = nextId++;
        // Action is the package name plus a fixed suffix, so each app build gets its own action.
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        // Restricting the broadcast to this package means only the app's own receivers get it.
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        // Key "param" holds the form with type, notification id, message id and client URL, so the
        // receiver can act on and cancel the right notification.
        bundle.putSerializable("param", new NoticeForm(type, id, msg.getId(), msg.getClient_url()));
        intent.putExtras(bundle);
        // A distinct request code per id stops FLAG_UPDATE_CURRENT from replacing the extras of
        // earlier pending notifications, because PendingIntents differing only in extras count as
        // the same. FLAG_IMMUTABLE is required on newer API levels.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel-taking builder exists only from API 26.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(msg.getBody())
                .setContentIntent(pending)
                .setAutoCancel(true);
        // Sound only when the app is in the background.
        if (isBack) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager.notify(id, builder.build());
        // Set only after notify, so a failure above leaves the previous value.
        lastMessage = msg;
    }

    public void remove(int id) {
        manager.cancel(id);
    }

    /** id为-1时清除全部 */
    public void clear(int id) {
        // -1 clears every notification of the app, not only those from this helper.
        if (id == -1) {
            manager.cancelAll();
        } else {
            manager.cancel(id);
        }
    }

    /** 最近一条通知的内容 */
    public String getWinningMessage() {
        // Body of the last shown message, or null if none has been shown yet.
        return lastMessage == null ? null : lastMessage.getBody();
    }
}
