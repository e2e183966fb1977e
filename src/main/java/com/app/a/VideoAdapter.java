/*
 * Feeds the presenter's videos into a grid, one cell per video with a cover image and a title. It
 * holds no data of its own, so count and cells are read from the presenter's list on every call.
 */
package com.app.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.h.VideoListPresenter;
import com.app.model.protocol.bean.VideoB;
import com.app.presenter.ImageLoader;
import com.base.app.edu.R;

/**
 * 视频网格的格子：封面与标题
 */
public class VideoAdapter extends BaseAdapter {
    private final Activity activity;
    private final VideoListPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public VideoAdapter(Activity activity, VideoListPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return presenter.getVideos().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so it stays tied to a video only while the list order
        // holds.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A cell is inflated only when no recycled one is offered. Cover and title are rewritten
        // each time, so a reused cell shows the current video.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false);
        }
        VideoB video = presenter.getVideo(position);
        imageLoader.displayImage(video.getImage_url(), (ImageView) view.findViewById(R.id.imgView));
        ((TextView) view.findViewById(R.id.txt_title)).setText(video.getTitle());
        return view;
    }
}
