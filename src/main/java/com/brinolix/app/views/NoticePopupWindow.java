/*
 * A full-width popup that lists notice messages held by a MessageListPresenter, which it creates
 * and to which it passes itself as the EmptyStateView, so showEmptyState re-runs updateButtons.
 * Tapping a row forwards that message's client URL and id to AppController and reports a click
 * through PushManager. The ignore-all button re-initialises the presenter and sends an app action
 * when messages exist, or closes the window when none do. Every close path (the notice header, the
 * pull-up bar, the back key and an upward fling on the pull-up strip) goes through closeWindow,
 * which unregisters the presenter before dismissing.
 */
package com.brinolix.app.views;

import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.controller.PushManager;
import com.app.model.protocol.MsgP;
import com.brinolix.app.adapter.NotifyListAdapter;
import com.brinolix.app.presenter.MessageListPresenter;
import com.brinolix.app.view.EmptyStateView;
import com.brinolix.app.edu.R;
import com.brinolix.app.widget.AppBaseWidget;
import com.brinolix.app.widget.StatusBarUtil;

public class NoticePopupWindow extends PopupWindow implements GestureDetector.OnGestureListener, View.OnTouchListener, EmptyStateView {
    private GestureDetector gestureDetector;
    private MessageListPresenter noticeManager;
    private NotifyListAdapter adapter;
    private ListView listView;
    private TextView ignoreAllText;
    private TextView emptyText;
    private View notifyView;
    /**
     * Row positions index straight into the presenter's messages, and the adapter is built on that
     * same presenter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            MsgP msg = noticeManager.getMessage(position);
            AppController controller = AppController.getInstance();
            String clientUrl = msg.getClient_url();
            String msgId = msg.getId();
            controller.onNoticeClicked(clientUrl, msgId);
            // Redraws the rows once the controller has handled the click.
            adapter.notifyDataSetChanged();

            // Reports the message id and push code with the status "clicked" and no extra data.
            PushManager.getReporter().report(msg.getId(), msg.getPush_code(), "clicked", null);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_notice:
                    closeWindow();
                    break;
                case R.id.tv_ignore_all:
                    if (!noticeManager.getMessages().isEmpty()) {
                        noticeManager.init();
                        AppController.getInstance().sendAction("action.weex.notice.message");
                    } else {
                        closeWindow();
                    }
                    // Runs after either branch, so the label and the empty text match whatever
                    // list the presenter holds after init or close.
                    updateButtons(noticeManager.getMessages().isEmpty());
                    break;
                case R.id.ll_pull_up:
                    closeWindow();
                    break;
            }
        }
    };

    /**
     * headHeight and bottomHeight size the top and bottom spacers; for example, headHeight 48.7
     * with a 24 px status bar gives a top spacer of 48 + 24 = 72 px, because the cast drops the
     * fraction first.
     */
    public NoticePopupWindow(View view, float headHeight, float bottomHeight) {
        super(view, FrameLayout.LayoutParams.MATCH_PARENT, AppBaseWidget.POPUP_HEIGHT);

        View topSpace = view.findViewById(R.id.space_top);
        View bottomSpace = view.findViewById(R.id.space_bottom);

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
        topParams.height = (int) headHeight + StatusBarUtil.getStatusBarHeight(view.getContext());
        topSpace.setLayoutParams(topParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomSpace.getLayoutParams();
        bottomParams.height = (int) bottomHeight;
        bottomSpace.setLayoutParams(bottomParams);

        bindViews(view);
    }

    private void bindViews(View view) {
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.Animation_Top_Dialog);
        // Must come before the adapter is built, since the adapter takes this presenter.
        noticeManager = new MessageListPresenter(this);
        gestureDetector = new GestureDetector(view.getContext(), this);
        notifyView = view.findViewById(R.id.pop_notify);

        ignoreAllText = (TextView) view.findViewById(R.id.tv_ignore_all);
        ignoreAllText.setOnClickListener(clickListener);
        emptyText = (TextView) view.findViewById(R.id.tv_no_notice);
        listView = (ListView) view.findViewById(R.id.notice_listview);
        listView.setAdapter(adapter = new NotifyListAdapter(noticeManager, view.getContext()));
        listView.setOnItemClickListener(itemClickListener);

        view.findViewById(R.id.tv_notice).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_pull_up).setOnClickListener(clickListener);
        // Only the pull-up strip feeds the gesture detector, so a fling closes the window only
        // when it starts there.
        view.findViewById(R.id.view_pull_up).setOnTouchListener(this);
        updateButtons(noticeManager.getMessages().isEmpty());

        // The content view and the popup both need focus for the key listener below to receive the
        // back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        this.setFocusable(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeWindow();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * no is true when the list is empty: the button then shows the retraction label and the empty
     * text appears; otherwise it shows ignore-all and the empty text is hidden.
     */
    private void updateButtons(boolean no) {
        if (!no) {
            ignoreAllText.setText(R.string.notify_ignore_all);
            emptyText.setVisibility(View.GONE);
        } else {
            ignoreAllText.setText(R.string.notify_retraction);
            emptyText.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unregisters before dismissing, so no presenter callback reaches a window that is gone.
     */
    private void closeWindow() {
        noticeManager.unregister();
        dismiss();
    }

    @Override
    public void showEmptyState(boolean noNotice) {
        updateButtons(noNotice);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With more than three rows, for example four, touches are not consumed and the detector
        // never sees them, so fling-to-close is off.
        if (adapter.getCount() > 3) {
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v2) {
        // Distance is in pixels and velocity in pixels per second; for example, a fling from y 300
        // to y 240 at -500 px/s moves 60 > 44 upward with 500 > 200, so the window closes.
        final int FLING_MIN_DISTANCE = 44;
        final int FLING_MIN_VELOCITY = 200;

        if (motionEvent.getY() - motionEvent1.getY() > FLING_MIN_DISTANCE && Math.abs(v2) > FLING_MIN_VELOCITY) {
            closeWindow();
        } else if (motionEvent1.getY() - motionEvent.getY() > FLING_MIN_DISTANCE && Math.abs(v2) > FLING_MIN_VELOCITY) {
        }
        return false;
    }
}
