/*
 * Turns raw push payloads into app actions. Once registered on PushMsgQueue, it receives bytes on
 * that queue's worker thread and parses them as MsgP JSON. It drops messages whose sid differs
 * from the session's or that lack a client_url, then routes the rest by URL module and detail to
 * logout, chat, good-luck or notice handling. Handlers post a what-code to the internal Handler,
 * so UI calls and chat listeners run on that Handler's thread. Notice listeners are called
 * directly on the calling thread. The online flag, set from the front end, suppresses the notice
 * and good-luck UI.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.AppManager;
import com.app.model.UserSession;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.MChatB;
import com.app.util.Logger;
import com.json.util.JsonUtil;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

/**
 * 推送消息分类处理类
 *
 */

public class PushMsgHandler implements MessageListener<byte[]> {

    private static PushMsgHandler instance = null;

    /**
     * Written by setOnline. It is read on the worker thread in handleNotice and handleGoodLuck,
     * and on the Handler thread for case 8.
     */
    private boolean online = false;

    private long lastId = -1;//聊天，相关最后的id

    private Set<MessageListener<MChatB>> chatListeners = null;//聊天监听器

    /**
     * Created by the first addNoticeListener call. Copy-on-write, so notifyNotice can iterate
     * while listeners are added or removed.
     */
    private Set<MessageListener<MsgP>> noticeListeners = null;//推送监听器

    /**
     * 内部Handler，为了切换到主线程执行
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 聊天消息 msg.obj = MChatB
                    MChatB mChatB = (MChatB) msg.obj;
                    notifyChat(mChatB);
                    break;
                case 4:// 退出登录消息 msg.obj = sid
                    AppController.getInstance().getWeexManager().showOfflineDialog((String) msg.obj);
                    break;
                case 7:// 系统推送消息
                    AppController.getInstance().getWeexManager().onMessage(msg.obj);
                    break;
                case 8://发送在线状态
                    // online is read when the message is handled, not when setOnline posts it: "0"
                    // is sent for online and "1" for offline.
                    AppManager.getNetwork().sendOnlineStatus(online ? "0" : "1", null);
                    break;
                case 9://好运推送
                    AppManager.getGoodLuckService().showGoodLuck(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void message(byte[] message) {
        // Runs on whichever thread dispatches the hub, which is the PushMsgQueue worker for queued
        // payloads.
        handleRaw(message);
    }

    private PushMsgHandler() {
    }

    /**
     * The first call creates the instance, and with it the Handler bound to the Looper of the
     * calling thread.
     */
    public static PushMsgHandler getInstance() {
        if (instance == null) {
            instance = new PushMsgHandler();
        }
        return instance;
    }

    /**
     * Until this is called, PushMsgQueue dispatches payloads to no listener of this class.
     * Repeated calls add nothing, because the hub stores a listener once.
     */
    public void register() {
        PushMsgQueue.getInstance().addListener(this);
    }

    @Override
    protected void finalize() {
        PushMsgQueue.getInstance().removeListener(this);
    }

    /**
     * 推送消息处理
     *
     * @param message 原始数据
     */
    public void handleRaw(byte[] message) {
        // Decodes with the platform default charset before JSON parsing.
        String dataStr = new String(message);
        MsgP msgProtocol = JsonUtil.fromJson(dataStr, MsgP.class);

        // A push addressed to a different session id is dropped before any routing.
        if (!UserSession.getInstance().getSid().equals(msgProtocol.getSid())) {
            Logger.error("XX", "推送sid不一样");
            return;
        }

        // Without client_url there is no route, so the message is ignored.
        if (TextUtils.isEmpty(msgProtocol.getClient_url())) {
            return;
        }
        //解析出url
        dispatchMsg(msgProtocol);
    }

