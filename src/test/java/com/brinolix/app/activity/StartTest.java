/*
 * Robolectric tests of the app's start path and main screen, run against a stub server whose
 * counters are read through TestSupport.stubState(). TestSupport.startApp() drives the shared
 * flow: it builds LauncherActivity, grants its permission request, waits until the UserSession
 * singleton holds a sid, then returns the intent of the next screen. The tests cover several
 * paths: first start against a later one, an unreachable server, tab switching with the back key,
 * a WebParam extra handed to MainActivity, and the message red dot. The redDot and visible helpers
 * read the main screen's state.
 */
package com.brinolix.app.activity;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.nextActivity;
import static com.brinolix.app.TestSupport.startApp;
import static com.brinolix.app.TestSupport.stubState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.app.activity.WebActivity;
import com.app.fragment.FeaturedFragment;
import com.app.fragment.MessageFragment;
import com.app.helper.AppHelper;
import com.app.model.UserSession;
import com.app.model.param.WebParam;
import com.app.model.protocol.MsgP;
import com.app.service.MessageManager;
import com.brinolix.app.TestSupport;
import com.brinolix.app.edu.R;
import com.brinolix.app.edu.YiyuanService;
import com.brinolix.app.fragment.PersonalFragment;
import com.brinolix.app.fragment.TrialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartActivatesAndShowsTheGuideALaterStartTheMainScreen() throws Exception {
        // Activation must have produced a sid before this returns; TestSupport.await fails the
        // test if none appears within about 200 rounds of idling.
        Intent first = startApp();
        // The stub keeps its sessions keyed by sid, so this checks that the sid the app holds came
        // from this server.
        assertTrue(stubState().getJSONObject("sessions").containsKey(UserSession.getInstance().getSid()));
        assertEquals(FirstLauncherActivity.class.getName(), first.getComponent().getClassName());

        // The guide is built afresh rather than from the intent returned above, so the button is
        // tested on its own.
        FirstLauncherActivity guide = Robolectric.buildActivity(FirstLauncherActivity.class).setup().get();
        guide.findViewById(R.id.tv_goto_main).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(guide).getComponent().getClassName());
        // A tap on the last page opens the main screen once.
        FirstLauncherActivity tapped = Robolectric.buildActivity(FirstLauncherActivity.class).setup().get();
        // Page index 2, the third page, is the one the comment above calls the last.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tapped.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // All three events sit at (10, 10) with time 0, so the pager sees a tap and not a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertEquals(MainActivity.class.getName(), nextActivity(tapped).getComponent().getClassName());
        // nextActivity has already taken one started intent, so a null here means the tap opened
        // the main screen exactly once.
        assertNull(shadowOf(tapped).getNextStartedActivity());

        // A second start in the same test no longer goes to the guide.
        assertEquals(MainActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void aStoppedServerLeavesTheLauncherWithTheNetworkToast() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, and the socket closes when the try block ends,
        // so nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(UserSession.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            TestSupport.grant(launcher);
            // The launcher must report the network failure with this toast text.
            await(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(launcher.isFinishing());
        } finally {
            // Clearing the property in finally keeps a failed assertion from sending later tests
            // to the dead port.
            System.clearProperty(UserSession.SERVER_PROPERTY);
        }
    }

    @Test
    public void theTabsSwitchScreensAndBackTwiceLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fragment counts as visible only when it is added and not hidden, so the trial tab must
        // be the one showing at first.
        await(() -> visible(main, TrialFragment.class));
        assertFalse(visible(main, PersonalFragment.class));
        main.findViewById(R.id.tv_featured).performClick();
        await(() -> visible(main, FeaturedFragment.class));
        assertTrue(main.findViewById(R.id.tv_featured).isSelected());
        main.findViewById(R.id.txt_message).performClick();
        // Switching tabs must hide the previous fragment, not just add the new one on top.
        await(() -> visible(main, MessageFragment.class) && !visible(main, FeaturedFragment.class));
        main.findViewById(R.id.tv_person).performClick();
        await(() -> visible(main, PersonalFragment.class));

        // The first back press only shows this toast; the second, sent straight after it, finishes
        // the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aWebParamGivenToTheMainScreenOpensTheWebPage() throws Exception {
        WebParam param = new WebParam();
        param.setUrl("http://127.0.0.1:8370/m/users/about_us");
        Bundle extras = new Bundle();
        extras.putSerializable("param", param);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtras(extras)).setup().get();
        // With a "param" extra, the main screen must start a WebActivity itself.
        Intent web = nextActivity(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void aStoredMessageShowsUnreadAndOpeningItClearsTheRedDot() throws Exception {
        startApp();
        Robolectric.buildService(YiyuanService.class).create();
        // The message list is shared and static, so it is cleared here; this lets the list show
        // exactly the one message recorded below.
        MessageManager.getMsgList().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MsgP msg = new MsgP();
        msg.setId("m1");
        msg.setBody("新课上线");
        msg.setClient_url("app://products/show?product_id=2");
        AppHelper.record(msg);
        await(() -> redDot(main).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.txt_message).performClick();
        await(() -> visible(main, MessageFragment.class));
        ListView list = (ListView) main.findViewById(R.id.list_message);
        // One child, because the list was cleared before m1 was recorded.
        await(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_unread).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        await(() -> redDot(main).getVisibility() != View.VISIBLE);
        // Opening the item must mark the first stored message with this room id.
        assertEquals(">_<", MessageManager.getMsgList().get(0).getRoom_id());
        Intent opened = nextActivity(main);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(((WebParam) opened.getSerializableExtra("param")).getUrl().contains("/m/products/show?product_id=2"));
        main.finish();
    }

    /**
     * Searching inside layout_tabbar limits findViewById to the tab bar's subtree.
     */
    private static View redDot(MainActivity main) {
        return main.findViewById(R.id.layout_tabbar).findViewById(R.id.view_notification_red_dot);
    }

    private static boolean visible(MainActivity main, Class<?> type) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden() && f.isAdded()) {
                return true;
            }
        }
        return false;
    }
}
