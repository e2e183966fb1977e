/*
 * Tells a page its data changed, with a load-more flag, and that a request ended.
 */
package com.app.listener;

/**
 * 数据页面：数据变化与请求结束
 */
public interface DataListener {
    void dataChanged(boolean isLoadMore);

    void requestDataFinish();
}
