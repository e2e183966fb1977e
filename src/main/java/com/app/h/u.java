package com.app.h;

import com.app.e.r;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.Presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放：a(视频id)记一次观看
 */
public class u extends Presenter {
    private final r view;

    public u(r view) {
        this.view = view;
    }

    public void a(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/videos/play", params, null);
    }
}
