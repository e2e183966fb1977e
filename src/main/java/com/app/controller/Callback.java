/*
 * Receives one result of type T; WebActivity's getPicture takes one that returns a String.
 */
package com.app.controller;

/**
 * 单个结果的回调
 */
public interface Callback<T> {
    void onCallback(T result);
}