    /**
     * 按client_url的模块分类处理
     */
    public void dispatchMsg(MsgP msgProtocol) {
        ClientUrl url = new ClientUrl(msgProtocol.getClient_url());//解析出url
        if (url.getModule().equals("users")) {
            if (url.getModuleDetail().equals("logout")) {
                handleLogout(msgProtocol);
            } else if (url.getModuleDetail().equals("message")) {
                // All three parameters must be present and numeric. Otherwise Long.parseLong
                // throws and the exception leaves this method before any handling.
                long sender_id = Long.parseLong(url.getParams().get("sender_id"));//发送者的ID
                long receiver_id = Long.parseLong(url.getParams().get("receiver_id"));//接受者的ID
                long is_point = Long.parseLong(url.getParams().get("is_point"));//是否同时按推送消息处理
                //处理聊天
                handleChat(msgProtocol, sender_id, receiver_id);
                if (is_point == 1) {
                    handleNotice(msgProtocol);
                }
            } else {
                handleNotice(msgProtocol);
            }
        } else if (url.getModule().equals("good_luck")) {
            handleGoodLuck(msgProtocol);
        } else {
            handleNotice(msgProtocol);
        }
    }

    /**
     * 处理退出登录
     */
    private void handleLogout(MsgP msgProtocol) {
        // The sid becomes the argument to showOfflineDialog on the Handler thread.
        sendMessage(4, msgProtocol.getSid());
    }

    /**
     * 处理系统推送消息
     */
    private void handleNotice(MsgP msgProtocol) {
        // The UI callback runs only while offline. Notice listeners and the notice broadcast are
        // notified either way, and on this thread rather than through the Handler.
        if (!online) {
            sendMessage(7, msgProtocol);
        }
        //通知推送监听器
        notifyNotice(msgProtocol);
    }

    /**
     * 处理聊天消息推送
     */
    private void handleChat(MsgP msgProtocol, long sender_id, long receiver_id) {

        // Combines the message fields with the ids parsed from the URL. Chat listeners receive the
        // item later, on the Handler thread.
        MChatB mChatB = new MChatB(msgProtocol.getSid(), msgProtocol.getId(), sender_id,
                receiver_id, msgProtocol.getBody(), msgProtocol.getCreated_at());

        //发送消息到监听器
        sendMessage(2, mChatB);
    }

    /**
     * 处理good_luck推送
     */
    private void handleGoodLuck(MsgP msgProtocol) {
        // While online, a good-luck push is dropped completely, with no listener call or
        // broadcast.
        if (!online) {
            sendMessage(9, msgProtocol);
        }
    }

    /**
     * 统一处理消息放到主线程执行
     *
     * @param what     类型
     * @param protocol 数据
     */
    private void sendMessage(int what, Object protocol) {
        // obtainMessage takes a pooled Message targeted at this handler, so sendToTarget queues it
        // there.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = protocol;
        msg.sendToTarget();
    }

    /**
     * 前端设置的在线状态
     *
     * @param isOnline 是否在线
     */
    public void setOnline(boolean isOnline) {
        // The status report is posted only when the value changes. The foreground callback below
        // runs on every call.
        if (isOnline != online) {
            sendMessage(8, null);
        }
        this.online = isOnline;
        AppController.getInstance().getWeexManager().onForegroundChanged(isOnline);
    }

    /**
     * 通知聊天更新监听模块
     */
    protected void notifyChat(MChatB mChatB) {
        // Listeners run on the Handler thread. The unread-count action is broadcast even when no
        // listener exists.
        if (chatListeners != null) {
            for (MessageListener<MChatB> listener : chatListeners) {
                listener.message(mChatB);
            }
        }
        //发送weex消息广播
        AppController.getInstance().sendAction("action.weex.count.unread");
    }

    /**
     * 通知推送更新监听模块
     */
    protected void notifyNotice(MsgP msgProtocol) {
        // Runs on the caller's thread, which is the worker when reached through handleNotice. The
        // notice action is broadcast even with no listeners.
        if (noticeListeners != null) {
            for (MessageListener<MsgP> listener : noticeListeners) {
                listener.message(msgProtocol);
            }
        }
        //发送weex消息广播
        AppController.getInstance().sendAction("action.weex.notice.message");
    }

    /**
     * 添加推送监听器
     *
     * @param listener 指定的消息监听器
     */
    public void addNoticeListener(MessageListener<MsgP> listener) {
        if (noticeListeners == null) {
            noticeListeners = new CopyOnWriteArraySet<>();
        }

        if (!noticeListeners.contains(listener)) {
            noticeListeners.add(listener);
        }
    }

    /**
     * 移除推送指定的消息监听器
     *
     * @param listener 消息监听器
     */
    public void removeNoticeListener(MessageListener<MsgP> listener) {
        if (noticeListeners != null) {
            noticeListeners.remove(listener);
        }
    }
}
