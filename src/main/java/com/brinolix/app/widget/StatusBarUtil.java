/*
 * Converts dp to pixels and reads the platform's status bar height.
 */
package com.brinolix.app.widget;

import android.content.Context;

/**
 * 状态栏高度与尺寸换算
 */
public class StatusBarUtil {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 =
     * 5 px.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen; when it is not found, 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
