/*
 * Reports one play of a video to the server as a POST whose reply nobody reads.
 */
package com.app.h;

import com.app.e.VideoDetailView;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.Presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放：recordPlay(视频id)记一次观看
 */
public class VideoDetailPresenter extends Presenter {
    private final VideoDetailView view;

    public VideoDetailPresenter(VideoDetailView view) {
        this.view = view;
    }

    public void recordPlay(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        // A null callback means HTTPCaller still runs the request but drops its result, so the
        // view is never told whether it succeeded.
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/videos/play", params, null);
    }
}
