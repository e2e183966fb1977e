/*
 * Shows each interest from the presenter as a checkbox and keeps the checked state per position in
 * a map, which a caller can pass in to restore an earlier selection. Each toggle rebuilds the
 * whole selection from that map and hands it to the presenter as two comma-joined strings, ids and
 * names, in position order.
 */
package com.app.a;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.h.StudentInfoPresenter;
import com.app.model.protocol.bean.CategoriesB;

import java.util.HashMap;
import java.util.Map;

/**
 * 兴趣课程的多选网格：勾选变化时把选中的id与名称（逗号分隔）交给presenter
 */
public class InterestAdapter extends BaseAdapter {
    private final Context context;
    private final StudentInfoPresenter presenter;
    /**
     * Keyed by row position, not by interest id, and a missing key counts as unchecked. If the
     * presenter's list is reordered, the saved ticks stay with the positions, not with the items.
     */
    private final Map<Integer, Boolean> checked;

    public InterestAdapter(Context context, StudentInfoPresenter presenter) {
        this(context, presenter, new HashMap<Integer, Boolean>());
    }

    public InterestAdapter(Context context, StudentInfoPresenter presenter, Map<Integer, Boolean> checked) {
        this.context = context;
        this.presenter = presenter;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return presenter.getInterests().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getInterest(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public android.view.View getView(final int position, android.view.View view, ViewGroup parent) {
        CheckBox box = view == null ? new CheckBox(context) : (CheckBox) view;
        // The old listener is removed before setChecked. Otherwise, restoring a recycled box's
        // state would fire the previous row's listener, which captured another position, and
        // report a false selection.
        box.setOnCheckedChangeListener(null);
        box.setText(presenter.getInterest(position).getName());
        // Boolean.TRUE.equals turns a null entry (never toggled) into false.
        box.setChecked(Boolean.TRUE.equals(checked.get(position)));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                checked.put(position, isChecked);
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                // Example: positions 0 and 2 are ticked, holding id 5 "Art" and id 9 "Music". This
                // gives ids "5,9" and names "Art,Music". With nothing ticked, both strings are
                // empty.
                for (int i = 0; i < getCount(); i++) {
                    if (Boolean.TRUE.equals(checked.get(i))) {
                        CategoriesB item = presenter.getInterest(i);
                        ids.append(ids.length() > 0 ? "," : "").append(item.getId());
                        names.append(names.length() > 0 ? "," : "").append(item.getName());
                    }
                }
                presenter.select(ids.toString(), names.toString());
            }
        });
        return box;
    }
}
