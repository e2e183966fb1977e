/*
 * Shows an article page inside a WebWidget, with a title-bar back arrow, a share button and an
 * error panel that has a refresh button. The share data is read once at creation from the
 * AppController store under "shareB", where FeatureListActivity puts it before opening this
 * screen. When a page finishes loading, any non-empty value stored under "script" is run in the
 * page as a javascript: URL. UMShareAPI is passed the save-state, activity-result and destroy
 * events so the share flow can finish and release.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.app.controller.AppController;
import com.app.controller.Callback;
import com.app.j.WebHelper;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.EduShareB;
import com.app.util.NetUtil;
import com.app.webwidget.WebListener;
import com.app.webwidget.WebWidget;
import com.app.widget.CoreWidget;
import com.base.app.edu.R;
import com.umeng.socialize.UMShareAPI;

public class ArticleWebActivity extends SimpleCoreActivity implements WebListener {
    private WebWidget webWidget = null;
    private View netErrorView = null;
    private Button btnRefresh = null;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_network_error) {
                refresh();
            } else if (v.getId() == R.id.view_top_left) {
                // The widget gets the back press first, so it can step back through page history;
                // the activity finishes only when onKeyDown returns false.
                if (!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                    finish();
                }
            }else if(v.getId() == R.id.view_top_right) {//分享
                // When offline, sharing is skipped and a toast is shown instead.
                if(NetUtil.isConnected(ArticleWebActivity.this))
                WebHelper.share(0,ArticleWebActivity.this,shareB);
                else showToast(getString(R.string.is_not_net_available));
            }
        }
    };



    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        netErrorView = findViewById(R.id.network_error);
        btnRefresh = (Button) findViewById(R.id.btn_network_error);
        // Captured once here, so a later change to the stored "shareB" does not affect this
        // screen's share button.
        shareB=(EduShareB)AppController.getInstance().get("shareB", true);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        webWidget = (WebWidget) findViewById(R.id.widget_web);
        webWidget.init(this, "", true);
        return webWidget;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void addViewAction() {
	showLeftBack(onClickListener);
        setRightPic(R.mipmap.icon_title_share, onClickListener);
        btnRefresh.setOnClickListener(onClickListener);
    }

    private void refresh() {
        // Reverses what webError does: the error panel is hidden and the widget is shown again
        // before the reload starts.
        netErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    @Override
    public WebParam getForm() {
        // When no param was passed, null is returned as it is; otherwise the form is marked as
        // needing login before the widget uses it.
        WebParam form = (WebParam) getParam();
        if (form != null)
            form.setNeedLogin(true);
        return form;
    }

    @Override
    public void getPicture(Callback<String> callback) {
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void webError() {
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


    private EduShareB shareB;
    @Override
    public void onPageFinish(WebView view) {
        // The stored script is read with the false flag only to test whether it is empty, then
        // read again with the true flag to build the URL that runs it.
        String jscript = (String) AppController.getInstance().get("script", false);
        if(!TextUtils.isEmpty(jscript)){
            String js = "javascript:" + AppController.getInstance().get("script", true);
            view.loadUrl(js);
        }
    }

 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that share screens started from this activity can
        // report back.
        UMShareAPI umShareAPI=UMShareAPI.get(this);
        umShareAPI.onActivityResult(requestCode, resultCode, data) ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
