/*
 * Serializable chat message built in one step through its six-argument constructor, with bean
 * setters to change fields afterwards.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class MChatB implements Serializable {
    private String sid;
    private String id;
    /**
     * Sender and receiver ids are longs while the message id is a string, so the two kinds of id
     * cannot be compared directly.
     */
    private long sender_id;
    private long receiver_id;
    private String body;
    private String created_at;

    /**
     * The only constructor. Declaring it removes Java's default no-argument constructor, so every
     * instance must supply all six values in the order sid, id, sender, receiver, body, time.
     */
    public MChatB(String sid, String id, long sender_id, long receiver_id, String body, String created_at) {
        this.sid = sid;
        this.id = id;
        this.sender_id = sender_id;
        this.receiver_id = receiver_id;
        this.body = body;
        this.created_at = created_at;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSender_id() {
        return sender_id;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public long getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(long receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
