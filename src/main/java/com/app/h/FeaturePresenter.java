/*
 * Keeps one paged article list for either the hot feed or one category, and the adapter reads it
 * through getProducts. Refresh methods request page 1, and the reply replaces the list; load-more
 * methods request page + 1, and the reply is appended. page and totalPage are taken from each
 * successful reply and are shared by both feeds, so switching feeds should begin with a refresh.
 */
package com.app.h;

import com.app.controller.DataCallback;
import com.app.e.FeatureView;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.ArticlesP;
import com.app.model.protocol.bean.Weixin_articlesB;
import com.app.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个分类（或今日热点）的文章，分页
 */
public class FeaturePresenter extends Presenter {
    private final FeatureView view;
    private final List<Weixin_articlesB> articles = new ArrayList<>();
    /**
     * Starting at 0 makes a first load-more ask for page 1, which load treats like a refresh and
     * so clears the list.
     */
    private int page = 0;
    private int totalPage = 1;

    public FeaturePresenter(FeatureView view) {
        this.view = view;
    }

    public List<Weixin_articlesB> getProducts() {
        return articles;
    }

    public Weixin_articlesB getProduct(int position) {
        return articles.get(position);
    }

    public void refreshHot() {
        load("hot", "1", 1);
    }

    public void loadMoreHot() {
        load("hot", "1", page + 1);
    }

    public void refreshClassify(String classify) {
        load("classify_id", classify, 1);
    }

    public void loadMoreClassify(String classify) {
        load("classify_id", classify, page + 1);
    }

    private void load(String key, String value, final int p) {
        // Load-more stops at the last known page: after a reply with current_page 3 and total_page
        // 3, a request for page 4 only ends the request.
        if (p > 1 && page >= totalPage) {
            view.requestDataFinish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        params.put("page", String.valueOf(p));
        HTTPCaller.Instance().get(ArticlesP.class, "/api/articles", params, new DataCallback<ArticlesP>() {
            @Override
            public void dataCallback(ArticlesP obj) {
                view.requestDataFinish();
                // A null reply means HTTPCaller hit a network or parse error, so a fixed message
                // stands in for the server's reason.
                if (obj == null || obj.getError() != 0) {
                    view.getDataFail(obj == null ? "网络连接失败" : obj.getError_reason());
                    return;
                }
                if (p == 1) {
                    articles.clear();
                }
                page = obj.getCurrent_page();
                totalPage = obj.getTotal_page();
                articles.addAll(obj.getArticles());
                // A successful reply that still leaves the list empty is reported through
                // getDataFail rather than getDataSuccess.
                if (articles.isEmpty()) {
                    view.getDataFail("暂无文章");
                } else {
                    view.getDataSuccess();
                }
            }
        });
    }
}
