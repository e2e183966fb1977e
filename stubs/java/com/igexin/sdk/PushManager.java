package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's entry point (the SDK is not served): the client id is made
 * once per install and kept; registering the app's message service hands it that client id.
 */
public class PushManager {
    private static PushManager instance = null;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        getClientid(context);
    }

    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", getClientid(context));
        context.startService(intent);
    }
}
