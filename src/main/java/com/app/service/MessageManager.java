/*
 * Keeps a process-wide list of MsgP push messages and stores it in the "msgList" SharedPreferences
 * file. Each message is Java-serialized, Base64-encoded and saved under "msgList_<index>", and the
 * count is saved under "msgList_size". setContext must be called before saveMsgList or
 * loadMsgList, because both open the preferences through the stored context. A message counts as
 * unread while its room id is empty. Marking it read sets the room id to ">_<", and loading or
 * marking messages turns the red dot on or off through YYServiceMain.
 */
package com.app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import com.app.model.protocol.MsgP;
import com.app.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageManager {
    private static MessageManager _instance = null;

    private Context context;

    /**
     * Static and shared: YYServiceMain reads and changes it directly, and getMsgList returns this
     * same list object.
     */
    protected static ArrayList<MsgP> msgList = new ArrayList<>();

    private MessageManager() {
        Logger.info("XX", "MessageManager:推送管理启动");
    }

    public static MessageManager instance() {
        if (_instance == null)
            _instance = new MessageManager();
        return _instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static ArrayList<MsgP> getMsgList() {
        return msgList;
    }

    /**
     * Returns null when the key is absent or empty, or when decoding or deserializing fails; those
     * exceptions are printed, not rethrown.
     */
    public MsgP loadMsg(SharedPreferences sp, String key) {
        MsgP lesson = null;
        String str = sp.getString(key, null);
        if (!TextUtils.isEmpty(str)) {
            byte[] buffer = Base64.decode(str.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                lesson = (MsgP) objectInputStream.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return lesson;
    }

    // 存
    public void saveMsg(MsgP lesson, Editor edit, String key) {

        // 3000 is only the starting capacity; the stream grows as bytes are written.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(3000);
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(lesson);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String val = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        edit.putString(key, val);
    }

    public void saveMsgList(List<MsgP> list) {

        SharedPreferences sp = context.getSharedPreferences("msgList", context.MODE_PRIVATE);
        Editor edit = sp.edit();
        // Only keys 0 to size-1 are rewritten. If 5 messages were saved and then 3, msgList_3 and
        // msgList_4 remain in the file, but loadMsgList stops at msgList_size = 3 and ignores
        // them.
        edit.putInt("msgList_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            edit.remove("msgList_" + i);
            saveMsg(list.get(i), edit, "msgList_" + i);
        }
        // commit writes the changes synchronously before returning.
        edit.commit();
    }

    public void loadMsgList(List<MsgP> list) {
        SharedPreferences sp = context.getSharedPreferences("msgList", context.MODE_PRIVATE);
        // The caller's list is emptied first, so loading replaces its contents. Entries that fail
        // to load are skipped, so the list can end up shorter than the stored size.
        list.clear();
        int size = sp.getInt("msgList_size", 0);
        for (int i = 0; i < size; i++) {
            MsgP MsgP = loadMsg(sp, "msgList_" + i);
            if (MsgP != null) {
                list.add(MsgP);

                // An unread entry turns the red dot on; nothing here turns it off.
                if (TextUtils.isEmpty(MsgP.getRoom_id())) {
                    // 显示红点
                    YYServiceMain.instance().showNotificationRedDot(true);
                }
            }
        }
    }

    // 设置已读信息
    public void setReadMessage(MsgP msgP) {
        // Every entry whose id matches is marked read. hasUnread records whether any other entry
        // still has an empty room id.
        boolean hasUnread = false;
        for (int i = 0; i < msgList.size(); i++) {
            MsgP list = msgList.get(i);
            if (list.getId().equals(msgP.getId())) {
                list.setRoom_id(">_<"); // 用于标示已读
            } else {
                // 还有未读
                if (TextUtils.isEmpty(list.getRoom_id())) {
                    hasUnread = true;
                }
            }
        }
        // While something stays unread, the method returns before saving, so the read mark exists
        // only in memory here. YYServiceMain.onEventMainThread(MsgP) saves the list after calling
        // this method.
        if (hasUnread) {
            // 显示红点
            YYServiceMain.instance().showNotificationRedDot(true);
            return;
        }
        // 没有未读了
        YYServiceMain.instance().showNotificationRedDot(false);
        saveMsgList(getMsgList());
    }
}
