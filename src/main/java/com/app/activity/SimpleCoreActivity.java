/*
 * Gives activities a title bar by finding its views by id in the current content view. The bar has
 * a centre title, a left back area that can hold text or an image, and a right area that can hold
 * an image or a text button. Setting a picture or text fills the child view, then shows the left
 * or right container and binds the given click listener to the whole container. setTitle skips the
 * bar when the title view is absent. The other methods use the found views directly, so they need
 * the bar in the layout and the content view already set.
 */
package com.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;

/**
 * 带标题栏的页面基类：标题栏（layout_title）左侧返回、中间标题、右侧按钮
 */
public abstract class SimpleCoreActivity extends CoreActivity {

    @Override
    public void setTitle(CharSequence title) {
        // The window title is still set through the superclass, so the activity title and the bar
        // text change together.
        super.setTitle(title);
        TextView view = (TextView) findViewById(R.id.txt_top_center);
        if (view != null) {
            view.setText(title);
        }
    }

    public void setTitleTextSize(int size, boolean bold) {
        TextView view = (TextView) findViewById(R.id.txt_top_center);
        // The one-argument setTextSize takes scaled-pixel units. Bold is drawn by faking it on the
        // paint, not by changing the typeface.
        view.setTextSize(size);
        view.getPaint().setFakeBoldText(bold);
    }

    public void setTitleBackgroundResource(int resId) {
        findViewById(R.id.layout_title).setBackgroundResource(resId);
    }

    /** 显示左侧返回按钮，点击交给listener */
    public void showLeftBack(View.OnClickListener listener) {
        View left = findViewById(R.id.view_top_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(listener);
    }

    public void setLeftText(int resId) {
        TextView view = (TextView) findViewById(R.id.txt_top_left);
        view.setText(resId);
        view.setVisibility(View.VISIBLE);
    }

    public void setLeftPic(int resId, View.OnClickListener listener) {
        ((ImageView) findViewById(R.id.img_top_left)).setImageResource(resId);
        // The image goes into the left image view, while the click is bound to the whole left
        // container through showLeftBack.
        showLeftBack(listener);
    }

    public void setRightPic(int resId, View.OnClickListener listener) {
        ImageView view = (ImageView) findViewById(R.id.img_top_right);
        view.setImageResource(resId);
        view.setVisibility(View.VISIBLE);
        showRight(listener);
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        TextView view = (TextView) findViewById(R.id.btn_top_right);
        view.setText(resId);
        view.setVisibility(View.VISIBLE);
        showRight(listener);
    }

    /**
     * Shared by both right-side setters. Because the listener sits on the container, tapping
     * anywhere in it fires, not only on the image or the text.
     */
    private void showRight(View.OnClickListener listener) {
        View right = findViewById(R.id.view_top_right);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }
}
