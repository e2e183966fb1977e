/*
 * Robolectric tests that drive several screens and helpers of the app against the local stub
 * server that startApp brings up. They cover the paged video grid and its player, the crop
 * screen's JPEG output, location requests through the router, resource-URL resolution and a set of
 * other router calls. Activities are built through start, and their argument reaches them as a
 * Serializable under the "param" extra that with builds. Several tests read the stub's recorded
 * state through stubState to confirm that a request really reached the server, not just that the
 * UI changed.
 */
package com.app.activity;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.drag;
import static com.brinolix.app.TestSupport.nextActivity;
import static com.brinolix.app.TestSupport.startApp;
import static com.brinolix.app.TestSupport.stubState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.controller.DataCallback;
import com.app.model.UserSession;
import com.brinolix.app.TestSupport;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.VideoB;
import com.app.model.protocol.bean.VideoTypeB;
import com.app.util.ResourceUrls;
import com.base.app.edu.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class VideoCropLocationTest {

    /**
     * setup() runs create, start, postCreate, resume and visible in turn, so the returned activity
     * has its views inflated and its onCreate loading already begun.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The activities under test read their argument from the "param" key, and the detail intent
     * produced by the list is read back with that same key.
     */
    private static Intent with(java.io.Serializable param) {
        Bundle extras = new Bundle();
        extras.putSerializable("param", param);
        return new Intent().putExtras(extras);
    }

    @Test
    public void theVideoListPagesOnAndATapOpensThePlayerOnThatVideo() throws Exception {
        // startApp runs first so UserSession has a server config; the type id 2 decides which
        // category the list asks the stub for.
        startApp();
        VideoTypeB type = new VideoTypeB();
        type.setId(2);
        type.setName("启蒙");
        VideoListActivity list = start(VideoListActivity.class, with(type));
        PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.ptr_video_list);
        GridView grid = pull.getRefreshableView();
        // The list loads asynchronously, so await polls until the first page of 10 items is in the
        // adapter.
        await(() -> grid.getAdapter().getCount() == 10);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_root).getVisibility());
        // Selecting item 9 scrolls to the bottom; once the grid can scroll no further, the drag
        // pulls up for more, and the count going from 10 to 15 shows a second page of 5 was
        // appended rather than replacing the first.
        grid.setSelection(9);
        await(() -> !grid.canScrollVertically(1));
        drag(pull, 300, 100);
        await(() -> grid.getAdapter().getCount() == 15);

        // Clicking row 0 must start the detail screen; nextActivity returns the intent it
        // launched, whose "param" is the VideoB for that row.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = nextActivity(list);
        VideoB video = (VideoB) detail.getSerializableExtra("param");
        assertEquals("视频 2-1", video.getTitle());

        // The launched intent is fed straight into the player, so title, price label and stream
        // URL must all come from that one VideoB.
        VideoDetailActivity player = start(VideoDetailActivity.class, detail);
        assertEquals("视频 2-1", ((TextView) player.findViewById(R.id.video_details_title)).getText().toString());
        assertEquals("免费", ((TextView) player.findViewById(R.id.video_details_money)).getText().toString());
        JZVideoPlayerStandard view = (JZVideoPlayerStandard) player.findViewById(R.id.video_play_view);
        // The stream URL is baseUrl plus the file path, e.g. video 201 becomes baseUrl +
        // "/files/video201.mp4"; fetching that path directly and finding the MP4 "ftyp" box shows
        // it points at real media.
        assertEquals(UserSession.getInstance().getServerConfig().baseUrl + "/files/video201.mp4", view.getCurrentUrl());
        assertTrue(TestSupport.get("/files/video201.mp4").contains("ftyp"));
        // The stub counts plays per video id, so a count above zero for "201" shows the player
        // reported playback to the server.
        await(() -> stubState().getJSONObject("plays").getIntValue("201") > 0);

        player.findViewById(R.id.img_video_details_share).performClick();
        // Other activities can be started before the chooser, so the loop drains started intents
        // until it reaches one with ACTION_CHOOSER; it depends on a chooser having been started.
        Intent chooser;
        do {
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The chooser wraps the share intent as EXTRA_INTENT, and its subject must be the video
        // title.
        assertEquals("视频 2-1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the second share click must
        // end in a toast instead of a chooser.
        shadowOf(cm).setActiveNetworkInfo(null);
        player.findViewById(R.id.img_video_details_share).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    /**
     * NATIVE graphics mode makes Bitmap compress and decode work on real pixels, so the crop
     * screen writes a real JPEG whose size can be measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCropScreenWritesAJpegOfTheChosenRatio() throws Exception {
        // The source is a 400x400 solid blue JPEG written to the cache directory.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        // "path" is the source, "new_path" is where the crop is written and "bili" is the
        // width-to-height ratio; with 2f a square 400x400 source should give output about twice as
        // wide as tall, e.g. 400x200.
        Intent intent = new Intent().putExtra("path", picture.getPath()).putExtra("new_path", cropped.getPath()).putExtra("bili", 2f);
        CropActivity crop = start(CropActivity.class, intent);
        // The crop screen asks for a permission on start; waiting until the request is recorded
        // and then granting it lets the screen go on to load the image.
        await(() -> shadowOf(crop).getLastRequestedPermission() != null);
        com.brinolix.app.TestSupport.grant(crop);
        // The top-right view confirms the crop, and the result must be RESULT_OK before the
        // written file is checked.
        crop.findViewById(R.id.view_top_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds makes the decode fill in only the size and MIME type, without
        // allocating pixels.
        size.inJustDecodeBounds = true;
        byte[] jpeg = java.nio.file.Files.readAllBytes(cropped.toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
        assertEquals("image/jpeg", size.outMimeType);
        // The 0.05 tolerance allows for rounding at the crop edges, e.g. 400x201 gives about 1.99
        // and still passes.
        assertEquals(2f, size.outWidth / (float) size.outHeight, 0.05f);
    }

    @Test
    public void aLocationRequestDeliversThePlatformsPositionAndALaterOneTheNextScan() throws Exception {
        // The shadow LocationManager reports this fix as the last known GPS position, and the
        // router's callback gets it as [latitude, longitude].
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The one-element array lets the anonymous callback store its result in a variable
        // captured from this method.
        final double[][] got = new double[1][];
        AppController.getRouter().requestLocation(new DataCallback<double[]>() {
            @Override
            public void dataCallback(double[] obj) {
                got[0] = obj;
            }
        });
        await(() -> got[0] != null);
        assertEquals(31.23, got[0][0], 1e-9);
        assertEquals(121.47, got[0][1], 1e-9);

        // A later request is answered at the next scan span that the app sets (300 s).
        fix.setLatitude(39.9);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final double[][] later = new double[1][];
        AppController.getRouter().requestLocation(new DataCallback<double[]>() {
            @Override
            public void dataCallback(double[] obj) {
                later[0] = obj;
            }
        });
        // There is no await here: the second answer is expected only once the main looper's clock
        // has moved 300 s, so advancing it by exactly that span checks the schedule, and later[0]
        // is read right after.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(300));
        assertEquals(39.9, later[0][0], 1e-9);
    }

    @Test
    public void imagePathsBecomeAddressesOnTheServer() {
        String base = UserSession.getInstance().getServerConfig().baseUrl;
        assertEquals(base + "/a.png", ResourceUrls.resolveUrl("images://a.png"));
        assertEquals(base + "/images/a.png", ResourceUrls.resolveUrl("images:///images/a.png"));
        assertEquals(base + "/images/a.png", ResourceUrls.resolveUrl("image://a.png"));
        assertEquals(base + "/js/x.js", ResourceUrls.resolveUrl("js:///js/x.js"));
        assertEquals("http://cdn/x.png", ResourceUrls.resolveUrl("http://cdn/x.png"));
        assertEquals(base + "/images/avatar.png", UserSession.getInstance().getFullUrl("images://images/avatar.png"));
    }

    @Test
    public void theRoutersOtherCallsWork() throws Exception {
        startApp();
        AppRouter router = AppController.getRouter();
        // A user id of "5" makes the session logged in, so the assertion after logout shows that
        // logout cleared it.
        UserSession.getInstance().setUserId("5");
        router.logout();
        assertTrue(!UserSession.getInstance().isLoggedIn());

        router.refreshShortcuts();
        assertTrue(router.isShortcutCreated());

        final int[] got = {0};
        // The receiver counts broadcasts on "action.test"; delivery may not happen inside
        // sendLocalAction, so the test awaits exactly one delivery.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0]++;
            }
        }, new IntentFilter("action.test"));
        router.sendLocalAction("action.test");
        await(() -> got[0] == 1);

        // After a read with true returns "v", a read with false finds nothing, as the two
        // assertions below require.
        router.putCachedObject("k", "v");
        assertEquals("v", router.getCachedObject("k", true));
        assertNull(router.getCachedObject("k", false));

        // An AboutUsActivity is started so the router has a screen to launch from; passing true
        // makes that screen finish, and the new intent's flags must be exactly CLEAR_TOP.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        router.startActivityWithFlags(WebActivity.class, null, true, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent started = nextActivity(about);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertTrue(about.isFinishing());

        final GeneralResultP[] result = new GeneralResultP[1];
        // The body is form-encoded UTF-8; the stub must store it decoded as the single character
        // checked below, which shows the router sent it without encoding it again.
        router.requestWithParams("/api/feedbacks", "POST", "content=%E5%A5%BD", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                result[0] = obj;
            }
        });
        await(() -> result[0] != null);
        assertEquals(0, result[0].getError());
        assertTrue(stubState().getJSONArray("feedbacks").toString().contains("\"content\":\"好\""));

        // With an empty first argument, the sid is still taken from the JSON in the second and
        // stored in the session.
        router.saveUserInfo("", "{\"sid\":\"s-from-session\"}");
        assertEquals("s-from-session", UserSession.getInstance().getSid());
        assertNotNull(router.getAppConfig());
    }
}
