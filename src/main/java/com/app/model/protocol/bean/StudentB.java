/*
 * Serializable student record: an int id and an int age, plus name, birthday, mobile and two
 * interest-course strings.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 学生信息
 */
public class StudentB implements Serializable {
    private int id;
    private String name;
    /**
     * Birthday and age are independent fields; setting one never updates the other, so both must
     * be written to keep them consistent.
     */
    private String birthday_at;
    private String mobile;
    /**
     * This text field and interest_course are independent strings; nothing here derives one from
     * the other.
     */
    private String interest_course_text;
    private String interest_course;
    private int age;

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getInterest_course() {
        return interest_course;
    }

    public void setInterest_course(String interest_course) {
        this.interest_course = interest_course;
    }

    public String getInterest_course_text() {
        return interest_course_text;
    }

    public void setInterest_course_text(String interest_course_text) {
        this.interest_course_text = interest_course_text;
    }
}
