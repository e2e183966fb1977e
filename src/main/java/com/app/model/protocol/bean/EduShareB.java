/*
 * Serializable share payload of four strings: the page address, a title, a description and a
 * thumbnail.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 分享内容：地址、标题、描述、缩略图
 */
public class EduShareB implements Serializable {
    private String url;
    private String title;
    private String description;
    /**
     * Held as a string like the other fields; nothing here loads or checks it.
     */
    private String thumb;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
