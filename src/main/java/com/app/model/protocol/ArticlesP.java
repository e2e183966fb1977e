/*
 * One page of article beans, with page counters from BaseListProtocol and error fields from
 * GeneralResultP, so a caller checks both.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Weixin_articlesB;

import java.util.List;

/**
 * 精选文章的一页
 */
public class ArticlesP extends BaseListProtocol {
    private List<Weixin_articlesB> articles;

    public List<Weixin_articlesB> getArticles() {
        return articles;
    }

    public void setArticles(List<Weixin_articlesB> articles) {
        this.articles = articles;
    }
}
