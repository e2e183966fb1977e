/*
 * Course entry used as a row of ProductsP pages and of CourseListPresenter's list. Besides the
 * course fields, it also holds product_id, student_name, get_time and product_no, so one bean type
 * serves rows where only some fields are filled. Unset ints stay 0 and unset objects stay null. In
 * CourseListPresenter the list may end with a null element instead of a ProductB, so anything
 * reading that list must handle null.
 */
package com.app.model.protocol.bean;

import com.app.model.param.ActivityParam;
import java.util.List;

/**
 * 课程产品（试听课）
 */
public class ProductB extends ActivityParam {
    private int id;
    private String name;
    private String title;
    private String introduce;
    private int get_the_num;
    /**
     * An int flag. CourseListPresenter sends its own isHot filter under the same key, is_hot, and
     * leaves it out when the filter is -1.
     */
    private int is_hot;
    private String url;
    private String image_small_url;
    /**
     * Null until set, so code that lists tags should guard against it.
     */
    private List<String> tags;
    /**
     * Separate from id; both are ints and both default to 0.
     */
    private int product_id;
    private String student_name;
    private String get_time;
    private String product_no;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getGet_the_num() {
        return get_the_num;
    }

    public void setGet_the_num(int get_the_num) {
        this.get_the_num = get_the_num;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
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

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getProduct_no() {
        return product_no;
    }

    public void setProduct_no(String product_no) {
        this.product_no = product_no;
    }
}
