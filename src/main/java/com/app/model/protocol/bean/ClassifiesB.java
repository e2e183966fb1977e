/*
 * Article category carrying a display name and an int classify value; ClassifiesP holds a list of
 * them.
 */
package com.app.model.protocol.bean;

import com.app.model.param.ActivityParam;

/**
 * 精选文章分类
 */
public class ClassifiesB extends ActivityParam {
    private String name;
    private int classify;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }
}
