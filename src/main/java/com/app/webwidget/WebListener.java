/*
 * Host callbacks for WebWidget: the host supplies the page to open through getForm and receives
 * the page title, page finish and main-frame error events.
 */
package com.app.webwidget;

import android.webkit.WebView;

import com.app.controller.Callback;
import com.app.model.param.WebParam;

/**
 * 网页控件的宿主：提供要打开的地址，接收标题、加载完成与错误
 */
public interface WebListener {
    WebParam getForm();

    void getPicture(Callback<String> callback);

    void onFinish();

    void webError();

    void title(String title);

    void onWebViewStatus(int type);

    void onPageFinish(WebView view);
}
