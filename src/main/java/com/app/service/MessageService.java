/*
 * Android service that hands its lifecycle to a ServiceMain supplied by the subclass. onCreate
 * gets it and initialises it, start commands are forwarded to it, and onDestroy tears it down.
 * Binding is not supported.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Description: 消息接收器服务
 */
public abstract class MessageService extends Service {
    private ServiceMain main = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts a sticky service, it delivers a null intent, and that intent is
        // skipped here.
        if (intent != null)
            main.onStartCommand(intent);
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        main = getServiceMain();
        main.init(this);
    }

    @Override
    public void onDestroy() {
        main.onDestroy();
        super.onDestroy();
    }

    protected abstract ServiceMain getServiceMain();
}
