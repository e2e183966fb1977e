/*
 * Supplies the lesson-list endpoint to the paged CourseListPresenter base and loads no extra data
 * with the list.
 */
package com.app.presenter;

import com.app.iview.DataView;

/**
 * 我的试听课：当前用户申请过的课程，分页
 */
public class MyLessonPresenter extends CourseListPresenter {

    public MyLessonPresenter(DataView view) {
        super(view);
    }

    @Override
    protected String listUrl() {
        return "/api/lessons";
    }

    @Override
    protected void loadExtras() {
    }
}
