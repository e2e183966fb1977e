/*
 * Holds push settings as public fields, mostly empty strings, nulls or fixed defaults, plus
 * private debug and enabled switches. The config is tied to an Application given at construction,
 * which setDebug uses to turn a requested debug mode off unless the app's flags mark it
 * debuggable. isRemote is the inverse of the final debug value, and enabled starts true and is
 * only changed through setEnabled.
 */
package com.app.model;

import android.app.Application;
import android.app.Service;
import android.content.pm.ApplicationInfo;

import com.app.controller.ControllerConfig;
import com.igexin.sdk.GTIntentService;

/** 推送配置类 */
public class PushConfig {
	/** key与secret */
	public static class ClientKeys {
		public String key;
		public String secret;

		public ClientKeys(String k, String s) {
			key = k;
			secret = s;
		}
	}

	/** 单个字符串值的标识 */
	public static class Token {
		public String value;

		public Token(String t) {
			value = t;
		}
	}

	public String appKey = "";
	public String appSecret = "";
	public ClientKeys clientKeys;
	public String appId = "";
	public Token token;
	public String clientId;
	public Class<?> activityClass = null;
	public Class<? extends Service> serviceClass = null;
	public Class<? extends GTIntentService> intentServiceClass = null;
	public String channel = "";
	/** 默认为-1 */
	public int notifyId = -1;
	public String title = "";
	public String content = "";
	public String ticker = "";
	public Class<?> receiverClass = null;
	public Class<?> alarmClass = null;
	/** 默认为1 */
	public int priority = 1;
	/** 默认为-1 */
	public int sound = -1;
	/** 默认为-1 */
	public int logLevel = -1;
	/** 客户端配置对象 */
	public ControllerConfig settings = null;
	public String region = "";
	public String host = "";

	/** 是否为调试模式 */
	private boolean debug = false;
	/** application对象 */
	private Application application = null;
	/** 是否需要开启推送 */
	private boolean enabled = true;

	public PushConfig(Application a) {
		application = a;
	}

	public boolean isDebug() {
		return debug;
	}

	/** 只有应用本身可调试时才开启调试模式 */
	public void setDebug(boolean debug) {
		this.debug = debug;
		// Only a true request is checked: with debug true and FLAG_DEBUGGABLE clear, debug ends
		// false; a false request or a null application leaves the value as passed, and an
		// exception while reading the flags keeps it true.
		if (application != null && this.debug) {
			try {
				this.debug = (application.getApplicationInfo().flags
						& ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			} catch (Exception e) {
			}
		}
	}

	/** 非调试模式下，页面包从服务器下载 */
	public boolean isRemote() {
		return !debug;
	}

	/** 是否需要开启推送 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** 是否需要开启推送 */
	public boolean isEnabled() {
		return this.enabled;
	}
}
