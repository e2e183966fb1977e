/*
 * Callbacks a presenter uses to report article loading, an empty list, follow results and category
 * loading to its screen.
 */
package com.app.e;

/**
 * 文章列表页
 */
public interface FeatureView {
    void requestDataFinish();

    void dataChanged(boolean isEmpty);

    void followSuccess(String msg);

    void getDataSuccess();

    void getDataFail(String msg);

    void getClassifySuccess();

    void getClassifyFail(String msg);
}
