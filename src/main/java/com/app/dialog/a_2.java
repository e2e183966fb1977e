package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.h.t;

/**
 * 选择学生年龄的对话框：点一项交给监听器
 */
public class a_2 extends Dialog {

    /** 年龄被点击 */
    public interface b_2 {
        void itemClick(int position);
    }

    private final ListView listView;

    public a_2(Activity activity, t presenter) {
        super(activity);
        listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, presenter.f()));
        setContentView(listView);
    }

    public void a(final b_2 listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.itemClick(position);
            }
        });
    }
}
