/*
 * Embeds a WebView built in init, which must run before initData, reload, key handling or
 * onDestroy, since those use the view and listener it sets. Navigation requests go to the Weex
 * manager, which decides whether the WebView loads them itself. Titles, finished pages and
 * main-frame errors go to the listener. When enabled, a horizontal progress bar follows loading,
 * and the back key walks the page history before the page gets it.
 */
package com.app.webwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.controller.AppController;
import com.app.model.param.WebParam;
import com.app.presenter.Presenter;
import com.app.widget.CoreWidget;

/**
 * 网页控件：打开宿主给的地址，每个跳转先交给客户端配置（ControllerConfig）拦截，
 * 标题、加载完成与错误交给宿主；返回键先回退网页历史
 */
public class WebWidget extends CoreWidget {
    private WebView webView;
    private ProgressBar progressBar;
    private WebListener listener;
    /** 当前页面是否加载出错：开始加载时清除，主框架出错时置位 */
    private boolean failed;

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** userAgent为空时不改；showProgress为true时显示加载进度 */
    public void init(WebListener listener, String userAgent, boolean showProgress) {
        this.listener = listener;
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(userAgent)) {
            // The extra string is appended to the default agent, so the default identification
            // stays.
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + userAgent);
        }
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // The bar is 6 pixels high and is added after the WebView, so it draws above it.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
        // Copied to a final local so the client below can read it each time a page starts.
        final boolean progress = showProgress;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself.
                return AppController.getInstance().getWeexManager().shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load clears the error flag, so isFailed reflects only the latest page.
                failed = false;
                progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden on finish; it shows again only at the next start, and only if enabled.
                progressBar.setVisibility(View.GONE);
                WebWidget.this.listener.onPageFinish(view);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for sub-resources are ignored; only a failed main document marks the page
                // failed and tells the host.
                if (request.isForMainFrame()) {
                    failed = true;
                    WebWidget.this.listener.webError();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebWidget.this.listener.title(title);
            }
        });
    }

    @Override
    public Presenter getPresenter() {
        // No presenter; the widget reports to its listener directly.
        return null;
    }

    /** 页面创建后打开宿主给的地址 */
    @Override
    public void initData(android.content.Intent intent) {
        WebParam form = listener.getForm();
        // No form, or an empty URL, leaves the WebView blank.
        if (form != null && !TextUtils.isEmpty(form.getUrl())) {
            webView.loadUrl(form.getUrl());
        }
    }

    public boolean isFailed() {
        return failed;
    }

    public void reload() {
        webView.reload();
    }

    /** 返回键：网页能后退时后退并消费事件，否则交给页面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // false lets the page handle back when there is no web history.
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases the WebView, which must not be used after this.
        webView.destroy();
    }
}
