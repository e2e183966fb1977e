/*
 * Video category with an int id and a name; id defaults to 0 and name to null until their setters
 * run.
 */
package com.app.model.protocol.bean;

import com.app.model.param.ActivityParam;

/**
 * 视频分类
 */
public class VideoTypeB extends ActivityParam {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
