/*
 * Shows the presenter's ages as a single-line list in a dialog and passes the tapped row's
 * position to a listener. The ages are read once, when the dialog is built.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.h.StudentInfoPresenter;

/**
 * 选择学生年龄的对话框：点一项交给监听器
 */
public class AgeDialog extends Dialog {

    /** 年龄被点击 */
    public interface OnItemClickListener {
        void itemClick(int position);
    }

    private final ListView listView;

    public AgeDialog(Activity activity, StudentInfoPresenter presenter) {
        super(activity);
        listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, presenter.getAges()));
        setContentView(listView);
    }

    /**
     * Only the position is forwarded, so the caller maps it back to an age through the presenter's
     * list. A later call replaces the earlier listener, and until the first call taps do nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.itemClick(position);
            }
        });
    }
}
