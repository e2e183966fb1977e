/*
 * Shared push pipeline. Push callbacks enqueue raw payloads, and a background worker started by
 * start() takes them one at a time. Each payload is dispatched to the hub's listeners, such as
 * PushMsgHandler, and the parsed message is cached for an arrival report. After ten seconds with
 * no new payload, the worker posts to the internal Handler. The Handler drains the cache into one
 * report of joined message ids and push codes. The class also stores the push client id and
 * refreshes requests when that id changes.
 */
package com.app.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.controller.DataCallback;
import com.app.model.UserSession;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MsgP;
import com.app.util.Logger;
import com.igexin.sdk.PushManager;
import com.json.util.JsonUtil;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 推送消息队列
 *
 */
public class PushMsgQueue extends ByteMessageHub {

    private static PushMsgQueue instance = null;

    /**
     * Guards the worker launch in start(). The worker loop runs while this is true, and nothing
     * here sets it back to false.
     */
    private boolean started = false;//消息队列在运行

    private LinkedBlockingDeque<byte[]> byteQueue = null;//消息的队列

    private Thread worker = null;

    /**
     * Time the last payload was dequeued, where 0 means no report is pending. The worker writes
     * it, and a successful report resets it.
     */
    private long lastReceiveTime = 0;//最后接受时间

    /**
     * Parsed messages awaiting the arrival report. The worker fills it and the Handler drains it.
     */
    private LinkedBlockingDeque<MsgP> msgQueue = new LinkedBlockingDeque<>();//缓存的消息

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5://上报推送是否接受到
                    if (msgQueue.size() > 0) {
                        boolean isFirst = true;
                        StringBuilder sb = new StringBuilder();//上报给后端的push_code
                        StringBuilder msg_id = new StringBuilder();//得到的消息ID
                        // Every cached message is removed. Those without a push_code are left out
                        // of both strings.
                        while (msgQueue.size() > 0) {
                            MsgP mMsgP = msgQueue.removeFirst();
                            // Example: messages with codes a and b and ids 1 and 2 give "a,b" and
                            // "1,2". Commas go only between included entries, so both lists stay
                            // aligned.
                            if (!TextUtils.isEmpty(mMsgP.getPush_code())) {
                                //添加","分割
                                if (isFirst) {
                                    isFirst = false;
                                } else {
                                    sb.append(",");
                                    msg_id.append(",");
                                }
                                sb.append(mMsgP.getPush_code());
                                msg_id.append(mMsgP.getId());
                            }
                        }
                        Logger.info("ansen", "所有消息id:" + msg_id.toString() + " code:" + sb.toString());
                        // If no cached message had a push_code, both strings are empty but report
                        // is still called.
                        com.app.controller.PushManager.getReporter().report(msg_id.toString(), sb.toString(), "arrived", new DataCallback<GeneralResultP>() {
                            @Override
                            public void dataCallback(GeneralResultP object) {
                                onResult(object);
                            }

                            public void onResult(GeneralResultP result) {
                                // Resetting lastReceiveTime to 0 stops the worker from posting
                                // further reports until a new payload arrives. Without success it
                                // stays set, and the worker keeps posting, which finds an empty
                                // cache and does nothing.
                                if (result != null && result.getError() == 0) {
                                    //上报成功
                                    lastReceiveTime = 0;
                                    msgQueue.clear();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * 推送控制器
     */
    private AppRouter pushController;

    private PushMsgQueue() {
        // The router is fetched once here; saveClientId later uses its request manager.
        pushController = AppController.getRouter();
        byteQueue = new LinkedBlockingDeque<>();
    }

    public static PushMsgQueue getInstance() {
        if (instance == null) {
            instance = new PushMsgQueue();
        }
        return instance;
    }

    /**
     * 保存 ClientId
     *
     * @param clientId 客户端ID
     */
    public void saveClientId(String clientId, String brand) {
        String localId = UserSession.getInstance().getClientId();
        // Stores the id and brand, and refreshes requests, only for a first or changed id. A
        // repeated callback with the same id does nothing.
        if (TextUtils.isEmpty(localId) || !localId.equals(clientId)) {//client_id发生变化
            UserSession.getInstance().saveClientId(clientId, brand);
            pushController.getRequestManager().refresh();//若客户端ID发生了变化则需执行
        }
    }

    public void enqueue(byte[] message) {
        if (message != null) {
            byteQueue.add(message);
        }
    }

    /**
     * 启动推送
     */
    public void start() {
        // SDK initialisation and service registration run on every call; only the worker launch is
        // guarded by started.
        Context mContext = UserSession.getInstance().getContext();
        //初始化个推
        PushManager.getInstance().initialize(mContext, null);
        //注册透传消息接收
        PushManager.getInstance().registerPushIntentService(mContext, UserSession.getInstance().getAppConfig().intentServiceClass);
        Logger.log("msg", "getuiService....start");
        if (!started) {
            started = true;
            startWorker();
            if (Logger.DEBUG) Logger.error("msg", "startMsgService");
        }
    }

    /**
     * 启动消息处理线程
     */
    private void startWorker() {
        // A new thread is created only when none exists or the previous one has ended.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread() {
                @Override
                public void run() {
                    try {
                        // Each pass handles at most one payload. After a payload the loop
                        // continues without sleeping, so a backlog drains quickly. Otherwise it
                        // sleeps one second.
                        while (started) {
                            long currentMilliseconds = System.currentTimeMillis();
                            if (byteQueue.size() > 0) {
                                byte[] message = byteQueue.removeFirst();//删除并返回第一个数据
                                // Listeners are called on this worker thread, so any UI work must
                                // be moved to another thread by the listener.
                                notifyBytes(message);//分发给监听者
                                MsgP parser = JsonUtil.fromJson(message, MsgP.class);//解析数据
                                //缓存消息,待上报
                                addMsg(parser);
                                // Each payload restarts the ten-second quiet window before a
                                // report.
                                lastReceiveTime = currentMilliseconds;
                                continue;
                            } else if (currentMilliseconds - lastReceiveTime >= 10 * 1000 && lastReceiveTime != 0) {
                                //超过10秒无新消息,通知后端已收到
                                Message msg = handler.obtainMessage();
                                // Example: the last payload is dequeued at time t and the queue
                                // stays empty. From t+10000 ms, what 5 is posted on every pass
                                // until a successful report resets lastReceiveTime to 0.
                                msg.what = 5;
                                msg.sendToTarget();
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt is only logged, and the loop keeps running while
                                // started is true.
                                if (Logger.DEBUG) e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        if (Logger.DEBUG) e.printStackTrace();
                        // Any other exception re-enters run on this same thread, restarting the
                        // loop while started is true.
                        run();//尝试恢复
                    }
                }
            };
            worker.start();
        }
    }

    private void addMsg(MsgP message) {
        msgQueue.add(message);
    }

    public void notifyBytes(byte[] bytes) {
        // Passes each payload dequeued by the worker to the base hub's listeners.
        super.dispatch(bytes);
    }
}
