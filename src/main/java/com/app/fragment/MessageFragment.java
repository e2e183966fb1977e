/*
 * Lists push messages read straight from MessageManager's shared list, newest first, without
 * copying them. Each row shows the body, the time and an unread mark. Tapping a row hands its
 * client URL and id to AppController.onNoticeClicked. loadMessages redraws from the list and runs
 * each time the fragment is shown again, jumping back to the top.
 */
package com.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.model.protocol.MsgP;
import com.app.presenter.Presenter;
import com.app.service.MessageManager;
import com.brinolix.app.edu.R;

import java.util.List;

/**
 * 消息页：收到的推送消息，最新的在前，未读的带标记；点开一条即标记已读并打开它的地址
 */
public class MessageFragment extends NetworkBaseFragment {
    private MessageAdapter adapter;
    private ListView listView;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter: all data comes from MessageManager, not from a network request.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        setRootView(rootView);
        setTitle(R.string.message_title);
        listView = (ListView) rootView.findViewById(R.id.list_message);
        // The empty view takes the list's place whenever the adapter reports zero messages.
        listView.setEmptyView(rootView.findViewById(R.id.txt_message_empty));
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgP msg = adapter.getItem(position);
                AppController.getInstance().onNoticeClicked(msg.getClient_url(), msg.getId());
            }
        });
        return rootView;
    }

    /** 重新显示保存的消息；toTop为true时回到最新一条 */
    public void loadMessages(boolean toTop) {
        // Before onCreateView the adapter does not exist, so a call made that early is ignored.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (toTop) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible; hiding it leaves the list untouched.
        if (!hidden) {
            loadMessages(true);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        /**
         * The list is looked up on every call, so the adapter always reflects the manager's
         * current list, and notifyDataSetChanged is enough to show changes.
         */
        private List<MsgP> list() {
            return MessageManager.getMsgList();
        }

        @Override
        public int getCount() {
            return list().size();
        }

        @Override
        public MsgP getItem(int position) {
            // Reverses the order: with 5 messages, position 0 maps to index 4, the last element,
            // and position 4 maps to index 0.
            return list().get(list().size() - 1 - position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            }
            MsgP msg = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(msg.getBody());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(msg.getCreated_at());
            // The unread mark shows when the room id is empty. Otherwise it is hidden with
            // INVISIBLE, which keeps its space so the row layout does not shift.
            convertView.findViewById(R.id.view_unread).setVisibility(
                    TextUtils.isEmpty(msg.getRoom_id()) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
