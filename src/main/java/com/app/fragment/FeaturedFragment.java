/*
 * Shows a pull-to-refresh list of articles under four category tabs, with all list data owned by a
 * FeaturedPresenter that the fragment and its adapter share. Pull gestures ask the presenter to
 * refresh or load more; the presenter reports back through onArticlesLoaded, showClassifies and
 * requestDataFinish. A tab click restyles the tabs, slides the indicator from the old tab to the
 * new one, then sets the new category and refreshes. A click on an article row reads the row's URL
 * tag and opens it in WebActivity.
 */
package com.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.helper.AppHelper;
import com.app.helper.ScreenInfo;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.ClassifiesB;
import com.app.model.protocol.bean.Weixin_articlesB;
import com.app.presenter.FeaturedPresenter;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.view.FeaturedView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.util.List;

import yiyuan.app.yiyuans.com.base_product.R;

/**
 * 微信精选页面
 */
public class FeaturedFragment extends NetworkBaseFragment implements View.OnClickListener, FeaturedView {

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    private FeaturedPresenter featuredPresenter;

    /**
     * The library wrapper that owns the gestures; recyclerView below is the list inside it.
     */
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerView recyclerView;
    private FeaturedAdapter adapter;
    /**
     * Tab TextViews in position order 0 to 3, the same indices used by selectTab,
     * animateIndicator, showClassifies and the presenter's category.
     */
    private TextView wholeTab, popularityTab, newestTab, speedTab;
    private View indicatorView;

