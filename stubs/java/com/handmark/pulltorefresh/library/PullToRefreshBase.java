package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the PullToRefresh library (not served): wraps a scrolling view; a drag past its top
 * edge calls onPullDownToRefresh, past its bottom edge onPullUpToRefresh, once per gesture, until
 * onRefreshComplete ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener2<T> listener;
    private boolean refreshing = false;
    private float downY;
    private final int threshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The pull distance here is three touch slops, with no header drawn; the library instead
        // compares the pull with its loading header's height and shows that header.
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(event);
            if (direction != 0 && !refreshing && listener != null) {
                refreshing = true;
                // Both directions fire with no mode check, unlike the library, whose default mode
                // allows only pulling down from the start.
                if (direction > 0) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            }
        }
        return true;
    }

    /** 1 for a pull down at the top edge, -1 for a pull up at the bottom edge, else 0. */
    private int pullDirection(MotionEvent event) {
        float dy = event.getY() - downY;
        if (dy > threshold && !refreshableView.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -threshold && !refreshableView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
