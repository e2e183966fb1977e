/*
 * Holds the unread notices shown in the notification popup. The list starts from the stored
 * messages with no room id, newest first, and grows at the front as new notices arrive. New
 * notices come on the push thread and are moved to the main thread before the list is touched. The
 * constructor registers the presenter as a notice listener; unregister must be called to stop
 * updates.
 */
package com.brinolix.app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.protocol.MsgP;
import com.app.msg.MessageListener;
import com.app.msg.PushMsgHandler;
import com.app.presenter.Presenter;
import com.app.service.MessageManager;
import com.brinolix.app.view.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知弹窗的列表：未读的消息，新到的通知加在最前；关掉的一条从列表移除
 */
public class MessageListPresenter extends Presenter implements MessageListener<MsgP> {
    private final EmptyStateView view;
    /**
     * Kept newest first; the adapter reads it directly through getMessages.
     */
    private final List<MsgP> messages = new ArrayList<>();

    public MessageListPresenter(EmptyStateView view) {
        this.view = view;
        // Only messages with an empty room id are kept; others are skipped.
        for (MsgP msg : MessageManager.getMsgList()) {
            if (TextUtils.isEmpty(msg.getRoom_id())) {
                // Adding each at the front reverses the stored order: a, b, c become c, b, a.
                messages.add(0, msg);
            }
        }
        // Registered from the constructor on, so notices can arrive before the page finishes
        // setting up.
        PushMsgHandler.getInstance().addNoticeListener(this);
    }

    public List<MsgP> getMessages() {
        return messages;
    }

    public MsgP getMessage(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return messages.get(position);
    }

    /** 全部忽略：清空列表 */
    public void init() {
        messages.clear();
    }

    /** 这条消息已处理（关掉），从列表移除 */
    public void onMessageReceived(MsgP msg) {
        // Removes by equals; nothing happens if the message is not in the list.
        messages.remove(msg);
    }

    public void updateEmptyState() {
        view.showEmptyState(messages.isEmpty());
    }

    /**
     * Call before dropping the presenter, or the listener keeps receiving notices.
     */
    public void unregister() {
        PushMsgHandler.getInstance().removeNoticeListener(this);
    }

    /** 新到的通知（来自推送线程，交给主线程） */
    @Override
    public void message(final MsgP msg) {
        // Posting to the main looper keeps every list change on the UI thread, in arrival order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messages.add(0, msg);
                updateEmptyState();
            }
        });
    }
}
