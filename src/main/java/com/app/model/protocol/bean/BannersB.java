/*
 * Serializable carousel entry holding an image address and the address the entry links to;
 * BannersP carries a list of them.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannersB implements Serializable {
    private String image_url;
    private String url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
