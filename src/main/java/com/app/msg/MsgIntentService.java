/*
 * Push SDK service callbacks that feed the app's push pipeline. A newly issued client id is handed
 * to PushMsgQueue to store, and each pass-through payload is enqueued there for its worker thread
 * to dispatch. Command results are routed by action code to a tag-result handler or a feedback
 * handler, and both of them only log. The remaining callbacks log or do nothing.
 */
package com.app.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.util.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

/**
 * 个推的IntentService
 *
 */
public class MsgIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {

        Log.d("MsgIntentService", " -------> " + clientid);
        // Blank ids are ignored, so an empty callback never replaces the stored client id.
        // saveClientId itself stores and refreshes only when the id differs from the saved one.
        if (!TextUtils.isEmpty(clientid)) {
            PushMsgQueue.getInstance().saveClientId(clientid, "getui");
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // The payload is logged before the null check, so a missing payload prints "null" rather
        // than throwing.
        Logger.info("ansen", "推送内容:" + (payload != null ? new String(payload) : null));
        if (payload != null) {
            // enqueue only queues the bytes. Parsing and routing happen later on the PushMsgQueue
            // worker thread, not in this callback.
            PushMsgQueue.getInstance().enqueue(payload);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("MsgIntentService", "onReceiveCommandResult -> ");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("MsgIntentService", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();
        // Each cast assumes the message object for that action code is the matching subclass.
        // Other action codes are only logged above.
        if (action == 10009) {//设置标签结果
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {//回执结果
            handleFeedback((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleSetTagResult(SetTagCmdMessage message) {

        String sn = message.getSn();
        String code = message.getCode();

        // This default text remains for any code not listed in the switch.
        String text = "设置标签失败, 未知异常";
        // code must be a decimal integer string. Otherwise Integer.valueOf throws
        // NumberFormatException and the result line is not logged.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        // The outcome is only logged; nothing else in the app is told of it.
        Log.d("MsgIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Gathers the receipt fields into one debug log line and has no other effect.
     */
    private void handleFeedback(FeedbackCmdMessage message) {
        String appid = message.getAppid();
        String taskid = message.getTaskId();
        String actionid = message.getActionId();
        String result = message.getResult();
        long timestamp = message.getTimeStamp();
        String cid = message.getClientId();

        Log.d("MsgIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid
                + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
