/*
 * Callback to a page carrying a label string and a result object, as with the share result.
 */
package com.app.weex;

/**
 * 页面调用的回调，带回一个值与一个结果对象
 */
public interface WeexCallback {
    void weexCallback(String value, Object result);
}
