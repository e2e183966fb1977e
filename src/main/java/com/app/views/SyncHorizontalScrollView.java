/*
 * Horizontal scroll view that shows or hides left and right arrow views as its scroll offset
 * changes. setNavViews must be called first; until then, scroll changes update nothing.
 */
package com.app.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 标签栏横向滚动：内容超出时显示左右箭头，滚动到哪一边就隐藏那一边的箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View nav;
    private ImageView leftImage;
    private ImageView rightImage;
    /**
     * The arrow check compares against the screen width, not this view's width.
     */
    private int screenWidth;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavViews(View nav, ImageView leftImage, ImageView rightImage, Activity activity) {
        this.nav = nav;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        updateArrows(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrows(l);
    }

    private void updateArrows(int left) {
        // Nothing happens before the nav views are set, or while there is no child to measure.
        if (nav == null || getChildCount() == 0) {
            return;
        }
        int contentWidth = getChildAt(0).getMeasuredWidth();
        leftImage.setVisibility(left > 0 ? View.VISIBLE : View.GONE);
        // The right arrow shows while the content from the scroll offset onward is wider than the
        // screen. Example: content 1500, screen 1080 and offset 300 leave 1200, so it shows; at an
        // offset of 420 or more it hides.
        rightImage.setVisibility(contentWidth - left > screenWidth ? View.VISIBLE : View.GONE);
    }
}
