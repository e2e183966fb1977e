package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 学生信息
 */
public class StudentB implements Serializable {
    private int id;
    private String name;
    private String birthday_at;
    private String mobile;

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

    public String getBirthday_at() {
        return birthday_at;
    }

    public void setBirthday_at(String birthday_at) {
        this.birthday_at = birthday_at;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
