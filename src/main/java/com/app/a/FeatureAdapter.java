/*
 * Feeds the presenter's articles into a list, one row per article with image, title, summary and
 * update time. The adapter keeps no copy of the data: count and rows are read from the presenter
 * on every call, so they follow its list as soon as that list changes.
 */
package com.app.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.h.FeaturePresenter;
import com.app.model.protocol.bean.Weixin_articlesB;
import com.app.presenter.ImageLoader;
import com.base.app.edu.R;

/**
 * 文章列表的行：图片、标题、摘要、更新时间
 */
public class FeatureAdapter extends BaseAdapter {
    private final Activity activity;
    private final FeaturePresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public FeatureAdapter(Activity activity, FeaturePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return presenter.getProducts().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id points to the same article only while the
        // presenter's list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when no recycled row is offered. All four views are rewritten
        // on every call, so a reused row shows the current article.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_featured, parent, false);
        }
        Weixin_articlesB article = presenter.getProduct(position);
        imageLoader.displayImage(article.getImage_small_url(), (ImageView) view.findViewById(R.id.imgView));
        ((TextView) view.findViewById(R.id.txt_title)).setText(article.getTitle());
        ((TextView) view.findViewById(R.id.txt_content)).setText(article.getContent());
        ((TextView) view.findViewById(R.id.txt_updated_at)).setText(article.getUpdated_at());
        return view;
    }
}
