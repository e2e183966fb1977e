/*
 * Serializable holder for one string of script content, carried in DetailsP.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 课程详情页附加的脚本
 */
public class ScriptB implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
