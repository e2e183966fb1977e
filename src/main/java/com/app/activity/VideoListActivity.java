/*
 * Shows a pull-to-refresh grid of the videos of one type, passed in as a VideoTypeB.
 * VideoListPresenter loads pages by the type id. getDataSuccess redraws the adapter and reveals
 * the root layout, getDataFail shows the message, and requestDataFinish ends the progress and
 * refresh indicators. Tapping a cell opens VideoDetailActivity with the VideoB at that position.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.a.VideoAdapter;
import com.app.e.VideoListView;
import com.app.presenter.Presenter;
import com.app.h.VideoListPresenter;
import com.app.model.protocol.bean.VideoB;
import com.app.model.protocol.bean.VideoTypeB;
import com.base.app.edu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class VideoListActivity extends SimpleCoreActivity implements View
        .OnClickListener, VideoListView {

    private VideoListPresenter presenter;
    private PullToRefreshGridView ptr_video_list;//下拉刷新控件
    private GridView gridView;//GridView
    private VideoAdapter adapter;//适配器
    private VideoB videoB;//点击选中的视频
    /**
     * addViewAction and both refresh callbacks read its name or id.
     */
    private VideoTypeB videoTypeB;//传递的VideoTypeB参数
    /**
     * Made visible on a successful load.
     */
    private LinearLayout layout_root;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        ptr_video_list = (PullToRefreshGridView) findViewById(R.id
                .ptr_video_list);
        layout_root = (LinearLayout) findViewById(R.id
                .layout_root);
        gridView = ptr_video_list.getRefreshableView();//获取内部的GridView
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.please_pull_ro_refresh);
        // The grid shows this text while the adapter has no items.
        gridView.setEmptyView(textView);
        // The adapter is given the presenter. getDataSuccess only notifies the adapter that its
        // data changed.
        adapter = new VideoAdapter(this, presenter);
        gridView.setAdapter(adapter);
        //数据准备
        videoTypeB = (VideoTypeB) getParam();//获得传递的VideoTypeB类型数据
        // Hidden again in requestDataFinish.
        showProgress(R.string.already_load);
        // The first load uses the same call and type id as a pull-down refresh; a pull-up uses
        // presenter.loadNextPage with the same id.
        presenter.loadFirstPage(String.valueOf(videoTypeB.getId()));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(videoTypeB.getName());
        setLeftPic(R.mipmap.icon_title_back, this);
        ptr_video_list.setOnRefreshListener(recyclerViewOnRefreshListener2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int
                    i, long l) {
                // presenter.getVideo(i) maps the grid position to a VideoB, which VideoDetailActivity
                // casts back from getParam.
                videoB = presenter.getVideo(i);
                //跳转到视频详情界面
                goTo(VideoDetailActivity.class, videoB);
            }
        });
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops both the first-load progress and any pull-refresh indicator.
        hideProgress();
        ptr_video_list.onRefreshComplete();
    }

    @Override
    public void getDataSuccess() {
        // Redraws the grid and reveals the content that was hidden until data arrived.
        adapter.notifyDataSetChanged();
        layout_root.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataFail(String content) {
        showToast(content);
    }

    /**
     * 下拉刷新、上拉加载监听器
     */
    private PullToRefreshBase.OnRefreshListener2<GridView>
            recyclerViewOnRefreshListener2 = new PullToRefreshBase
            .OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<GridView> refreshView) {
            // Reloads from the first page, using the same type id as the initial load.
            presenter.loadFirstPage(String.valueOf(videoTypeB.getId()));
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView>
                                              refreshView) {
            // Asks for the next page of the same type.
            presenter.loadNextPage(String.valueOf(videoTypeB.getId()));
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the view_top_left id is handled; a tap on it closes the list.
        if (id == R.id.view_top_left) {
            finish();
        }
    }
}
