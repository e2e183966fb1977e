/*
 * Notice data passed between pages, with all four fields final and set only by the constructor. As
 * an ActivityParam it is Serializable and can travel in an Intent. The notice id is an int, while
 * the message id is a String.
 */
package com.app.model.notice;

import com.app.model.param.ActivityParam;

/**
 * 通知栏里的一条通知：类型、通知号、消息号与要打开的客户端地址
 */
public class NoticeForm extends ActivityParam {
    private final int type;
    private final int id;
    private final String msgId;
    private final String clientUrl;

    public NoticeForm(int type, int id, String msgId, String clientUrl) {
        this.type = type;
        this.id = id;
        this.msgId = msgId;
        this.clientUrl = clientUrl;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getClientUrl() {
        return clientUrl;
    }
}
