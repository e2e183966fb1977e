/*
 * Serializable course category with an int id, a name, a short name, a condition string and an int
 * is_hot flag. CategoriesP carries a list of them, and CategoriesPresenter indexes into that list
 * by position.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 课程分类
 */
public class CategoriesB implements Serializable {
    private int id;
    private String name;
    private String short_name;
    /**
     * Stored as an opaque string; nothing here parses or checks it.
     */
    private String condition;
    private int is_hot;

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

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }
}
