/*
 * Keeps a paged list of videos of one type for the list page. The first page replaces the list,
 * and later pages are appended. page and totalPage are updated from every successful reply and
 * decide when loadNextPage stops.
 */
package com.app.h;

import com.app.controller.DataCallback;
import com.app.e.VideoListView;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.VideosP;
import com.app.model.protocol.bean.VideoB;
import com.app.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一类视频，分页：loadFirstPage(类型)第一页，loadNextPage(类型)下一页，getVideo(位置)一个视频
 */
public class VideoListPresenter extends Presenter {
    private final VideoListView view;
    private final List<VideoB> videos = new ArrayList<>();
    private int page = 0;
    private int totalPage = 1;

    public VideoListPresenter(VideoListView view) {
        this.view = view;
    }

    public List<VideoB> getVideos() {
        return videos;
    }

    public VideoB getVideo(int position) {
        return videos.get(position);
    }

    public void loadFirstPage(String typeId) {
        load(typeId, 1);
    }

    public void loadNextPage(String typeId) {
        // With page 2 of 2 loaded, a next-page call only ends the request; with the starting
        // values of 0 and 1 it asks for page 1.
        if (page >= totalPage) {
            view.requestDataFinish();
            return;
        }
        load(typeId, page + 1);
    }

    private void load(String typeId, final int p) {
        Map<String, String> params = new HashMap<>();
        params.put("type_id", typeId);
        params.put("page", String.valueOf(p));
        HTTPCaller.Instance().get(VideosP.class, "/api/videos", params, new DataCallback<VideosP>() {
            @Override
            public void dataCallback(VideosP obj) {
                // Finish is signalled first, so loading ends on failure as well as on success.
                view.requestDataFinish();
                if (obj == null || obj.getError() != 0) {
                    view.getDataFail(obj == null ? "网络连接失败" : obj.getError_reason());
                    return;
                }
                // Page 1 clears the list first so that a refresh does not duplicate rows; a failed
                // reply returns earlier and leaves the list untouched.
                if (p == 1) {
                    videos.clear();
                }
                page = obj.getCurrent_page();
                totalPage = obj.getTotal_page();
                videos.addAll(obj.getVideos());
                view.getDataSuccess();
            }
        });
    }
}
