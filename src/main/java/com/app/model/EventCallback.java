package com.app.model;

/**
 * 事件回调
 * 
 */
public abstract class EventCallback {
	/**
	 * 处理事件，默认不做任何处理
	 */
	public void onEvent(int what, int action) {
	}
}
