/*
 * Plays one video, passed in as a VideoB, and lets the user share it. onCreateContent makes the
 * window draw behind transparent system bars on API 21 and above. It then reads the VideoB,
 * reports a play through VideoDetailPresenter, and binds and fills the views. The player library
 * handles back presses and is released on pause. The share library receives activity results and
 * is released on destroy.
 */
package com.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.app.e.VideoDetailView;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.h.VideoDetailPresenter;
import com.app.j.WebHelper;
import com.app.model.protocol.bean.EduShareB;
import com.app.model.protocol.bean.VideoB;
import com.app.util.NetUtil;
import com.base.app.edu.R;
import com.umeng.socialize.UMShareAPI;

/**
 * 在线视频播放页面
 */
public class VideoDetailActivity extends SimpleCoreActivity implements View
        .OnClickListener, VideoDetailView {

    private VideoDetailPresenter presenter;

    private ImageLoader imagePresenter;

    private ImageView img_title_back;//关闭
    private ImageView img_video_details_share;//分享
    private JZVideoPlayerStandard jzView;//视频播放控件
    private TextView video_details_title;//标题
    private TextView video_details_money;//免费
    private TextView video_details_play_number;//观看视频的次数

    /**
     * Read from getParam in onCreateContent. initData and the share handler both use it;
     * VideoListActivity passes one in on an item click.
     */
    private VideoB videoB;//接收过来的视频信息

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The layout flags let content draw under the status and navigation bars, which are then
        // made transparent. Below API 21 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        videoB = (VideoB) getParam();
        // The play is recorded, with the id as a string, before any view is bound.
        presenter.recordPlay(String.valueOf(videoB.getId()));
        // initView must run before initData, which writes into the views initView looks up.
        initView();
        initData();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        img_title_back.setOnClickListener(this);
        img_video_details_share.setOnClickListener(this);
    }

    private void initView() {
        img_title_back = (ImageView) findViewById(R.id.img_title_back);
        jzView = (JZVideoPlayerStandard) findViewById(R.id
                .video_play_view);
        video_details_title = (TextView) findViewById(R.id
                .video_details_title);
        video_details_money = (TextView) findViewById(R.id
                .video_details_money);
        img_video_details_share = (ImageView) findViewById(R.id
                .img_video_details_share);
        video_details_play_number = (TextView) findViewById(R.id
                .video_details_play_number);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        imagePresenter = new ImageLoader(-1);
        video_details_title.setText(videoB.getTitle());
        video_details_money.setText(R.string.video_for_free);
        // Play-count text is the view number followed by a string resource.
        video_details_play_number.setText(videoB.getView_num() + getString(R
                .string.video_for_study_number));
        // Hands the video url to the player with an empty title.
        jzView.setUp(videoB.getVideo(), 0, "");
        imagePresenter.displayImage(videoB.getImage_url(), jzView.thumbImageView);
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press is not passed on to the activity.
        if (JZVideoPlayer.backPress()) {
            //Jzvd库
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every playing video whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
        //Jzvd库
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_title_back) {
            finish();
        } else if (id == R.id.img_video_details_share) {
            // Only non-empty fields are copied, so the share object keeps its own values for the
            // rest.
            EduShareB share = new EduShareB();
            if (!TextUtils.isEmpty(videoB.getVideo())) {
                share.setUrl(videoB.getVideo());
            }
            if (!TextUtils.isEmpty(videoB.getTitle())) {
                share.setTitle(videoB.getTitle());
            }
            if (!TextUtils.isEmpty(videoB.getImage_url())) {
                share.setThumb(videoB.getImage_url());
            }
            if (!TextUtils.isEmpty(videoB.getDescription())) {
                share.setDescription(videoB.getDescription());
            }
            // Sharing needs a network connection; without one, only a toast is shown.
            if (NetUtil.isConnected(VideoDetailActivity.this)) {
                WebHelper.share(1, this, share);
            } else {
                showToast(getString(R.string.is_not_net_available));
            }
        }
    }


    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait orientation is requested again on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放友盟分享资源
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 友盟分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
