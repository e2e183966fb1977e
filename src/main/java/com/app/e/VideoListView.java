/*
 * Callbacks for the video list's load result and the end of a request.
 */
package com.app.e;

/**
 * 视频列表页
 */
public interface VideoListView {
    void requestDataFinish();

    void getDataSuccess();

    void getDataFail(String content);
}
