/*
 * Base for activities that react to integer events posted on the default EventBus: subclasses call
 * regMsg to subscribe, and onEventMainThread maps values to red-dot updates or a message check.
 * The activity registers itself with YYServiceMain on creation, and on destroy clears that and
 * unsubscribes.
 */
package com.app.activity;

import android.os.Bundle;

import com.app.model.net.HTTPCaller;
import com.app.service.YYServiceMain;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMessageActivity extends SimpleCoreActivity {

	protected void regMsg() {
		EventBus.getDefault().register(this);
	}

	protected void unRegMsg() {
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Integer what) {
		// The boxed Integer is unboxed for each comparison: 12 hides the red dot, 11 shows it, 1
		// calls checkMessage.
		if (what == 12) {
			showNotificationRedDot(false);
		} else if (what == 11) {
			showNotificationRedDot(true);
		} else if (what == 1) {
			checkMessage();
		}
	}

	protected abstract void showNotificationRedDot(boolean isUpdate);

	public abstract void checkMessage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		HTTPCaller.Instance().setAutoCancel(false);
		YYServiceMain.instance().setBaseMessageActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegMsg();
		YYServiceMain.instance().setBaseMessageActivity(null);
	}

}
