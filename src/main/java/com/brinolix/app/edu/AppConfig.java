/*
 * Static settings that YApplication copies into its PushConfig at startup: the strings, priority
 * and launcher-icon sound id are assigned to its fields, and debug is passed to its debug setter.
 */
package com.brinolix.app.edu;

public class AppConfig {
    public static boolean debug = false;
    public static String appKey = "yxw";
    public static String appSecret = "";
    public static String clientId = "aHR0cHM6Ly9ib29rYmIuY24=";
    public static String ticker = "weixin,alipay_sdk,google";

    public static String title = "YOUR_PUSH_APP_KEY";
    public static String token = "YOUR_APP_ID";
    public static String keyId = "YOUR_WECHAT_APP_ID";
    public static String keySecret = "YOUR_APP_SECRET";

    public static int priority = 3;
    public static int sound = R.mipmap.ic_launcher;
}
