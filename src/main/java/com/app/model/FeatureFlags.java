/*
 * Holds notification and sound switches, both true by default and readable only, since no setter
 * exists.
 */
package com.app.model;

/**
 * 功能开关标志
 * 
 */

public class FeatureFlags {
	/** 通知是否允许 */
	private boolean notifyEnabled = true;
	/** 音频是否允许 */
	private boolean soundEnabled = true;

	/** 通知是否允许 */
	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	/** 音频是否允许 */
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
}
