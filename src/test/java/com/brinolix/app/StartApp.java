package com.brinolix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does, with Robolectric as the host: the manifest's Application,
 * then its LAUNCHER activity; it grants what the app asks for, creates the services the app starts
 * and follows each screen the app opens, writing a PNG of each to target/screens/.
 * Not one of the tests (its name matches no test pattern): run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private Object handledRequest = null;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        int shot = 0;
        for (int step = 0; step < 20 && intent != null; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            intent = null;
            for (int wait = 0; wait < 100 && intent == null; wait++) {
                grantAndStartServices(activity, shadowApp);
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                if (wait == 60) {
                    tapGuideButton(activity);
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    intent = next;
                }
            }
            shot++;
            write(activity, new File(dir, shot + "-" + cls.getSimpleName() + ".png"));
            System.out.println("screen " + shot + ": " + cls.getName() + " -> " + new File(dir, shot + "-" + cls.getSimpleName() + ".png"));
            // on the main screen a user looks at each tab in turn
            for (String tab : new String[]{"tv_featured", "txt_message", "tv_person", "tv_home"}) {
                int id = activity.getResources().getIdentifier(tab, "id", activity.getPackageName());
                if (intent == null && id != 0 && activity.findViewById(id) != null) {
                    activity.findViewById(id).performClick();
                    for (int wait = 0; wait < 30; wait++) {
                        Thread.sleep(50);
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                    }
                    write(activity, new File(dir, shot + "-" + cls.getSimpleName() + "-" + tab + ".png"));
                }
            }
        }
    }

    /** On the guide pages a user taps the button that goes on to the main screen. */
    private static void tapGuideButton(Activity activity) {
        int id = activity.getResources().getIdentifier("tv_goto_main", "id", activity.getPackageName());
        View button = id == 0 ? null : activity.findViewById(id);
        if (button != null) {
            button.performClick();
        }
    }

    /** What a user and Android do meanwhile: grant the permissions asked for, run the started services. */
    private void grantAndStartServices(Activity activity, ShadowApplication shadowApp) throws Exception {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != handledRequest) {
            handledRequest = request;
            shadowApp.grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        for (Intent service; (service = shadowApp.getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
        }
    }

    private static void write(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
