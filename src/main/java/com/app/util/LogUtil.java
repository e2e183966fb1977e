/*
 * Forwards error logs to Logger, so output follows Logger.DEBUG.
 */
package com.app.util;

/**
 * 日志（同Logger，受同一个开关控制）
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
