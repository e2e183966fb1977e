/*
 * Process-wide singleton that downloads each task on a new thread. Files go to the app's external
 * downloads folder, or to the internal files folder when that is unavailable. start and remove
 * share the task list under the instance lock. start refuses a URL that is already in the list,
 * and a task leaves the list only through remove. Progress and the outcome reach the caller
 * through the listener, called on the download thread.
 */
package com.app.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.app.model.UserSession;
import com.app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：每个任务在自己的线程里把文件下载到应用的下载目录，回调开始、进度、成功或失败
 */
public class DownloadManager {
    private static DownloadManager instance = null;
    private final List<DownloadTask> tasks = new ArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** 同一地址的任务正在下载时不再开始 */
    public synchronized void start(final DownloadTask task, final DownloadListener listener) {
        // Matching is by exact URL string, so the same file requested with a different query
        // string starts a second download.
        for (DownloadTask t : tasks) {
            if (t.getUrl().equals(task.getUrl())) {
                return;
            }
        }
        tasks.add(task);
        new Thread() {
            @Override
            public void run() {
                download(task, listener);
            }
        }.start();
    }

    public synchronized void remove(DownloadTask task) {
        tasks.remove(task);
    }

    private void download(DownloadTask task, DownloadListener listener) {
        Context context = UserSession.getInstance().getContext();
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The file is named after the URL's last path segment, so ".../files/app.apk" gives
        // "app.apk". A URL with no path segment falls back to "download", and two URLs ending in
        // the same segment write to the same file.
        String name = Uri.parse(task.getUrl()).getLastPathSegment();
        File file = new File(dir, name == null ? "download" : name);
        task.setFilePath(file.getAbsolutePath());
        listener.onDownloadStart(task);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            // Timeouts are in milliseconds: 5 s to connect and 20 s between reads.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(20000);
            // Any status other than 200, redirects included, is turned into an exception so it
            // takes the failure path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, so the total may be -1
            // while the current size grows.
            task.setTotalSize(conn.getContentLength());
            task.setCurrentSize(0);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and the loop also ends on 0. Each written chunk
            // adds its byte count to the task and fires onDownloadUpdated.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                task.setCurrentSize(task.getCurrentSize() + n);
                listener.onDownloadUpdated(task);
            }
            out.close();
            in.close();
            conn.disconnect();
            listener.onDownloadSuccessed(task);
        } catch (Exception e) {
            Logger.e("download", task.getUrl() + " : " + e);
            listener.onDownloadFailed(task);
        }
    }
}
