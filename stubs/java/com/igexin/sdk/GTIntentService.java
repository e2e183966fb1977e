package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the Getui push SDK's message service (the SDK is not served). It is started with an
 * intent whose extra "action" says what arrived: 10001 a payload (extra "payload"), 10002 a client
 * id (extra "clientid"), and hands it to the app's callbacks.
 */
public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(android.content.Context context, int pid);

    public abstract void onReceiveClientId(android.content.Context context, String clientid);

    public abstract void onReceiveMessageData(android.content.Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(android.content.Context context, boolean online);

    public abstract void onReceiveCommandResult(android.content.Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int action = intent.getIntExtra("action", 0);
            if (action == 10001) {
                onReceiveMessageData(this, new GTTransmitMessage(getPackageName(),
                        intent.getByteArrayExtra("payload"), PushManager.getInstance().getClientid(this)));
            } else if (action == 10002) {
                onReceiveClientId(this, intent.getStringExtra("clientid"));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
