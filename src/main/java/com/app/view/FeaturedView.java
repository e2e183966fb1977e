/*
 * Callbacks that FeaturedPresenter drives: showing categories, each article load, and the end of
 * each request.
 */
package com.app.view;

import com.app.model.protocol.bean.ClassifiesB;

import java.util.List;

/**
 * 精选页：分类标题与文章列表
 */
public interface FeaturedView {
    void showClassifies(List<ClassifiesB> classifies);

    void onArticlesLoaded(boolean isEmpty);

    void requestDataFinish();
}
