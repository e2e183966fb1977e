/*
 * One page of videos, with paging counters from BaseListProtocol and result fields from
 * GeneralResultP.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.VideoB;

import java.util.List;

/**
 * 一类视频的一页
 */
public class VideosP extends BaseListProtocol {
    private List<VideoB> videos;

    public List<VideoB> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoB> videos) {
        this.videos = videos;
    }
}
