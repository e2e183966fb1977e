/*
 * Serializable course detail bean, filled through bean-style setters and carried inside DetailsP
 * next to a ScriptB. Apart from the int id, the int get_the_num and the list category_ids_text,
 * every field is a plain string held as received, and nothing here validates or formats it. The
 * snake_case field names carry into the accessors, so image_small_url is read with
 * getImage_small_url.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情
 */
public class DetailsB implements Serializable {
    private int id;
    /**
     * Product number as a string, separate from the int id; ProductB holds the same pair.
     */
    private String product_no;
    private String name;
    private String url;
    private String image_small_url;
    /**
     * An int that stays 0 until its setter runs, so 0 cannot tell an unset count from a real zero.
     */
    private int get_the_num;
    /**
     * A list of strings rather than numeric ids. It stays null until set, so callers should check
     * it before iterating.
     */
    private List<String> category_ids_text;
    /**
     * Age group is free text, not a numeric range, so any filtering by age needs parsing first.
     */
    private String age_group;
    private String crowd;
    private String teaching_mode;
    private String teaching_form;
    private String equipment;
    private String flow_path;
    private String introduce;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduct_no() {
        return product_no;
    }

    public void setProduct_no(String product_no) {
        this.product_no = product_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getGet_the_num() {
        return get_the_num;
    }

    public void setGet_the_num(int get_the_num) {
        this.get_the_num = get_the_num;
    }

    public List<String> getCategory_ids_text() {
        return category_ids_text;
    }

    public void setCategory_ids_text(List<String> category_ids_text) {
        this.category_ids_text = category_ids_text;
    }

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getTeaching_mode() {
        return teaching_mode;
    }

    public void setTeaching_mode(String teaching_mode) {
        this.teaching_mode = teaching_mode;
    }

    public String getTeaching_form() {
        return teaching_form;
    }

    public void setTeaching_form(String teaching_form) {
        this.teaching_form = teaching_form;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getFlow_path() {
        return flow_path;
    }

    public void setFlow_path(String flow_path) {
        this.flow_path = flow_path;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
