/*
 * Callbacks for the feedback page: suggestion created, and request ended.
 */
package com.app.iview;

/**
 * 意见反馈页
 */
public interface IAdviceUsView {
    void createSuggestSuccess();

    void requestDataFinish();
}
