/*
 * Vertical picker built from text rows in one LinearLayout, padded with offset blank rows above
 * and below so the first and last items can reach the middle. A tap calls setSeletion, which
 * recolours the rows, scrolls the chosen row to the middle and notifies the listener. Scrolling by
 * hand recomputes the index from the scroll offset and notifies only when it changes. setOffset
 * must come before setItems, because setItems adds the padding rows.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * 选择滚轮：竖排的选项，上下各留offset个空行；点选或滚到中间的一项即选中
 */
public class WheelScrollView extends ScrollView {

    /** 选中变化 */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Sole child of the ScrollView; child i + offset holds item i.
     */
    private final LinearLayout container;
    private List<String> items;
    private int offset = 1;
    private int selection = 0;
    private OnWheelViewListener listener;

    public WheelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> items) {
        this.items = items;
        container.removeAllViews();
        // Blank rows get index -1, so they have no click handler.
        for (int i = 0; i < offset; i++) {
            container.addView(row("", -1));
        }
        for (int i = 0; i < items.size(); i++) {
            container.addView(row(items.get(i), i));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(row("", -1));
        }
    }

    private TextView row(String text, final int index) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // All rows share the same padding and default text size, so they come out the same height,
        // which the scroll math below relies on.
        view.setPadding(0, 24, 0, 24);
        if (index >= 0) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSeletion(index);
                }
            });
        }
        return view;
    }

    /** 选中第index项并滚到中间 */
    public void setSeletion(int index) {
        // An out-of-range index, or no items yet, is ignored and leaves the selection unchanged.
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        selection = index;
        for (int i = 0; i < items.size(); i++) {
            ((TextView) container.getChildAt(i + offset)).setTextColor(i == index ? 0xFF3D8BD9 : 0xFF999999);
        }
        View row = container.getChildAt(index + offset);
        // Leaves offset rows above the chosen one. With offset 1 and row height 60, item 2 is
        // child 3 at top 180, so the scroll target is 120 and the item lands in the middle row.
        smoothScrollTo(0, row.getTop() - row.getHeight() * offset);
        if (listener != null) {
            listener.onSelected(selection, items.get(selection));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View first = container.getChildAt(0);
        if (items != null && first != null && first.getHeight() > 0) {
            // Rounding the offset over the row height gives the middle item. Example: height 60
            // and offset 130 give round(2.17) = 2, clamped to the item range.
            int index = Math.min(Math.max(Math.round(t / (float) first.getHeight()), 0), items.size() - 1);
            // Notifies only on a change, so repeated scroll events over the same row stay silent.
            if (index != selection) {
                selection = index;
                if (listener != null) {
                    listener.onSelected(selection, items.get(selection));
                }
            }
        }
    }
}
