/*
 * Application subclass that only calls the default onCreate.
 */
package com.app.activity;

import android.app.Application;

public class CoreApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
