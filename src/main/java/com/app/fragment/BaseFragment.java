/*
 * Base fragment that builds an optional main CoreWidget plus any extra widgets, keeps a Presenter,
 * and forwards lifecycle, key and new-intent events to both. Call order matters: onCreate asks for
 * the presenter, then onActivityCreated builds the main widget, feeds it the host activity's
 * intent and calls onViewReady. Navigation helpers pack an ActivityParam into the intent extras
 * under the key "param", and getParam/parseParam read it back. One ProgressDialog is tracked at a
 * time, and pause, stop and destroy all dismiss it.
 */
package com.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.app.widget.ToastManager;
import com.app.model.param.ActivityParam;
import com.app.presenter.Presenter;
import com.app.util.Logger;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {

	protected Activity activity = null;
	private FeaturedMarker listener = null;
	/**
	 * Created by the first addWidget call, which initWidget always makes, so the lifecycle loops
	 * below rely on onActivityCreated having run first.
	 */
	private Set<CoreWidget> widgets = null;
	private CoreWidget mainWidget = null;
	private Presenter presenter = null;
	private ProgressDialog progressDialog = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initWidget(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPresenter(savedInstanceState);
	}

	/**
	 * 创建P层对象，如果要自主创建，请覆写此函数
	 */
	protected void initPresenter(Bundle savedInstanceState) {
		presenter = createPresenter();
		if (mainWidget != null) {
			presenter = mainWidget.getPresenter();
		}
	}

	protected abstract Presenter createPresenter();

	/**
	 * 初始静态控件
	 */
	protected void initWidget(Bundle savedInstanceState) {
		// addWidget ignores null, so a fragment without a main widget still gets an empty widget
		// set.
		mainWidget = createMainWidget();
		addWidget(mainWidget);
		if(mainWidget!=null){
			mainWidget.initData(getActivity().getIntent());
		}
		onViewReady();
	}
	
	protected void onViewReady(){
		
	}

	protected CoreWidget createMainWidget() {
		return null;
	}
	

	protected void addWidget(CoreWidget w) {
		if (widgets == null) {
			widgets = new HashSet<CoreWidget>();
		}
		// Widgets live in a HashSet, so adding the same one twice has no effect and the dispatch
		// order among several widgets is not fixed.
		if (w != null && !widgets.contains(w)) {
			widgets.add(w);
		}
	}

	// fragment转发页面
	public void navigateTo(Class<? extends Activity> cls) {
		navigateWithParam(cls, null);
	}

	public void navigateWithParam(Class<? extends Activity> cls,
			ActivityParam param) {
		navigateWithParamFlags(cls, param, -1);
	}

	/**
	 * A flags value of -1 or lower leaves the intent's flags untouched; the parameter, if any, is
	 * stored as a Serializable under "param".
	 */
	public void navigateWithParamFlags(Class<? extends Activity> cls,
			ActivityParam param, int flags) {
		Intent it = new Intent();
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			it.putExtras(bundle);
		}
		if (flags > -1) {
			it.setFlags(flags);
		}
		it.setClass(activity, cls);
		startActivity(it);
	}

	public void navigateForResult(Class<? extends Activity> cls,
			ActivityParam param, int flags) {
		Intent it = new Intent();
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			it.putExtras(bundle);
		}
		it.setClass(activity, cls);
		// The third argument is passed as the request code, so it comes back as requestCode in
		// onActivityResult.
		startActivityForResult(it, flags);
	}

	@SuppressWarnings("unchecked")
	public <T> T getParam() {
		Intent it = activity.getIntent();
		return parseParam(it);
	}

	@SuppressWarnings("unchecked")
	public <T> T parseParam(Intent it) {
		Bundle bundle = it.getExtras();
		if (bundle != null) {
			Serializable s = bundle.getSerializable("param");
			if (s != null) {
				return (T) s;
			}
		}
		return null;
	}

	protected String resToString(int resId) {
		return getString(resId);
	}

	public void showProgress(String msg, int layout_id, boolean cancelable) {
		// Nothing is shown while the activity is finishing; otherwise any previous dialog is
		// dismissed first so only one is ever tracked.
		if (!activity.isFinishing()) {
			dismissProgress();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(cancelable);
			progressDialog.show();
			// -1 keeps the default ProgressDialog layout; a custom one replaces it once shown.
			if (layout_id != -1) {
				progressDialog.setContentView(layout_id);
			}
		}
	}

	public void showSimpleProgress(String msg) {
		showProgress(msg, -1, false);
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				try {
					// Dismissing against a destroyed activity is skipped, and errors are printed
					// only when Logger.DEBUG is set; either way the reference is cleared
					// afterwards.
					if (!activity.isDestroyed()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e) {
					if (Logger.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
		progressDialog = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelToast();
		dismissProgress();
		if (presenter != null) {
			presenter.onPause();
		}
		MobclickAgent.onPageEnd(getClass().getName());
		for (CoreWidget widget : widgets) {
			widget.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter != null) {
			presenter.onResume();
		}
		MobclickAgent.onPageStart(getClass().getName());
		for (CoreWidget widget : widgets) {
			widget.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
		dismissProgress();
		for (CoreWidget widget : widgets) {
			widget.onDestroy();
		}
	}

	public void dispatchIntent(Intent it){
		for (CoreWidget widget : widgets) {
			widget.onNewIntent(it);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		dismissProgress();
		for (CoreWidget widget : widgets) {
			widget.onStop();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showToast(String msg) {
		ToastManager.getInstance().show(activity, msg);
	}

	public void showToast(int resId) {
		showToast(resToString(resId));
	}

	protected void cancelToast() {
		ToastManager.getInstance().cancel();
	}

	public void requestDataFinish() {
		dismissProgress();
	}

	public void setListener(FeaturedMarker listener) {
		this.listener = listener;
	}

	public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
		// Every widget receives the key even after one has consumed it; the result is true if any
		// widget returned true.
		boolean ret = false;
		if (widgets != null) {
			for (CoreWidget w : widgets) {
				if (ret) {
					w.onKeyDown(keyCode, event);
				} else {
					ret = w.onKeyDown(keyCode, event);
				}
			}
		}
		return ret;
	}

	public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
		// Same rule as dispatchKeyDown: all widgets see the event and any true result is kept.
		boolean ret = false;
		if (widgets != null) {
			for (CoreWidget w : widgets) {
				if (ret) {
					w.onKeyUp(keyCode, event);
				} else {
					ret = w.onKeyUp(keyCode, event);
				}
			}
		}
		return ret;

	}

	@Override
	public void onStart() {
		super.onStart();
		for (CoreWidget widget : widgets) {
			widget.onStart();
		}
	}

}
