/*
 * Single-method callback that receives one message of type T per call.
 */
package com.app.msg;

/**
 * 消息监听器
 */
public interface MessageListener<T> {
    void message(T message);
}
