package com.app.activity;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.openWeb;
import static com.brinolix.app.TestSupport.runStartedServices;
import static com.brinolix.app.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebViewClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.controller.ControllerConfig;
import com.app.controller.navigation.BaseNavigator;
import com.app.model.UserSession;
import com.app.model.param.WebParam;
import com.brinolix.app.TestSupport;
import com.brinolix.app.edu.R;
import com.brinolix.app.edu.YiyuanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Product 3's page with sid s1; the host prefix is stripped below to fetch the same path from
     * the stub directly.
     */
    private static final String PAGE = "http://127.0.0.1:8370/m/products/show?product_id=3&sid=s1";

    /** The next screen started anywhere in the app, past the permission requests. */
    private static Intent nextFromApp() {
        // Intents with no component whose action ends in REQUEST_PERMISSIONS are skipped; the loop
        // stops at null when nothing more was started, at an explicit component, or at any other
        // action.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction().endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    @Test
    public void aProductLinkShowsTheStubsPageWithItsTitle() throws Exception {
        WebActivity activity = openWeb(PAGE);
        WebView web = webView(activity);
        // The WebView must load exactly PAGE, with no rewriting of the URL.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        String html = TestSupport.get(PAGE.substring("http://127.0.0.1:8370".length()));
        // 7 is the length of "<title>", so the substring is the text between the tags of the
        // stub's page.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        assertEquals("少儿素描 3班", title);
        // The shadow WebView fires no title callback, so the test hands the stub's title to the
        // chrome client itself and expects it in the top bar's centre text.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        assertEquals(title, ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());
    }

    @Test
    public void backGoesBackInThePageHistoryBeforeClosing() {
        WebActivity activity = openWeb(PAGE);
        WebView web = webView(activity);
        // With history available, the top-left button calls goBack once and the activity stays
        // open; with none, the same button finishes it.
        shadowOf(web).setCanGoBack(true);
        activity.findViewById(R.id.view_top_left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.findViewById(R.id.view_top_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheErrorViewWhichAPageLoadedAfterBackOrRefreshHides() {
        WebActivity activity = openWeb("http://127.0.0.1:8370/m/nothing");
        WebView web = webView(activity);
        // A minimal request for the main frame, with the failing URL, GET and no headers, so the
        // failure is reported for the page's own load.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:8370/m/nothing"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        };
        // A connect error must bring up the network error view.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_error).getVisibility());
        // WebView finishes a failed page too: the error view stays.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:8370/m/nothing");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_error).getVisibility());
        // Back loads the previous page, which loads without error: the error view goes.
        shadowOf(web).setCanGoBack(true);
        activity.findViewById(R.id.view_top_left).performClick();
        // A start followed by a finish for PAGE, with no error in between, models a fresh
        // successful load; that hides the error view and shows widget_web again, whereas the
        // earlier finish of the failed page left the error view up.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.GONE, activity.findViewById(R.id.network_error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.widget_web).getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        // After a new error, the retry button must hide the error view and call reload exactly
        // once.
        activity.findViewById(R.id.btn_network_error).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.network_error).getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void urlHandlingBranches() throws Exception {
        WebActivity activity = openWeb(PAGE);
        // A return of true means the app took the URL over, as the intents started after each true
        // show; false leaves the URL to the WebView.
        ControllerConfig config = AppController.getInstance().getWeexManager();
        assertTrue(config.shouldOverrideUrlLoading("tel:10086"));
        Intent call = nextFromApp();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());

        assertFalse(config.shouldOverrideUrlLoading("http://127.0.0.1:8370/m/users/about_us"));
        // A pay URL with an unknown payment_type is left to the page, while weixin with an
        // order_id is taken over.
        assertFalse(config.shouldOverrideUrlLoading("http://x/pay?payment_type=unknown"));
        assertTrue(config.shouldOverrideUrlLoading("http://x/pay?payment_type=weixin&order_id=7"));

        // action_type=download makes the app start YiyuanService with type 2 instead of loading
        // the apk in the page.
        assertTrue(config.shouldOverrideUrlLoading("http://127.0.0.1:8370/files/app-1.1.0.apk?action_type=download"));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(YiyuanService.class.getName(), download.getComponent().getClassName());
        assertEquals(2, download.getIntExtra("type", -1));

        // With no user id, a page that needs a login is taken over and a WebActivity opens on the
        // user page with the sid in its query.
        UserSession.getInstance().setUserId(null);
        assertTrue(config.shouldOverrideUrlLoading("http://127.0.0.1:8370/m/users/recharge"));
        Intent login = nextFromApp();
        assertTrue(((WebParam) login.getSerializableExtra("param")).getUrl().contains("/m/main/user?sid="));

        // back_app finishes the session's current activity, so the activity is registered as
        // current first.
        UserSession.getInstance().setCurrentActivity(activity);
        config.shouldOverrideUrlLoading("http://127.0.0.1:8370/m/x?action_type=back_app");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appSchemesOpenTheirTargets() {
        openWeb(PAGE);
        BaseNavigator navigator = (BaseNavigator) AppController.getInstance().getWeexManager();
        navigator.openWeex("browser://example.org/a", null, null, null);
        assertEquals(Uri.parse("http://example.org/a"), nextFromApp().getData());
        navigator.openWeex("url://127.0.0.1:8370/m/users/about_us", null, null, null);
        assertEquals("http://127.0.0.1:8370/m/users/about_us", ((WebParam) nextFromApp().getSerializableExtra("param")).getUrl());
        navigator.openWeexPage("app://share/", "{\"app_share_title\":\"好课\",\"app_share_url\":\"http://a/b\",\"app_share_content\":\"快来\"}");
        Intent share = nextFromApp().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好课", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://a/b"));
        final String[] config = new String[1];
        navigator.openWeex("app://config//m/users/about_us", null, null, (value, result) -> config[0] = value);
        assertEquals("http://127.0.0.1:8370/m/users/about_us", config[0]);
        navigator.openWeexPage("app://users/login_success", "{\"user_id\":\"77\"}");
        assertEquals("77", UserSession.getInstance().getUserId());
    }

    @Test
    public void anOldVersionGetsTheUpdateDialogWhichDownloadsAndInstalls() throws Exception {
        // An activity is opened first so the update check has a screen for its dialog; the
        // package's default version is not the stub's 1.1.0, so the check offers an update.
        WebActivity activity = openWeb(PAGE);
        AppController.getRouter().startTrackingService(true);
        runStartedServices();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button closes the dialog and starts the download, and the second
        // runStartedServices runs the service that was started for it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());
        runStartedServices();
        final Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait, so it is not lost
        // to another call of nextFromApp.
        await(() -> (install[0] = nextFromApp()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // A file: URI to the installer is allowed only for a target below 24 (FileUriExposedException).
        assertEquals("file", install[0].getData().getScheme());
        assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < 24);
        // The installer's file must carry the stub's apk name and have the same length as the
        // stub's response.
        File apk = new File(install[0].getData().getPath());
        assertEquals("app-1.1.0.apk", apk.getName());
        assertEquals(TestSupport.get("/files/app-1.1.0.apk").length(), apk.length());
    }

    @Test
    public void theCurrentVersionGetsTheServersMessage() throws Exception {
        // Setting versionName to 1.1.0 before the activity opens makes the check find the app up
        // to date, so it shows a toast naming the version instead of a dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1.0";
        openWeb(PAGE);
        AppController.getRouter().startTrackingService(true);
        runStartedServices();
        await(() -> "已是最新版本 1.1.0".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowToast.getLatestToast());
        // A silent check with nothing to download shows nothing.
        AppController.getRouter().startTrackingService(false);
        runStartedServices();
        TestSupport.idle(1000);
        // The toast count staying at 1 and no dialog show that the silent check with nothing new
        // added nothing on screen.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
