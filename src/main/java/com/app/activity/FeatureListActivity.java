/*
 * Lists the articles of one category, which is passed in as a ClassifiesB param, in a
 * pull-to-refresh list. A category whose name contains the hot-list label uses the presenter's hot
 * refresh and load-more calls; any other category uses the classify-id calls. The same choice is
 * made on first load and on each pull down or pull up. Tapping a row raises its click count and
 * stores an EduShareB built from the article under "shareB". It then opens ArticleWebActivity with
 * the full, sid-appended URL. The presenter reports back through getDataSuccess, getDataFail and
 * requestDataFinish.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.a.FeatureAdapter;
import com.app.controller.AppController;
import com.app.e.FeatureView;
import com.app.h.FeaturePresenter;
import com.app.presenter.Presenter;
import com.app.helper.AppHelper;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.ClassifiesB;
import com.app.model.protocol.bean.EduShareB;
import com.app.model.protocol.bean.Weixin_articlesB;
import com.base.app.edu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FeatureListActivity extends SimpleCoreActivity implements View.OnClickListener, FeatureView {
    /**
     * 刷新控件
     */
    private PullToRefreshListView mPullRefreshListView;

    private ListView listView;

    private LinearLayout layout_no_content;

    private LinearLayout layout_content;

    private FeatureAdapter adapter;

    private FeaturePresenter presenter;

    private ClassifiesB classify;


    private Weixin_articlesB product;

    /**
     * 刷新、加载更多监听器
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Any name that contains the label counts, not only an exact match.
                if(classify.getName().contains("今日热点")){
                    presenter.refreshHot();
                }
            else
                    presenter.refreshClassify(classify.getClassify()+"");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(classify.getName().contains("今日热点")){
                presenter.loadMoreHot();
            }
            else
                presenter.loadMoreClassify(classify.getClassify()+"");
        }
    };


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // initView hands the current presenter field to the adapter, so getPresenter must have run
        // before this point.
        initView();
        classify = (ClassifiesB) getParam();
        if(classify.getName().contains("今日热点")){
            presenter.refreshHot();
        }
        else
            presenter.refreshClassify(classify.getClassify()+"");

    }

    /**
     * 初始化View
     */
    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_featured_list);
        layout_no_content = (LinearLayout) findViewById(R.id.layout_no_content);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        listView = mPullRefreshListView.getRefreshableView();
        //空数据时显示
        TextView emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.please_pull_ro_refresh);
        // The list shows this view when the adapter has no rows.
        listView.setEmptyView(emptyView);
        adapter=new FeatureAdapter(this,presenter);
        listView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Reads classify, so this must run after onCreateContent has set it.
        setTitle(classify.getName());
        setLeftPic(R.mipmap.icon_title_back, this);
        mPullRefreshListView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header row at position 0, so tapping the first
                // article gives position 1, which is item 0.
                product = presenter.getProduct(position - 1);
                // The click count is stored as text; e.g. "7" becomes "8", while non-numeric text
                // throws NumberFormatException.
                product.setClick_num(""+(Integer.parseInt(product.getClick_num())+1));
                String html = product.getUrl();
                // A row with no URL opens nothing, but its click count has already been raised.
                if (html != null) {
                    WebParam form = new WebParam();
                    String url = html;
                    EduShareB shareB=new EduShareB();
                    shareB.setUrl(product.getUrl());
                    shareB.setTitle(product.getTitle());
                    shareB.setDescription(product.getContent());
                    shareB.setThumb(product.getImage_small_url());
                    // ArticleWebActivity reads this once at creation and uses it for its share
                    // button.
                    AppController.getInstance().put("shareB",shareB);
                    form.setUrl(AppHelper.getFullUrl(AppHelper.appendSid(url)));
                    goTo(ArticleWebActivity.class, form, -1);
                }

            }
        });
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new FeaturePresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Stops the pull indicator after each request, whatever the result.
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void dataChanged(boolean isEmpty) {

    }

    @Override
    public void followSuccess(String msg) {

        showToast(msg);
    }

    @Override
    public void getDataSuccess() {
        // Success shows the content panel and hides the no-content panel; getDataFail does the
        // reverse.
        adapter.notifyDataSetChanged();
        layout_content.setVisibility(View.VISIBLE);
        layout_no_content.setVisibility(View.GONE);
    }

    @Override
    public void getDataFail(String msg) {
        showToast(msg);
        layout_content.setVisibility(View.GONE);
        layout_no_content.setVisibility(View.VISIBLE);
    }

    @Override
    public void getClassifySuccess() {

    }

    @Override
    public void getClassifyFail(String msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left)
            finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when returning, so a click count raised before opening an article shows
        // up.
        adapter.notifyDataSetChanged();
    }
}
