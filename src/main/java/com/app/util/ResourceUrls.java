package com.app.util;

import com.app.controller.AppController;
import com.app.model.UserSession;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 资源Url处理
 */
public class ResourceUrls {

    /**
     * 解析Url， 主要处理图片地址
     *
     * @param url 原始地址
     * @return 返回完整的url
     */
    public static String resolveUrl(String url) {
        // url must not be null, since the first prefix check dereferences it; original is kept
        // only for the log line.
        String original = url;
        if (url.startsWith("images://")) {
            // images://images/avatar.png 或者 images:///images/avatar.png
            String path;
            if (url.startsWith("images:///")) {
                path = url.replace("images:///", "");
                url = url.replace("images://", UserSession.getInstance().getServerConfig().baseUrl);
            } else {
                path = url.replace("images://", "");
                url = url.replace("images://", UserSession.getInstance().getServerConfig().baseUrl + "/");
            }
            // 调试模式且没有网络时, 只保留地址中的主机部分, 再拼接相对路径
            if (Logger.DEBUG && !AppController.getInstance().getNetworkState().isConnected()) {
                String host = null;
                Pattern p = Pattern.compile("(^https?://(\\w+\\.)*\\w+(:\\d+)?/?)");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    host = m.group(0);
                    if (!host.endsWith("/")) {
                        host = host + "/";
                    }
                }
                url = host + path;
            }
            Logger.log("XX", "图片地址: " + original + " 替换成: " + url);
        } else if (url.startsWith("image://")) {
            // image://avatar.png 或者 image:///avatar.png
            // 这种格式统一加上 images路径
            String baseUrl = UserSession.getInstance().getServerConfig().baseUrl;
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            if (url.startsWith("image:///")) {
                url = url.replace("image:///", baseUrl + "images/");
            } else {
                url = url.replace("image://", baseUrl + "images/");
            }
            Logger.log("XX", "图片地址: " + original + " 替换成: " + url);
        } else if (url.startsWith("js://")) {
            // js:///js/xxx.js
            if (url.startsWith("js:///")) {
                url = url.replace("js://", UserSession.getInstance().getServerConfig().baseUrl);
            } else {
                url = url.replace("js://", UserSession.getInstance().getServerConfig().baseUrl + "/");
            }
            Logger.log("XX", "js文件路径: " + original + " 替换成: " + url);
        } else {
            // 调试模式处理方式
            if (Logger.DEBUG && url.equals("/images/avatar.png")) {
                // In debug mode only, the default avatar path is swapped for a fixed remote image.
                url = "http://p4.music.126.net/vKFrrLnkvKVRwaAsN8Im-g==/3285340750699489.jpg"; // 替换默认头像图片
            }
        }
        return url;
    }
}
