package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in (see PullToRefreshBase): a pull-to-refresh ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        // the library's loading header and footer frame the rows, so row positions start at 1
        list.addHeaderView(new View(context), null, false);
        list.addFooterView(new View(context), null, false);
        return list;
    }
}
