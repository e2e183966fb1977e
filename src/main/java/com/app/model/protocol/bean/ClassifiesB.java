package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 精选文章分类
 */
public class ClassifiesB implements Serializable {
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
