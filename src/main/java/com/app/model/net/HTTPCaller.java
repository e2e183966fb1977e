/*
 * Runs every request on a pool of two threads. The response body is turned into the requested type
 * with fastjson, or returned as raw text when the type is String. The result is always handed to
 * the callback through a main-looper Handler, so callbacks run on the UI thread, and any network,
 * read or parse error arrives as null rather than as an exception. send and sendFile both add the
 * stored sid and resolve the address through UserSession.getFullUrl.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.DataCallback;
import com.app.model.UserSession;
import com.app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP请求：在后台线程访问服务器，把JSON结果解析成协议类后在主线程回调；失败时回调null
 */
public class HTTPCaller {
    private static HTTPCaller instance = null;
    /**
     * Two worker threads: at most two requests are in flight, the rest wait in the queue, and
     * replies can arrive in a different order from the calls.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper, so callbacks are posted to the UI thread whichever worker produced
     * the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoCancel = true;

    public static HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /** 页面关闭时是否取消未完成的请求 */
    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public <T> void get(Class<T> type, String url, Map<String, String> params, DataCallback<T> callback) {
        request(type, url, params, false, callback);
    }

    public <T> void post(Class<T> type, String url, Map<String, String> params, DataCallback<T> callback) {
        request(type, url, params, true, callback);
    }

    /** 以multipart表单上传一个文件 */
    public <T> void upload(Class<T> type, String url, String field, File file, DataCallback<T> callback) {
        request(type, url, null, field, file, true, callback);
    }

    private <T> void request(Class<T> type, String url, Map<String, String> params, boolean post, DataCallback<T> callback) {
        request(type, url, params, null, null, post, callback);
    }

    private <T> void request(final Class<T> type, final String url, final Map<String, String> params,
                             final String field, final File file, final boolean post, final DataCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    // A file selects the multipart upload; otherwise the request is a plain GET or
                    // a form POST.
                    String body = file == null ? send(url, params, post) : sendFile(url, field, file);
                    // Invalid JSON makes parseObject throw, and the catch turns that into a null
                    // result.
                    result = type == String.class ? type.cast(body) : JSON.parseObject(body, type);
                } catch (Exception e) {
                    Logger.e("http", url + " : " + e);
                }
                final T obj = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still lets the request run; only the result is dropped.
                        if (callback != null) {
                            callback.dataCallback(obj);
                        }
                    }
                });
            }
        });
    }

    /** 发送请求（GET或表单POST），带上当前sid，返回响应文本 */
    public String send(String url, Map<String, String> params, boolean post) throws Exception {
        StringBuilder query = new StringBuilder();
        String sid = UserSession.getInstance().getSid();
        // When no sid is stored, the key is left out rather than sent empty.
        if (!TextUtils.isEmpty(sid)) {
            query.append("sid=").append(URLEncoder.encode(sid, "UTF-8"));
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) query.append('&');
                // A null parameter value is sent as an empty string; with several parameters, the
                // order is whatever HashMap iteration gives.
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        String full = UserSession.getInstance().getFullUrl(url);
        if (!post && query.length() > 0) {
            full += (full.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
        // 5 s to connect and 10 s per read; a timeout throws, and the caller receives null.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        return read(conn);
    }

    private String sendFile(String url, String field, File file) throws Exception {
        String sid = UserSession.getInstance().getSid();
        // The sid is always put in the query here, as an empty value when none is stored, because
        // the body carries only the file part.
        String full = UserSession.getInstance().getFullUrl(url) + "?sid=" + URLEncoder.encode(sid == null ? "" : sid, "UTF-8");
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
        conn.setConnectTimeout(5000);
        // Uploads allow 20 s for each read, twice the limit in send.
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        // The closing delimiter ends with "--", which marks the end of the multipart body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    private static String read(HttpURLConnection conn) throws Exception {
        // Codes of 400 and above read the error stream, so a server's JSON error body still
        // reaches the parser; if that stream is null, the read throws and the caller receives
        // null.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        conn.disconnect();
        return buf.toString("UTF-8");
    }
}
