package com.app.controller;

import com.app.model.protocol.GeneralResultP;
import com.app.weex.WeexCallback;

/**
 * 客户端配置对象（PushConfig.settings）：页面、会话与消息的处理者
 */
public interface ControllerConfig {
    void init();

    void setSid(String sid, WeexCallback callback);

    /** 页面包的更新信息；本版本没有页面包更新，为null */
    Object getUpdateInfo();

    void download(DataCallback<GeneralResultP> callback, boolean force);

    void loadGeneral(DataCallback<GeneralResultP> callback);

    void loadWithParams(String url, String method, String param, DataCallback<GeneralResultP> callback);

    void openPage(String page);

    void handleSessionInfo(String sessionInfo);
}
