/*
 * Video entry used in VideosP pages. It holds an int id, a title, a description, the video as a
 * string, a cover image address and an int view count.
 */
package com.app.model.protocol.bean;

import com.app.model.param.ActivityParam;

/**
 * 视频
 */
public class VideoB extends ActivityParam {
    private int id;
    private String title;
    private String description;
    /**
     * The video itself is a single string; this class does not fetch or check it.
     */
    private String video;
    private String image_url;
    /**
     * View count as an int, 0 until set, unlike Weixin_articlesB, whose click count is a string.
     */
    private int view_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }
}
