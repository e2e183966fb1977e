/*
 * Robolectric tests of push handling: startWithPush enables push in the app config and initializes
 * PushManager, then arrive sends the app's push broadcast with a JSON payload. The tests check
 * what a message produces: an entry in MessageManager's list, a system notification, an in-app tip
 * window, reports recorded by the stub, and the screen opened from client_url. A message whose sid
 * differs from the session's must leave no entry, as the first test shows. tipViews finds tip
 * windows among the window manager's views by the presence of rl_tip_click.
 */
package com.app.msg;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.idle;
import static com.brinolix.app.TestSupport.nextStarted;
import static com.brinolix.app.TestSupport.runStartedServices;
import static com.brinolix.app.TestSupport.startApp;
import static com.brinolix.app.TestSupport.stubState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.controller.ControllerConfig;
import com.app.controller.PushManager;
import com.app.model.PushConfig;
import com.app.model.UserSession;
import com.app.model.param.WebParam;
import com.app.model.protocol.MsgP;
import com.app.service.MessageManager;
import com.brinolix.app.activity.MainActivity;
import com.brinolix.app.edu.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts push as PushManager does when the app's config enables it. */
    private static MainActivity startWithPush() throws Exception {
        startApp();
        // The message list is static, so it is cleared to make counts start at zero;
        // runStartedServices runs twice so that services started during the first pass also run.
        MessageManager.getMsgList().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PushConfig config = UserSession.getInstance().getAppConfig();
        config.setEnabled(true);
        PushManager.getInstance().init(app(), config);
        runStartedServices();
        runStartedServices();
        return main;
    }

    /** Message ids unique to this run, since the stub keeps its counts while it runs. */
    private static final String RUN = Long.toString(System.nanoTime(), 36);

    private static void arrive(String name, String sid, String clientUrl) {
        // Ids end with RUN, e.g. arrive("n1", ...) sends id "n1" + RUN and push_code "c" + that
        // id, so the stub's reports never mix with earlier runs.
        String id = name + RUN;
        String payload = "{\"id\":\"" + id + "\",\"sid\":\"" + sid + "\",\"body\":\"消息" + name + "\",\"push_code\":\"c" + id
                + "\",\"icon_url\":\"http://127.0.0.1:8370/images/icon.png\",\"client_url\":\"" + clientUrl + "\"}";
        // The action is the package name plus ".action.push" and the intent is limited to this
        // package; action code 10001 marks a message, and the JSON travels as bytes.
        Intent intent = new Intent(app().getPackageName() + ".action.push").setPackage(app().getPackageName());
        intent.putExtra("action", 10001).putExtra("payload", payload.getBytes());
        app().sendBroadcast(intent);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNoticeIsStoredNotifiedAndReportedAndAnotherSidsIsDropped() throws Exception {
        MainActivity main = startWithPush();
        String sid = UserSession.getInstance().getSid();
        // Messages are sent only once the stub lists this sid among its clients, i.e. once the app
        // has registered with it.
        await(() -> stubState().getJSONObject("clients").containsKey(sid));

        arrive("n1", sid, "app://products/show?product_id=5");
        arrive("n2", "other-sid", "app://products/show?product_id=6");
        // Only the message for the session's sid counts: one stored entry, one notification, and
        // the tab bar's red dot shown.
        await(() -> MessageManager.getMsgList().size() == 1 && shadowOf(notifications()).size() == 1);
        assertEquals("n1" + RUN, MessageManager.getMsgList().get(0).getId());
        // room_id is null until the message is opened; after the tap it must hold ">_<", as the
        // final await checks.
        assertNull(MessageManager.getMsgList().get(0).getRoom_id());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_tabbar).findViewById(R.id.view_notification_red_dot).getVisibility());
        await(() -> stubState().getJSONObject("reports").containsKey("n1" + RUN));
        // The stub counts one arrival report for the message.
        assertEquals(1, stubState().getJSONObject("reports").getJSONObject("n1" + RUN).getIntValue("arrived"));

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // Sending the notification's PendingIntent opens a WebActivity on the product page from
        // client_url and removes the notification.
        shown.contentIntent.send();
        assertTrue(((WebParam) nextStarted(WebActivity.class).getSerializableExtra("param")).getUrl().contains("/m/products/show?product_id=5"));
        await(() -> shadowOf(notifications()).size() == 0 && ">_<".equals(MessageManager.getMsgList().get(0).getRoom_id()));
    }

    @Test
    public void aNoticeIsAlsoAnInAppTipWhoseTapReportsAndOpensIt() throws Exception {
        startWithPush();
        arrive("t1", UserSession.getInstance().getSid(), "app://products/show?product_id=7");
        await(() -> !tipViews().isEmpty());
        // The last tip is taken, since tips from earlier messages may still be on screen.
        View tip = tipViews().get(tipViews().size() - 1);
        assertEquals("消息t1", ((TextView) tip.findViewById(R.id.tv_video_content)).getText().toString());
        // The tip's tap must report a click to the stub, counted once, and open the product page
        // from client_url.
        tip.findViewById(R.id.rl_tip_click).performClick();
        await(() -> stubState().getJSONObject("reports").containsKey("t1" + RUN)
                && stubState().getJSONObject("reports").getJSONObject("t1" + RUN).getIntValue("clicked") == 1);
        assertTrue(((WebParam) nextStarted(WebActivity.class).getSerializableExtra("param")).getUrl().contains("/m/products/show?product_id=7"));
    }

    private static MsgP tipMessage(String body) {
        MsgP msg = new MsgP();
        msg.setBody(body);
        // The t query parameter makes each tip's icon URL differ from any loaded before.
        msg.setIcon_url("http://127.0.0.1:8370/images/icon.png?t=" + System.nanoTime());
        return msg;
    }

    /** The tips on screen. */
    private static java.util.List<View> tipViews() {
        // The shadow WindowManagerImpl lists the views added straight to the window manager, which
        // is where tip windows live.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                app().getSystemService(Context.WINDOW_SERVICE));
        java.util.List<View> tips = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.rl_tip_click) != null) {
                tips.add(view);
            }
        }
        return tips;
    }

    @Test
    public void aTipDismissedWhileItsIconLoadsNeverShows() throws Exception {
        startWithPush();
        ControllerConfig tips = AppController.getInstance().getWeexManager();
        // A message arriving while the app is in the background still shows a tip, which the close
        // button removes at once.
        tips.onForegroundChanged(false);
        tips.onMessage(tipMessage("一"));
        await(() -> tipViews().size() == 1);
        tipViews().get(0).findViewById(R.id.iv_cliose_click).performClick();
        assertEquals(0, tipViews().size());
        // The next tip's icon is still loading when the app comes back.
        tips.onMessage(tipMessage("二"));
        tips.onForegroundChanged(true);
        idle(1000);
        assertEquals(0, tipViews().size());
    }

    @Test
    public void aTipIconStillArrivesWhenMemoryIsCollectedMeanwhile() throws Exception {
        startApp();
        final android.graphics.Bitmap[] icon = new android.graphics.Bitmap[1];
        // Repeated GC runs while the icon downloads; the callback must still arrive, so the load
        // has to stay reachable until it delivers.
        new com.app.presenter.ImageLoader(-1).load("http://127.0.0.1:8370/images/icon.png?t=" + System.nanoTime(),
                new com.app.controller.DataCallback<android.graphics.Bitmap>() {
                    @Override
                    public void dataCallback(android.graphics.Bitmap bitmap) {
                        icon[0] = bitmap;
                    }
                });
        for (int i = 0; i < 5; i++) {
            System.gc();
            Thread.sleep(100);
        }
        await(() -> icon[0] != null);
    }

    @Test
    public void aLogoutPayloadShowsTheOfflineDialogWhoseConfirmLogsOut() throws Exception {
        startWithPush();
        // A user id makes the session logged in, so the logout payload's dialog has someone to log
        // out.
        UserSession.getInstance().setUserId("9");
        arrive("o1", UserSession.getInstance().getSid(), "app://users/logout");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button confirms here: it logs out and opens a WebActivity on the login page
        // with the sid.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !UserSession.getInstance().isLoggedIn());
        assertTrue(((WebParam) nextStarted(WebActivity.class).getSerializableExtra("param")).getUrl().contains("/m/users/login?sid="));
    }

    @Test
    public void modulesGoWhereTheirClientUrlSays() throws Exception {
        startWithPush();
        final int[] unread = {0};
        // Counts local broadcasts on "action.weex.count.unread"; the message with client_url
        // users/message must send exactly one.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unread[0]++;
            }
        }, new IntentFilter("action.weex.count.unread"));
        String sid = UserSession.getInstance().getSid();
        arrive("c1", sid, "app://users/message?sender_id=1&receiver_id=2&is_point=0");
        await(() -> unread[0] == 1);
        arrive("g1", sid, "app://good_luck/draw");
        // A parameter without a value is kept, empty.
        arrive("x1", sid, "app://products/show?product_id=1&from");
        // All three messages are stored in arrival order, but only two produce a notification.
        await(() -> MessageManager.getMsgList().size() == 3 && shadowOf(notifications()).size() == 2);
        assertEquals("c1" + RUN, MessageManager.getMsgList().get(0).getId());
        assertEquals("g1" + RUN, MessageManager.getMsgList().get(1).getId());
        assertEquals("x1" + RUN, MessageManager.getMsgList().get(2).getId());
    }

    @Test
    public void theNoticePopupListsClearsAndCloses() throws Exception {
        MainActivity main = startWithPush();
        String sid = UserSession.getInstance().getSid();
        arrive("p1", sid, "app://products/show?product_id=2");
        arrive("p2", sid, "app://products/show?product_id=3");
        await(() -> MessageManager.getMsgList().size() == 2);
        // The current activity is set so the popup has a window to attach to; it must list both
        // messages.
        UserSession.getInstance().setCurrentActivity(main);
        AppController.getInstance().getWeexManager().showNotifyPopup();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.notice_listview);
        assertEquals(2, list.getAdapter().getCount());
        TextView ignore = (TextView) popup.getContentView().findViewById(R.id.tv_ignore_all);
        assertEquals("全部忽略", ignore.getText().toString());
        // Ignoring all empties the list and changes the button's label; tv_notice then closes the
        // popup.
        ignore.performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("收起", ignore.getText().toString());
        popup.getContentView().findViewById(R.id.tv_notice).performClick();
        assertFalse(popup.isShowing());
    }
}
