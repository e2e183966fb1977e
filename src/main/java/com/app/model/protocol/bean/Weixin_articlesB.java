/*
 * Serializable article entry carried in ArticlesP pages. It holds an int id plus title, content,
 * address, small image, update time and click count.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 精选文章
 */
public class Weixin_articlesB implements Serializable {
    private int id;
    private String title;
    private String content;
    private String url;
    private String image_small_url;
    /**
     * Update time is kept as the raw string; nothing here parses it into a date.
     */
    private String updated_at;
    /**
     * The click count is a String, not an int, so arithmetic or sorting on it needs parsing first;
     * as text, "12" sorts before "9".
     */
    private String click_num;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }
}
