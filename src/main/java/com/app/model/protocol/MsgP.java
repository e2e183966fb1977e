/*
 * Push message reply whose id, body, time, icon address and push code are all strings, on top of
 * the common result fields.
 */
package com.app.model.protocol;

/**
 * 推送消息：所属会话sid、客户端地址client_url、已读标记room_id
 */
public class MsgP extends GeneralResultP {
    private String id;
    /**
     * Holds this class's own sid. The getSid and setSid below override GeneralResultP's, so calls
     * through either type reach this field rather than the inherited one.
     */
    private String sid;
    private String body;
    private String client_url;
    /**
     * Kept as the raw string from the reply; nothing here parses it into a date.
     */
    private String created_at;
    private String icon_url;
    private String push_code;
    private String room_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPush_code() {
        return push_code;
    }

    public void setPush_code(String push_code) {
        this.push_code = push_code;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
