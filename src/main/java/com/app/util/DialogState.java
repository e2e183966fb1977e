/*
 * Global flag that callers read and set so that only one confirm dialog shows at a time.
 */
package com.app.util;

/**
 * 全局只显示一个确认框
 */
public class DialogState {
    public static boolean showing = false;
}
