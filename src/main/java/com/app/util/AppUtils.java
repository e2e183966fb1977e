/*
 * Static helpers that check whether this process is in the foreground, add or remove a launcher
 * shortcut and record that in Preferences, start the system installer for an APK file, and convert
 * dp to pixels.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import java.io.File;
import java.util.List;

/**
 * 应用工具：前后台判断、快捷方式、安装包、尺寸换算
 */
public class AppUtils {

    /** 本应用的进程不在前台时为true */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list, or no entry for this package, counts as background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())) {
                    // Only a process named after the package is checked, and only foreground
                    // importance counts; visible or service importance returns true.
                    return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static Intent shortcutIntent(Context context, String action) {
        // The shortcut opens the app's launch intent and is labelled with the app name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent(action);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppName(context));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // duplicate false asks the launcher not to add a second shortcut with the same name.
        intent.putExtra("duplicate", false);
        return intent;
    }

    public static void addShortcut(Context context, boolean notify) {
        context.sendBroadcast(shortcutIntent(context, "com.android.launcher.action.INSTALL_SHORTCUT"));
        // The "shortcut" flag only records that the broadcast was sent; hasShortcut reads this
        // flag and does not query the launcher.
        Preferences.getInstance().putBoolean("shortcut", true);
    }

    public static void removeShortcut(Context context, boolean notify) {
        context.sendBroadcast(shortcutIntent(context, "com.android.launcher.action.UNINSTALL_SHORTCUT"));
        Preferences.getInstance().putBoolean("shortcut", false);
    }

    public static boolean hasShortcut(Context context) {
        return Preferences.getInstance().getBoolean("shortcut");
    }

    /** 交给系统安装器安装下载好的安装包 */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file goes as a file Uri with the APK MIME type so the system installer takes it.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static float dpToPx(Context context, float dp) {
        // Example: on a screen with density 2, 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
