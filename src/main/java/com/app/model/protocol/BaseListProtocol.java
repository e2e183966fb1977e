/*
 * Adds paging counters to the common reply; each paged list reply extends it and adds its own item
 * list.
 */
package com.app.model.protocol;

/**
 * 分页列表的通用协议：当前页、总页数、每页条数
 */
public class BaseListProtocol extends GeneralResultP {
    /**
     * CourseListPresenter stores this as its page and compares it with total_page: page 2 of 3
     * means more pages remain. If neither is ever set, both stay 0, and since 0 < 0 is false there
     * are no more pages.
     */
    private int current_page;
    private int total_page;
    private int per_page;
    private int total_entries;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }
}