    /**
     * Pull down reloads the current category from the start and pull up loads the next page; it is
     * attached in onViewReady, and requestDataFinish ends the spinner either way.
     */
    private PullToRefreshBase.OnRefreshListener2<RecyclerView> refreshListener = new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            featuredPresenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            featuredPresenter.loadMore();
        }
    };

    /**
     * Width of one tab in pixels, a quarter of the screen width; it stays 0 until
     * updateIndicatorWidth runs, and every indicator offset is a multiple of it.
     */
    private int tabWidth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept through setRootView so the base class's findViewById and setTitle can
        // search it later.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_featured, null);
        setRootView(contentView);
        pullRefreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.pull_refresh_recyclerview_featured);
        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps this presenter reference, so featuredPresenter must already exist
        // here, and the list reads its articles from it.
        adapter = new FeaturedAdapter(getActivity(), featuredPresenter);
        recyclerView.setAdapter(adapter);

        wholeTab = (TextView) contentView.findViewById(R.id.tv_whole);
        popularityTab = (TextView) contentView.findViewById(R.id.tv_popularity);
        newestTab = (TextView) contentView.findViewById(R.id.tv_newest);
        speedTab = (TextView) contentView.findViewById(R.id.tv_speed_progress);
        indicatorView = contentView.findViewById(R.id.view_line);
        // Only the whole tab gets its listener here; the other three tabs are wired in
        // onViewReady.
        contentView.findViewById(R.id.ll_whole).setOnClickListener(this);

        // Must run after indicatorView is looked up, because it resizes that view's layout params.
        updateIndicatorWidth();
        featuredPresenter.refresh();
        contentView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        return contentView;

    }

    // 切换选中的分类标签
    private void selectTab(int position) {
        wholeTab.setSelected(false);
        popularityTab.setSelected(false);
        newestTab.setSelected(false);
        speedTab.setSelected(false);
        wholeTab.setTextColor(getResources().getColor(R.color.featured_category_item_text_unselect));
        popularityTab.setTextColor(getResources().getColor(R.color.featured_category_item_text_unselect));
        newestTab.setTextColor(getResources().getColor(R.color.featured_category_item_text_unselect));
        speedTab.setTextColor(getResources().getColor(R.color.featured_category_item_text_unselect));
        switch (position) {
            case 0:
                wholeTab.setSelected(true);
                wholeTab.setTextColor(getResources().getColor(R.color.mainColor));
                break;

            case 1:
                popularityTab.setSelected(true);
                popularityTab.setTextColor(getResources().getColor(R.color.mainColor));
                break;

            case 2:
                newestTab.setSelected(true);
                newestTab.setTextColor(getResources().getColor(R.color.mainColor));
                break;

            case 3:
                speedTab.setSelected(true);
                speedTab.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            default:
                break;

        }
    }

    /**
     * 改变 Indicator位置
     */
    private void animateIndicator(int toPosition) {
        TranslateAnimation ta = null;
        switch (toPosition) {
            case 0:
                if (featuredPresenter.getCategory() == 1) {
                    ta = new TranslateAnimation(tabWidth, 0.0f, 0.0f, 0.0f);
                } else if (featuredPresenter.getCategory() == 2) {
                    ta = new TranslateAnimation(tabWidth * 2, 0.0f, 0.0f, 0.0f);
                } else if (featuredPresenter.getCategory() == 3) {
                    ta = new TranslateAnimation(tabWidth * 3, 0.0f, 0.0f, 0.0f);
                }
                break;
            case 1:
                if (featuredPresenter.getCategory() == 0) {
                    ta = new TranslateAnimation(0.0f, tabWidth, 0.0f, 0.0f);
                } else if (featuredPresenter.getCategory() == 2) {
                    ta = new TranslateAnimation(tabWidth * 2, tabWidth, 0, 0);
                } else if (featuredPresenter.getCategory() == 3) {
                    ta = new TranslateAnimation(tabWidth * 3, tabWidth, 0, 0);
                }
                break;
            case 2:
                if (featuredPresenter.getCategory() == 0) {
                    ta = new TranslateAnimation(0.0f, tabWidth * 2, 0, 0);
                } else if (featuredPresenter.getCategory() == 1) {
                    ta = new TranslateAnimation(tabWidth, tabWidth * 2, 0, 0);
                } else if (featuredPresenter.getCategory() == 3) {
                    ta = new TranslateAnimation(tabWidth * 3, tabWidth * 2, 0, 0);
                }
                break;
            case 3:
                if (featuredPresenter.getCategory() == 2) {
                    ta = new TranslateAnimation(tabWidth * 2, tabWidth * 3, 0, 0);
                } else if (featuredPresenter.getCategory() == 1) {
                    ta = new TranslateAnimation(tabWidth, tabWidth * 3, 0, 0);
                } else if (featuredPresenter.getCategory() == 0) {
                    ta = new TranslateAnimation(0.0f, tabWidth * 3, 0, 0);
                }
                break;

            default:
                break;
        }
        // Fill-after keeps the indicator at its end offset, since the animation does not move the
        // view's layout position; each next animation starts from the old tab's offset to match.
        ta.setFillAfter(true);
        ta.setDuration(88);
        indicatorView.startAnimation(ta);
    }


    // 初始化时调用（改变indicator的长度）
    private void updateIndicatorWidth() {
        AppHelper.initScreenSize(getActivity());
        tabWidth = (int) (ScreenInfo.screenWidth / 4.0f);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        lp.width = (int) (tabWidth / 2.0f);
        lp.setMargins((int) (tabWidth / 4.0f), 0, (int) (tabWidth / 4.0f), 0);
        indicatorView.setLayoutParams(lp);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        setTitle(R.string.featured_title);
        popularityTab.setOnClickListener(this);
        newestTab.setOnClickListener(this);
        speedTab.setOnClickListener(this);
        pullRefreshView.setOnRefreshListener(refreshListener);
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        pullRefreshView.onRefreshComplete();
    }


    @Override
    protected Presenter createPresenter() {
        if (featuredPresenter == null) {
            featuredPresenter = new FeaturedPresenter(this);
        }
        return featuredPresenter;
    }

    @Override
    public void onArticlesLoaded(boolean isEmpty) {
        // The whole list is rebound, because the presenter's list may have been replaced or
        // extended.
        adapter.notifyDataSetChanged();
        if (isEmpty) {
            showToast(R.string.featured_no_articles);
        }
    }

    /**
     * 显示分类标题
     */
    @Override
    public void showClassifies(List<ClassifiesB> classifies_inii) {
        for (int index = 0; index < classifies_inii.size(); index++) {
            switch (index) {
                case 0:
                    wholeTab.setText("" + classifies_inii.get(0).getName());
                    break;

                case 1:
                    popularityTab.setText("" + classifies_inii.get(1).getName());
                    break;

                case 2:
                    newestTab.setText("" + classifies_inii.get(2).getName());
                    break;

                case 3:
                    speedTab.setText("" + classifies_inii.get(3).getName());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_root) {// 点击微信文章，跳转至此文章的web页面
            String tag = (String) v.getTag();
            if (tag != null) {
                WebParam param = new WebParam();
                // The session id is appended before the URL is made absolute.
                String thisUrl = AppHelper.appendSid(tag);
                param.setUrl(AppHelper.getFullUrl(thisUrl));
                navigateWithParamFlags(WebActivity.class, param, -1);
            }
        } else {// 点击微信文章分类切换至对应界面

            int position = 0;
            if (v.getId() == R.id.ll_whole) {
                position = 0;
            } else if (v.getId() == R.id.tv_popularity) {
                position = 1;
            } else if (v.getId() == R.id.tv_newest) {
                position = 2;
            } else if (v.getId() == R.id.tv_speed_progress) {
                position = 3;
            }
            // Clicking the tab that is already selected does nothing, so no request is sent again.
            // The order matters: animateIndicator needs the old category, and refresh needs the
            // new one.
            if (position != featuredPresenter.getCategory()) {
                selectTab(position);
                animateIndicator(position);
                featuredPresenter.setCategory(position);
                featuredPresenter.refresh();
            }
        }
    }

    /**
     * 精品文章列表适配器
     */
    private class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.ArticleViewHolder> {

        private final int[] tagViewIds = {R.id.txt_tags1, R.id.txt_tags2, R.id.txt_tags3, R.id.txt_tags4};
        private ImageLoader imageLoader;
        private FeaturedPresenter presenter; // 复用FeaturedFragment层的presenter
        private Context context;
        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public FeaturedAdapter(Context context, FeaturedPresenter presenter_init) {
            this.context = context;
            this.presenter = presenter_init;
            this.inflater = LayoutInflater.from(getActivity());
            // ImageLoader is given -1.
            this.imageLoader = new ImageLoader(-1);
        }

        // 没有文章数据的位置使用提示布局（类型 450）
        @Override
        public int getItemViewType(int position) {
            if (presenter.getArticle(position) == null) {
                return 450;
            }
            return super.getItemViewType(position);
        }

        public ArticleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            if (viewType == 450) {
                itemView = inflater.inflate(R.layout.fragment_trail_tips, parent, false);
                // The tag 450 tells the ArticleViewHolder constructor to look up only the tips
                // layout's views; the other branch sets the tag to null so it looks up the article
                // views.
                itemView.setTag(450);
            } else {
                itemView = inflater.inflate(R.layout.item_featured, parent, false);
                itemView.setTag(null);
            }
            return new ArticleViewHolder(itemView);
        }

        public void bindItemView(ArticleViewHolder holder, int position) {
            // The type is computed again from the presenter rather than taken from the holder, so
            // tip rows are left unbound.
            int type = getItemViewType(position);
            if (type != 450) {
                Weixin_articlesB article = presenter.getArticle(position);
                imageLoader.displayImage(article.getImage_small_url(), holder.imageView);
                holder.titleText.setText("" + article.getTitle());
                holder.contentText.setText("" + article.getContent());
                holder.updatedAtText.setText("" + article.getUpdated_at());
                // The row carries its article URL as its tag; the fragment's onClick reads it back
                // to open the page.
                holder.rootLayout.setTag(article.getUrl());
                holder.rootLayout.setOnClickListener(FeaturedFragment.this);
            }
        }

        @Override
        public int getItemCount() {
            // The count is the presenter's whole article list, including any entries for which
            // getArticle returns null and that show as tips.
            return presenter.getArticles().size();
        }

        class ArticleViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            private View rootLayout;
            private ImageView imageView;
            private TextView titleText, contentText, updatedAtText;

            /**
             * Only the fields for the inflated layout are looked up; the other group stays null,
             * so the holder's type must match how bindItemView uses it.
             */
            public ArticleViewHolder(View itemView) {
                super(itemView);
                int type = 0;
                if (itemView.getTag() != null) {
                    type = (Integer) itemView.getTag();
                }
                if (type == 450) {
                    nameText = (TextView) itemView.findViewById(R.id.txt_name);
                } else {
                    rootLayout = itemView.findViewById(R.id.layout_root);
                    imageView = ((ImageView) itemView.findViewById(R.id.imgView));
                    titleText = ((TextView) itemView.findViewById(R.id.txt_title));
                    contentText = ((TextView) itemView.findViewById(R.id.txt_content));
                    updatedAtText = ((TextView) itemView.findViewById(R.id.txt_updated_at));
                }
            }
        }
    }
}
