/*
 * Callbacks a presenter uses to tell the course details screen that a request began or ended.
 */
package com.app.e;

/**
 * 课程详情页
 */
public interface DetailsView {
    void startRequestData();

    void requestDataFinish();
}
