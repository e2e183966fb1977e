/*
 * Serializable holder for one download. It stores the source URL, the weex key and scheme that
 * ControllerConfig.downloadFile also takes, the local file path, the open and progress flags, and
 * the byte counts updated during transfer.
 */
package com.app.download;

import java.io.Serializable;

/**
 * 一个下载任务：地址、保存路径与进度
 */
public class DownloadTask implements Serializable {
    private String url;
    private String weexKey;
    private String scheme;
    /**
     * Set by DownloadManager before the start callback, so listeners can read it from
     * onDownloadStart onward.
     */
    private String filePath;
    private boolean autoOpen;
    private boolean showProgress;
    /**
     * Grows by each chunk written; divided by totalSize it gives progress, for example 4096 of
     * 16384 bytes is 25%.
     */
    private long currentSize;
    /**
     * Taken from the response's content length; it is -1 when the server sends none.
     */
    private long totalSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeexKey() {
        return weexKey;
    }

    public void setWeexKey(String weexKey) {
        this.weexKey = weexKey;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    /** 自动打开的任务下载完即安装 */
    public boolean isAutoInstall() {
        // Reads the same flag as autoOpen; there is no separate install setting.
        return autoOpen;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
