/*
 * Broadcast receiver that reads push data from the intent extras and forwards it to the same
 * PushMsgQueue entry points as the intent service. A client id goes to saveClientId and a
 * pass-through payload goes to enqueue. Intents without extras, or with any other action value,
 * are ignored.
 */
package com.app.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.app.util.Logger;

public class MsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.DEBUG) Log.v("XX", "接受推送:onReceive");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, and 0 falls to the default branch.
            int action = bundle.getInt("action"); //获取收到的数据action标识
            if (Logger.DEBUG) Log.i("XX", "获取推送 action=" + action);
            switch (action) {
                case 10002://收到clientid
                    String cid = bundle.getString("clientid");
                    if (!TextUtils.isEmpty(cid)) {
                        if (Logger.DEBUG) Logger.error("XX", "收到cid:" + cid);
                        // The brand string stored with the id matches the one the intent service
                        // passes.
                        PushMsgQueue.getInstance().saveClientId(cid, "getui");
                    } else {
                        if (Logger.DEBUG) Logger.debug("XX", "收到cid为空!");
                    }
                    break;
                case 10001://收到透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        if (Logger.DEBUG)
                            Logger.error("XX", "获取透传数据:" + new String(payload));
                        PushMsgQueue.getInstance().enqueue(payload);
                    } else {
                        if (Logger.DEBUG) Logger.debug("XX", "获取透传数据 payload==null");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
