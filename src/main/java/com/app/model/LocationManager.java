/*
 * Wraps a Baidu LocationClient, created on the first start call and reused afterwards. start
 * stores the callback and, when client.b() returns false, sets options, registers this object as
 * listener and calls client.c(); exceptions are printed and swallowed. Location updates arrive
 * through a, which forwards location.a() and location.b() as a two-element array.
 */
package com.app.model;

import android.content.Context;

import com.app.controller.DataCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 地理位置管理类
 * 
 */
public class LocationManager implements BDLocationListener {

	public LocationClient client = null;
	private Context context = null;
	private DataCallback<double[]> callback = null;

	public LocationManager(Context context) {
		this.context = context;
	}

	/**
	 * 开始定位
	 * 
	 * @param callback
	 *            定位回调
	 */
	public void start(DataCallback<double[]> callback) {
		// Each call replaces the callback, even when the setup block below is skipped.
		this.callback = callback;
		try {
			if (client == null) {
				client = new LocationClient(context);
			}
			if (!client.b()) {
				LocationClientOption option = new LocationClientOption();
				option.a(true);
				option.b("all");
				option.a("bd09ll");
				option.a(300 * 1000);
				client.setLocOption(option);
				client.b(this);
				client.c();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(BDLocation location) {
		if (location != null) {
			double[] result = { location.a(), location.b() };
			// 两个坐标值都为Double.MIN_VALUE时不回调
			if (result[0] == Double.MIN_VALUE && result[1] == Double.MIN_VALUE)
				return;
			callback.dataCallback(result);
		}
	}

	@Override
	public void b(BDLocation arg0) {
	}
}
