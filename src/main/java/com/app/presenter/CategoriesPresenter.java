/*
 * Fetches the categories of one type and keeps the last successful reply. The view reads that
 * reply through the getters once dataChanged fires.
 */
package com.app.presenter;

import com.app.controller.DataCallback;
import com.app.listener.DataListener;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.CategoriesP;
import com.app.model.protocol.bean.CategoriesB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某一类型的课程分类（带父级数据）
 */
public class CategoriesPresenter extends Presenter {
    private final DataListener view;
    /**
     * Null until a load succeeds; a failed load keeps the previous reply.
     */
    private CategoriesP categoriesData = null;

    public CategoriesPresenter(DataListener view) {
        this.view = view;
    }

    /**
     * The type is sent as a string parameter, so 3 becomes type=3. The view hears
     * requestDataFinish on every reply, but dataChanged(false) only on success.
     */
    public void loadCategories(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        HTTPCaller.Instance().get(CategoriesP.class, "/api/categories", params, new DataCallback<CategoriesP>() {
            @Override
            public void dataCallback(CategoriesP obj) {
                view.requestDataFinish();
                if (succeeded(obj)) {
                    categoriesData = obj;
                    view.dataChanged(false);
                }
            }
        });
    }

    public CategoriesP getCategoriesData() {
        return categoriesData;
    }

    public List<CategoriesB> getCategoryList() {
        // Before the first success this returns a new empty list, so callers can size a list
        // without a null check.
        return categoriesData == null ? new ArrayList<CategoriesB>() : categoriesData.getCategories();
    }

    public CategoriesB getCategory(int position) {
        // Before any data arrives the list is empty, so every position throws
        // IndexOutOfBoundsException.
        return getCategoryList().get(position);
    }
}
