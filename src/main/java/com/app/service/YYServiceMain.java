/*
 * Concrete ServiceMain, created lazily as a singleton, that turns push payloads into
 * notifications. It also keeps the shared MessageManager list and the message activity's red dot
 * in step. initService registers for raw payloads with PushMsgQueue and for Integer and MsgP
 * events with EventBus, and onDestroyService removes both registrations. message parses each JSON
 * payload into a MsgP, drops it if its sid differs from the session's, records it, and shows a
 * notification unless it links to users/logout or users/message. The red dot reaches the screen
 * only through the BaseMessageActivity set here, which is sent 11 to show it and 12 to hide it.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;

import com.json.util.JsonUtil;
import com.app.activity.BaseMessageActivity;
import com.app.controller.PushRegistry;
import com.app.helper.AppHelper;
import com.app.model.UserSession;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.msg.PushMsgHandler;
import com.app.msg.PushMsgQueue;
import com.app.util.Logger;
import com.app.widget.NotificationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import yiyuan.app.yiyuans.com.base_product.R;

public class YYServiceMain extends ServiceMain
{

    /**
     * The same object is reached from MessageManager to update the red dot.
     */
    private static YYServiceMain _instance = null;
    private MessageManager messageManager;

    private YYServiceMain()
    {
    }

    public static YYServiceMain instance()
    {
        if (_instance == null)
            _instance = new YYServiceMain();
        return _instance;
    }

    public void setBaseMessageActivity(BaseMessageActivity baseMessageActivity)
    {
        this.baseMessageActivity = baseMessageActivity;
    }

    /**
     * Set by aroundChange from the "back" extra and passed along with every notification shown.
     */
    private boolean isBack = false;
    private BaseMessageActivity baseMessageActivity = null;
    private NotificationHelper notificationManager = null;

    @Override
    protected void initService(Context ctx)
    {
        Logger.error("XX", "服务初始化");
        messageManager = MessageManager.instance();
        messageManager.setContext(ctx);
        notificationManager = new NotificationHelper(ctx, 1, R.mipmap.ic_launcher);
        regMsg();
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void cid(String cid, String x)
    {
        PushRegistry.getInstance().register(cid, x);
    }

    @Override
    public void message(byte[] bytes)
    {
        MsgP msgP = JsonUtil.fromJson(new String(bytes), MsgP.class);

        // A payload for another session's sid is dropped before it is recorded or shown.
        if (!UserSession.getInstance().getSid().equals(msgP.getSid()))
        {
            Logger.error("XX", "推送sid不一样");
            return;
        }

        ClientUrl clientUrl = new ClientUrl(msgP.getClient_url());
        Logger.info("XX", "服务消息: " + msgP.getId());
        AppHelper.record(msgP);
        // For example, module "users" with detail "logout" is recorded but not shown, "users" with
        // any other detail besides "message" is shown, and every other module is shown.
        if (clientUrl.getModule().equals("users"))
        {
            if (!clientUrl.getModuleDetail().equals("logout") && !clientUrl.getModuleDetail().equals("message"))
            {
                addMessage(msgP);
            }
        } else
        {
            addMessage(msgP);
        }

    }

    private void addMessage(MsgP msgP)
    {
        // Only shows a system notification; msgList is changed separately through the MsgP event
        // below.
        notificationManager.show(msgP, isBack);
    }

    @Override
    protected void aroundChange(Intent intent)
    {
        // A missing "back" extra counts as false, and the same value is passed on to
        // PushMsgHandler.
        isBack = intent.getBooleanExtra("back", false);
        PushMsgHandler.getInstance().setOnline(isBack);
        if (isBack)
        {
        } else
        {
        }
    }

    private void regMsg()
    {
        PushMsgQueue.getInstance().addListener(this);
    }

    private void unRegMsg()
    {
        PushMsgQueue.getInstance().removeListener(this);
    }

    public void removeOneNotification(int notificationId)
    {
        if (notificationManager != null)
        {
            notificationManager.remove(notificationId);
        }
    }

    public void removeAllNotification()
    {
        if (notificationManager != null)
        {
            notificationManager.clear(-1); // 取消所有消息
        }
    }

    /**
     * 推送中奖消息
     */
    public String isWinningMessage()
    {
        // Returns null until initService has created the helper.
        if (notificationManager != null)
        {
            return notificationManager.getWinningMessage();
        }
        return null;
    }

    @Override
    protected void onDestroyService()
    {
        unRegMsg();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer code)
    {
        // Creates the manager if it is missing, using the context stored by init.
        if (messageManager == null)
        {
            messageManager = MessageManager.instance();
            messageManager.setContext(ctx);
        }
        Logger.info("XX", "YYServiceMain:onEventMainThread:Integer");
        // Code 2 marks every stored message read, hides the dot and saves. Code 3 only saves the
        // current list. Any other code does nothing beyond logging.
        if (code == 2)
        {// 全部为已读
            for (int i = 0; i < MessageManager.msgList.size(); i++)
            {
                MessageManager.msgList.get(i).setRoom_id(">_<");
            }
            showNotificationRedDot(false);
            messageManager.saveMsgList(MessageManager.msgList);
        } else if (code == 3)
        {
            messageManager.saveMsgList(MessageManager.msgList);
        }
    }

    // 若有新的推送消息到来，更新未读
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgP msgP)
    {
        if (messageManager == null)
        {
            messageManager = MessageManager.instance();
            messageManager.setContext(ctx);
        }
        Logger.info("XX", "YYServiceMain:onEventMainThread:MsgP");
        // A MsgP whose room id is ">_<" is a read mark matched by id. Any other MsgP is appended
        // as new and unread, even if an entry with the same id is already in the list.
        if (msgP.getRoom_id() != null && msgP.getRoom_id().equals(">_<"))
        {// 设置已读
            Logger.info("XX", "设置已读消息: " + MessageManager.getMsgList().size());
            messageManager.setReadMessage(msgP);
        } else
        {// 若有新的推送消息到来，存信息
            Logger.info("XX", "存消息: " + msgP.getId());
            MessageManager.getMsgList().add(msgP);
            showNotificationRedDot(true);
        }
        // Saving happens in both branches, which also covers setReadMessage returning early while
        // messages are still unread.
        messageManager.saveMsgList(MessageManager.getMsgList());

        if (baseMessageActivity != null)
        {
            baseMessageActivity.checkMessage();
        }
    }

    public void showNotificationRedDot(boolean show)
    {
        // Nothing happens when no activity has been set.
        if (show)
        {
            if (baseMessageActivity != null)
            {
                baseMessageActivity.onEventMainThread(11);
            }
        } else
        {
            if (baseMessageActivity != null)
            {
                baseMessageActivity.onEventMainThread(12);
            }
        }
    }
}
