/*
 * Single-method handler that receives an in-app URL together with its parameter string.
 */
package com.app.controller;

/**
 * 应用内普通页面地址的处理者
 */
public interface ActionHandler {
    void handle(String url, String param);
}
