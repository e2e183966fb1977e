/*
 * Plain holder whose public fields and scheme property are filled in by the caller; nothing here
 * checks or copies them.
 */
package com.app.model;

import com.app.weex.WeexCallback;

/**
 * 分享内容：标题、地址、摘要、图标，分享后回调
 */
public class ShareInfo {
    public String title;
    public String url;
    public String content;
    public String icon;
    public WeexCallback callback;
    private String scheme;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
