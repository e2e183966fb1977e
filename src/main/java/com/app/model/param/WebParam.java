/*
 * Serializable options for opening a web page, with bean-style accessors.
 */
package com.app.model.param;

/**
 * 打开网页页面的参数
 */
public class WebParam extends ActivityParam {
    /**
     * Starts null; the page gets no address until setUrl is called.
     */
    private String url;
    /**
     * Defaults: title shown, progress hidden, login not required.
     */
    private boolean showTitle = true;
    private boolean showProgress = false;
    private boolean needLogin = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
