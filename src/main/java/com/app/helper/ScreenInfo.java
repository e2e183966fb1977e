/*
 * Global screen width and height in pixels, both 0 until first set.
 */
package com.app.helper;

/**
 * 屏幕尺寸（像素），由AppHelper.initScreenSize设置
 */
public class ScreenInfo {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
}
