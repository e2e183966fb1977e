/*
 * Thin wrapper that renames the inherited calls: setCategoryType starts loadCategories, and
 * getParentCategory returns the stored reply.
 */
package com.app.presenter;

import com.app.listener.DataListener;
import com.app.model.protocol.CategoriesP;

/**
 * 课程筛选：加载某一类型的分类，作为打开的列表页的父级分类
 */
public class CourseFilter extends CategoriesPresenter {

    public CourseFilter(DataListener view) {
        super(view);
    }

    public void setCategoryType(int type) {
        loadCategories(type);
    }

    public CategoriesP getParentCategory() {
        return getCategoriesData();
    }
}
