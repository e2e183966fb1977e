/*
 * Reply holding the home carousel entries; CourseListPresenter.loadExtras reads getBanners only
 * after checking the reply is non-null and its error is 0.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannersB;

import java.util.List;

/**
 * 首页轮播图列表
 */
public class BannersP extends GeneralResultP {
    private List<BannersB> banners;

    public List<BannersB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersB> banners) {
        this.banners = banners;
    }
}
