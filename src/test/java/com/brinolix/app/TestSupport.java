package com.brinolix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.WebActivity;
import com.app.model.UserSession;
import com.app.model.param.WebParam;
import com.brinolix.app.activity.LauncherActivity;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** What the tests share: waiting for the app as a user would, a session, and a look at the stub. */
public final class TestSupport {

    /** Lets the app's main thread run until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** Lets the app run for a while (about the given milliseconds of its time). */
    public static void idle(int millis) throws Exception {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Starts the app as Android does and grants what it asks for: activation gives a sid, then the
     * launcher opens its next screen, whose intent this returns.
     */
    public static Intent startApp() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        grant(launcher);
        await(() -> UserSession.getInstance().getSid() != null);
        return nextActivity(launcher);
    }

    public static void grant(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The next screen the activity opened, waiting for it. */
    public static Intent nextActivity(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            while (next[0] != null && String.valueOf(next[0].getAction()).endsWith("REQUEST_PERMISSIONS")) {
                next[0] = shadowOf(activity).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The next screen of this type started anywhere in the app, waiting for it. */
    public static Intent nextStarted(Class<? extends Activity> type) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> {
            org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
            for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Android creates each service the app started and hands it the command. */
    public static void runStartedServices() throws Exception {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** A finger dragging over the view from y1 to y2. */
    public static void drag(View view, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y2, 0));
    }

    /** What the stub server has counted and stored. */
    public static JSONObject stubState() throws Exception {
        return JSON.parseObject(get("/debug/state"));
    }

    /** WebActivity opened on a URL, as the app's navigator opens it. */
    public static WebActivity openWeb(String url) {
        WebParam param = new WebParam();
        param.setUrl(url);
        Bundle extras = new Bundle();
        extras.putSerializable("param", param);
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    /** The WebView inside a web screen's WebWidget. */
    public static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(com.base.app.edu.R.id.widget_web)).getChildAt(0);
    }

    public static String get(String path) throws Exception {
        try (InputStream in = new URL(UserSession.getInstance().getServerConfig().baseUrl + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
