/*
 * Reply holding a list of course categories; CategoriesPresenter and CourseListPresenter both
 * fetch it from /api/categories with a type parameter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CategoriesB;

import java.util.List;

/**
 * 课程分类列表
 */
public class CategoriesP extends GeneralResultP {
    private List<CategoriesB> categories;

    public List<CategoriesB> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesB> categories) {
        this.categories = categories;
    }
}
