/*
 * Holds the state of the course list screen and fills it from three requests: paged products,
 * categories and banners. The filter setters only store values, which each page request reads, so
 * filters must be set before loadFirstPage or loadNextPage. loadFirstPage resets paging and
 * fetches page 1 along with the extras. loadNextPage asks for the page after the last one the
 * server reported. In category mode, loadFirstPage fetches only categories of type 2.
 */
package com.app.presenter;

import com.app.controller.DataCallback;
import com.app.listener.DataListener;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.BannersP;
import com.app.model.protocol.CategoriesP;
import com.app.model.protocol.ProductsP;
import com.app.model.protocol.bean.BannersB;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.ProductB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试听课程列表：按条件分页加载课程，最后一页后加一个null作为提示行；
 * 分类模式下加载热门分类；首页另有轮播图与分类
 */
public class CourseListPresenter extends Presenter {
    private final DataListener view;
    /**
     * Shared with the view through getProducts. After the last page it ends with a null element,
     * so readers must allow for null.
     */
    private final List<ProductB> products = new ArrayList<>();
    private List<CategoriesB> categories = null;
    private List<BannersB> banners = null;
    private boolean categoryMode = false;
    private int page = 0;
    private boolean hasMore = true;
    /**
     * These ints use -1 to mean not set; put skips any such value, so the request carries no
     * parameter for it.
     */
    private int categoryId = -1;
    private int courseId = -1;
    private int isHot = -1;
    private int type = -1;
    private String condition = null;

    public CourseListPresenter(DataListener view) {
        this.view = view;
    }

    public void setCategoryMode(boolean categoryMode) {
        this.categoryMode = categoryMode;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Resets to -1, so the next page request leaves course_id out.
     */
    public void clearCourseId() {
        courseId = -1;
    }

    public List<ProductB> getProducts() {
        return products;
    }

    public ProductB getProduct(int position) {
        return products.get(position);
    }

    public List<CategoriesB> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesB> categories) {
        this.categories = categories;
    }

    public List<BannersB> getBanners() {
        return banners;
    }

    /** 从第一页重新加载 */
    public void loadFirstPage() {
        // Category mode skips products, banners and paging entirely; page and hasMore keep their
        // old values.
        if (categoryMode) {
            loadCategories(2);
            return;
        }
        loadExtras();
        // Reset before the request, so if this first load fails, the next loadNextPage still asks
        // for page 1.
        page = 0;
        hasMore = true;
        loadPage(1);
    }

    /** 首页另有的数据：轮播图，以及还没有时的分类 */
    protected void loadExtras() {
        // Categories are fetched with type 4 only while none are held, so they survive refreshes,
        // whereas banners are fetched on every call.
        if (categories == null) {
            loadCategories(4);
        }
        HTTPCaller.Instance().get(BannersP.class, "/api/banners", null, new DataCallback<BannersP>() {
            @Override
            public void dataCallback(BannersP obj) {
                // Checks error == 0 directly and does not call requestDataFinish; the product page
                // callback ends the refresh.
                if (obj != null && obj.getError() == 0) {
                    banners = obj.getBanners();
                    view.dataChanged(false);
                }
            }
        });
    }

    /**
     * Protected, so a subclass can page a different endpoint with the same parameters.
     */
    protected String listUrl() {
        return "/api/products";
    }

    /** 加载下一页；已到最后一页时只结束刷新 */
    public void loadNextPage() {
        if (!hasMore) {
            view.requestDataFinish();
            return;
        }
        loadPage(page + 1);
    }

    private void loadPage(final int p) {
        Map<String, String> params = new HashMap<>();
        // Example: after page 2 of 3, loadNextPage sends page=3 and per_page=10, plus any filters
        // that are set.
        params.put("page", String.valueOf(p));
        params.put("per_page", "10");
        put(params, "category_id", categoryId);
        put(params, "course_id", courseId);
        put(params, "is_hot", isHot);
        put(params, "type", type);
        if (condition != null) {
            params.put("condition", condition);
        }
        HTTPCaller.Instance().get(ProductsP.class, listUrl(), params, new DataCallback<ProductsP>() {
            @Override
            public void dataCallback(ProductsP obj) {
                view.requestDataFinish();
                if (succeeded(obj)) {
                    // Only a first-page reply clears the list, so a refresh replaces the rows
                    // while later pages append.
                    if (p == 1) {
                        products.clear();
                    }
                    // Uses the server's page number rather than p, so the next request follows
                    // what the server actually returned.
                    page = obj.getCurrent_page();
                    products.addAll(obj.getProducts());
                    // With current_page 3 and total_page 3, hasMore becomes false and a null end
                    // row is appended; with page 2 of 3 it stays true.
                    hasMore = obj.getCurrent_page() < obj.getTotal_page();
                    if (!hasMore) {
                        products.add(null);
                    }
                    // Passes true only for pages after the first, so the view can tell an append
                    // from a full reload.
                    view.dataChanged(p > 1);
                }
            }
        });
    }

    private static void put(Map<String, String> params, String key, int value) {
        // Because -1 marks a value as unset, a real -1 can never be sent; categoryId 5, for
        // example, adds category_id=5.
        if (value != -1) {
            params.put(key, String.valueOf(value));
        }
    }

    private void loadCategories(int categoryType) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(categoryType));
        HTTPCaller.Instance().get(CategoriesP.class, "/api/categories", params, new DataCallback<CategoriesP>() {
            @Override
            public void dataCallback(CategoriesP obj) {
                // Categories are the screen's main request only in category mode, so only then
                // does this callback end the view's refresh; otherwise the product request does.
                if (categoryMode) {
                    view.requestDataFinish();
                }
                if (succeeded(obj)) {
                    // Replaces the list whole; once it is set in home mode, loadExtras stops
                    // refetching categories.
                    categories = obj.getCategories();
                    view.dataChanged(false);
                }
            }
        });
    }
}
