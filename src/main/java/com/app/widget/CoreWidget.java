/*
 * Base class for views placed in a page that forward the page's lifecycle, key events and Intent.
 * Every hook is an empty default that a subclass overrides as needed. The one exception is
 * onCreate, which passes the Intent on to initData.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.app.presenter.Presenter;

/**
 * 页面中的控件基类：接收所在页面的生命周期、按键与Intent
 */
public abstract class CoreWidget extends FrameLayout {

    /**
     * Constructor for creating the widget in code.
     */
    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each subclass supplies the presenter it works with.
     */
    public abstract Presenter getPresenter();

    /** 页面创建后，用页面的Intent初始化 */
    public void onCreate(Intent intent) {
        // Callers can override initData alone and leave the onCreate routing in place.
        initData(intent);
    }

    /**
     * Empty by default; the Intent is the page's own, as passed to onCreate.
     */
    public void initData(Intent intent) {
    }

    /**
     * Called with a later Intent; initData is not re-run.
     */
    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onCancelProgress() {
    }

    /**
     * Both key hooks return false unless overridden, so the key is reported as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
