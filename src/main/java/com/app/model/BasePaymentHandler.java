/*
 * Drives one payment flow. start stores the request, binds the router's current activity, runs the
 * subclass prepare hook, then registers with the WxPayManager singleton so WeChat results reach
 * onWxPayResult. Both result handlers hide the progress dialog, run the subclass notify step when
 * request.needNotify is set, cache "success" under "sdk_result", and open the result page when
 * payments has a result_url. execute runs verifyPayment, then opens an empty page. Pages open
 * through a local broadcast carrying a WebParam.
 */
package com.app.model;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.model.param.PaymentParam;
import com.app.model.param.WebParam;
import com.app.model.protocol.PaymentsP;
import com.app.wxpay.WxPayManager;

/**
 * 支付逻辑基类
 * 
 */
public abstract class BasePaymentHandler {

	protected AppRouter controller = null;
	protected CoreActivity activity = null;
	protected PaymentParam request = null;
	protected PaymentsP payments = null;

	public BasePaymentHandler() {
		controller = AppController.getRouter();
	}

	public boolean start(PaymentParam request) {
		// prepare runs once request and activity are set, so it sees this request.
		this.request = request;
		bindActivity();
		prepare();
		// Registration comes last, so results are routed here only after prepare has run.
		WxPayManager.getInstance().setHandler(this);
		// Always returns false.
		return false;
	}

	/**
	 * 微信支付结果通知
	 */
	public void onWxPayResult() {
		hideProgressDialog();
		// The "wxpay_appid" cache entry is cleared as soon as a result arrives, before any notify
		// step runs.
		controller.removeCachedObject("wxpay_appid");
		// 发起支付请求
		if (request.needNotify)
			initiatePayment();
		// 设置正常返回码
		controller.putCachedObject("sdk_result", "success");
		// 在这里打开result_url
		if (payments != null && !TextUtils.isEmpty(payments.getResult_url())) {
			openResultUrl();
		}
	}

	/**
	 * 支付成功事件
	 */
	public void onPaySuccess() {
		hideProgressDialog();
		// 发起支付确认
		if (request.needNotify)
			confirmPayment();
		// 设置正常返回码
		controller.putCachedObject("sdk_result", "success");
		// 如果有在APP设置跳转的的URL
		if (!TextUtils.isEmpty(payments.getResult_url())) {
			openResultUrl();
		}
	}

	/**
	 * 安全验证后打开空结果页
	 */
	public void execute() {
		verifyPayment();
		openEmptyResult();
	}

	/**
	 * 支付前期准备
	 */
	public abstract void prepare();

	/**
	 * 发起支付请求
	 */
	public abstract void initiatePayment();

	/**
	 * 安全验证
	 */
	public abstract void verifyPayment();

	/**
	 * 支付确认
	 */
	public abstract void confirmPayment();

	/**
	 * 绑定当前Activity对象
	 */
	protected void bindActivity() {
		// Throws ClassCastException if the router's current activity is not a CoreActivity; a null
		// activity is kept and makes the progress helpers do nothing.
		activity = (CoreActivity) controller.getCurrentActivity();
	}

	/**
	 * 显示进度框
	 * 
	 * @param resId
	 *            字符串资源
	 */
	protected void showProgressDialog(int resId) {
		if (activity != null)
			activity.showProgress(activity.getString(resId), true);
	}

	/**
	 * 隐藏进度框
	 */
	protected void hideProgressDialog() {
		if (activity != null)
			activity.hideProgress();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param action
	 *            字符串资源
	 */
	protected void showToast(int action) {
		Toast.makeText(activity, action, Toast.LENGTH_LONG).show();
	}

	/**
	 * 打开result_url指定的页面
	 */
	protected void openResultUrl() {
		// result_url is used as a config key, so the page opened is the value getConfig returns
		// for it.
		String url = controller.getConfig(payments.getResult_url());
		openPage(url);
	}

	/**
	 * 打开一个空地址的页面
	 */
	protected void openEmptyResult() {
		openPage("");
	}

	private void openPage(String url) {
		// 通过web加载action打开该地址
		Intent intent = new Intent();
		intent.setAction("action.com.google.web.load");
		WebParam data = new WebParam();
		data.setUrl(url);
		controller.sendLocalBroadcast(intent, data);
	}
}
