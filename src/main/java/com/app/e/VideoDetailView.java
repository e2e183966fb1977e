package com.app.e;

/**
 * 视频播放页
 */
public interface VideoDetailView {
}
