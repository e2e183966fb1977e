/*
 * Logging wrapper over android.util.Log that writes nothing unless the static DEBUG flag is true.
 * The long-named methods are aliases that call the one-letter ones.
 */
package com.app.util;

import android.util.Log;

/**
 * 日志：只有DEBUG打开时才输出
 */
public class Logger {
    /** 调试日志开关，唯一的标志 */
    public static boolean DEBUG = false;

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        // log and debug both write at debug level.
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void print(String msg) {
        // print writes at debug level under the fixed tag "print".
        d("print", msg);
    }
}
