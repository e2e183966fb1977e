/*
 * Abstract single-method callback for a result of type T, passed to the HTTP caller by the request
 * methods in the controllers.
 */
package com.app.controller;

/**
 * 数据回调：网络请求与异步操作的结果在主线程交给它
 */
public abstract class DataCallback<T> {
    public abstract void dataCallback(T obj);
}
