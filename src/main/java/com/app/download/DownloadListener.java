/*
 * Callbacks fired on a task as it moves through start, progress, pause, resume, success, cancel or
 * failure; DownloadManager fires start, updated, success and failed.
 */
package com.app.download;

/**
 * 下载任务的状态回调（在下载线程中调用）
 */
public interface DownloadListener {
    void onDownloadStart(DownloadTask task);

    void onDownloadUpdated(DownloadTask task);

    void onDownloadPaused(DownloadTask task);

    void onDownloadResumed(DownloadTask task);

    void onDownloadSuccessed(DownloadTask task);

    void onDownloadCanceled(DownloadTask task);

    void onDownloadFailed(DownloadTask task);
}
