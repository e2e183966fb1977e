/*
 * Base hub that fans raw byte payloads out to registered listeners. The listener set is created on
 * the first add. dispatch calls each listener in turn on the caller's thread, and does nothing
 * before any listener exists.
 */
package com.app.msg;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

/**
 * 消息总线
 *
 */
public abstract class ByteMessageHub {

    /**
     * Copy-on-write, so dispatch iterates a snapshot, and listeners may add or remove themselves
     * during a dispatch.
     */
    private Set<MessageListener<byte[]>> listeners = null;

    /**
     * 添加消息监听
     *
     * @param listener 指定的消息监听器
     */
    public void addListener(MessageListener<byte[]> listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<MessageListener<byte[]>>();
        }

        // Adding the same listener twice stores it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除指定的消息监听器
     *
     * @param listener 消息监听器
     */
    public void removeListener(MessageListener<byte[]> listener) {

        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 给**所有**监听此消息源的监听者发送一个消息
     *
     * @param message 消息
     */
    public void dispatch(byte[] message) {

        if (listeners != null) {
            for (MessageListener<byte[]> listener : listeners) {
                listener.message(message);
            }
        }
    }
}
