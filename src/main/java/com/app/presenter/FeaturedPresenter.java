/*
 * Loads featured articles for the view. The first refresh fetches the category list, shows it,
 * then calls itself again to load page 1 of the selected category. loadMore then requests page + 1
 * until the server reports the last page. Every page goes into one shared list that the view reads
 * by position, and when the last page arrives a null entry is appended as a trailing marker row.
 * requestDataFinish is sent after each articles response, when categories fail, and when a load is
 * skipped.
 */
package com.app.presenter;

import com.app.controller.DataCallback;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.ArticlesP;
import com.app.model.protocol.ClassifiesP;
import com.app.model.protocol.bean.ClassifiesB;
import com.app.model.protocol.bean.Weixin_articlesB;
import com.app.view.FeaturedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选文章：先取分类，再按选中的分类（0到3）分页加载文章，最后一页后加一个null作为提示行
 */
public class FeaturedPresenter extends Presenter {
    private final FeaturedView view;
    private final List<Weixin_articlesB> articles = new ArrayList<>();
    /**
     * Null until the category request succeeds; refresh and loadMore both treat null as
     * "categories not fetched yet".
     */
    private List<ClassifiesB> classifies = null;
    /**
     * Index into classifies, not a server id; loadPage reads classifies.get(category), so it must
     * stay within the fetched list.
     */
    private int category = 0;
    /**
     * Last page number reported by the server, so the next loadMore asks for page + 1.
     */
    private int page = 0;
    private boolean hasMore = true;

    public FeaturedPresenter(FeaturedView view) {
        this.view = view;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<Weixin_articlesB> getArticles() {
        return articles;
    }

    public Weixin_articlesB getArticle(int position) {
        return articles.get(position);
    }

    /** 重新加载选中分类的第一页（还没有分类时先取分类） */
    public void refresh() {
        // After a successful fetch, the recursive refresh takes the other path because classifies
        // is then set. On failure, succeeded shows the reason and the view is told loading
        // stopped.
        if (classifies == null) {
            HTTPCaller.Instance().get(ClassifiesP.class, "/api/classifies", null, new DataCallback<ClassifiesP>() {
                @Override
                public void dataCallback(ClassifiesP obj) {
                    if (succeeded(obj)) {
                        classifies = obj.getClassifies();
                        view.showClassifies(classifies);
                        refresh();
                    } else {
                        view.requestDataFinish();
                    }
                }
            });
            return;
        }
        hasMore = true;
        loadPage(1);
    }

    public void loadMore() {
        // Past the last page, or before categories exist, there is nothing to request, but the
        // view still gets requestDataFinish so its loading indicator stops.
        if (!hasMore || classifies == null) {
            view.requestDataFinish();
            return;
        }
        loadPage(page + 1);
    }

    private void loadPage(final int p) {
        Map<String, String> params = new HashMap<>();
        params.put("classify_id", String.valueOf(classifies.get(category).getClassify()));
        params.put("page", String.valueOf(p));
        HTTPCaller.Instance().get(ArticlesP.class, "/api/articles", params, new DataCallback<ArticlesP>() {
            @Override
            public void dataCallback(ArticlesP obj) {
                // Called before the success check, so the loading indicator stops even when the
                // request fails.
                view.requestDataFinish();
                if (succeeded(obj)) {
                    // Page 1 replaces the list, which also drops a trailing null left by an
                    // earlier last page; later pages append.
                    if (p == 1) {
                        articles.clear();
                    }
                    page = obj.getCurrent_page();
                    articles.addAll(obj.getArticles());
                    // For example, current_page 3 of total_page 3 gives hasMore false, so loadMore
                    // stops and the null marker row is added below.
                    hasMore = obj.getCurrent_page() < obj.getTotal_page();
                    // empty is taken before the marker is added, so a category with no articles
                    // gets no null row and the view is told it is empty.
                    boolean empty = articles.isEmpty();
                    if (!hasMore && !empty) {
                        articles.add(null);
                    }
                    view.onArticlesLoaded(empty);
                }
            }
        });
    }
}
