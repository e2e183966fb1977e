/*
 * Hosts a web widget for the page described by the launch parameter, copies the page title into
 * the title bar, and switches between the web view and a network-error view. Setup is spread over
 * three base-class hooks: the widget is created in onCreateWidget, the error view is looked up in
 * onCreateContent, and click listeners are attached in addViewAction. The widget reports back
 * through the WebListener methods here: title changes, errors, page finished and finish requests.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.app.controller.AppController;
import com.app.controller.Callback;
import com.app.model.param.WebParam;
import com.app.webwidget.WebListener;
import com.app.webwidget.WebWidget;
import com.app.widget.CoreWidget;
import com.base.app.edu.R;

/**
 * 网页页面：打开WebParam的地址，标题随网页，返回先回退网页历史，加载失败显示网络错误页
 */
public class WebActivity extends SimpleCoreActivity implements WebListener {
    private WebWidget webWidget = null;
    private View netErrorView = null;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry hides the error view first so the reload can be seen, then reloads the current
            // page.
            if (v.getId() == R.id.btn_network_error) {
                hideNetError();
                webWidget.reload();
            } else if (v.getId() == R.id.view_top_left) {
                // The back area first asks the widget to step back in web history. The activity
                // closes only when the widget returns false.
                if (!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        netErrorView = findViewById(R.id.network_error);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        webWidget = (WebWidget) findViewById(R.id.widget_web);
        WebParam form = getForm();
        // Without a launch parameter the progress display is off.
        webWidget.init(this, "", form != null && form.isShowProgress());
        return webWidget;
    }

    @Override
    protected void addViewAction() {
        showLeftBack(onClickListener);
        ((Button) findViewById(R.id.btn_network_error)).setOnClickListener(onClickListener);
    }

    @Override
    public WebParam getForm() {
        return getParam();
    }

    @Override
    public void getPicture(Callback<String> callback) {
    }

    @Override
    public void onFinish() {
        finish();
    }

    private void hideNetError() {
        netErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
    }

    @Override
    public void webError() {
        // The two views swap visibility, so only one of the error page and the web page is shown
        // at a time.
        netErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }

    @Override
    public void title(String title) {
        setTitle(title);
    }

    @Override
    public void onWebViewStatus(int type) {
    }

    @Override
    public void onPageFinish(WebView view) {
        // 页面加载无误（如出错后返回上一页）时收起网络错误页
        if (!webWidget.isFailed()) {
            hideNetError();
        }
        // 详情页放进来的自定义脚本，在页面加载完成后执行一次
        Object script = AppController.getInstance().get("script", true);
        // A null or empty value is skipped. Otherwise the text runs in the page through a
        // javascript: URL on the view that just finished loading.
        if (script != null && !TextUtils.isEmpty(script.toString())) {
            view.loadUrl("javascript:" + script);
        }
    }
}
