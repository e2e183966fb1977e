/*
 * List adapter for notification messages held by MessageListPresenter. Count and items are read
 * from the presenter on each call, and each row shows the message icon and body, with a divider
 * under every row but the last. Rows are recycled through a ViewHolder stored in the view tag. A
 * row's close icon hands that row's message back to the presenter.
 */
package com.brinolix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;
import com.app.model.protocol.MsgP;
import com.app.presenter.ImageLoader;
import com.brinolix.app.presenter.MessageListPresenter;

public class NotifyListAdapter extends BaseAdapter {

    private MessageListPresenter presenter;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;

    public NotifyListAdapter(MessageListPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
        inflater = LayoutInflater.from(context);

        imageLoader = new ImageLoader(R.mipmap.icon_avatar_default);
    }

    @Override
    public int getCount() {
        // Read on every call, so after notifyDataSetChanged the list reflects whatever the
        // presenter currently holds.
        return presenter.getMessages().size();
    }

    @Override
    public Object getItem(int i) {
        return presenter.getMessage(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. Otherwise the holder stored
        // in its tag is reused.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not applied.
            view = inflater.inflate(com.brinolix.app.edu.R.layout.fragment_home_notify_item, null);
            viewHolder.iconView = (ImageView) view.findViewById(com.brinolix.app.edu.R.id.iv_conver);
            viewHolder.contentView = (TextView) view.findViewById(com.brinolix.app.edu.R.id.tv_content);
            viewHolder.divider = view.findViewById(com.brinolix.app.edu.R.id.view_line);
            viewHolder.closeView = (ImageView) view.findViewById(com.brinolix.app.edu.R.id.iv_close);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final MsgP message = presenter.getMessage(i);
        // An empty icon URL skips loading and leaves whatever image the reused view already shows.
        if (!TextUtils.isEmpty(message.getIcon_url())) {
            imageLoader.displayImage(message.getIcon_url(), viewHolder.iconView);
        }
        viewHolder.contentView.setText(message.getBody());

        // For example, with 4 messages, row 3 hides its divider and rows 0 to 2 show theirs.
        if (i == this.getCount() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind so it captures this row's message, not the one the
        // recycled view showed before.
        viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the captured message to onMessageReceived, then calls updateEmptyState.
                presenter.onMessageReceived(message);
                presenter.updateEmptyState();

            }
        });

        return view;
    }

    private class ViewHolder {
        private ImageView iconView;
        private TextView contentView;
        private ImageView closeView;
        private View divider;
    }
}
