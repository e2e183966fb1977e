/*
 * Tests the two WeChat entry activities, WXEntryActivity and WXPayEntryActivity, by building the
 * intent WeChat would send back with the SDK's own MMessageActV2 channel. The same helper, answer,
 * delivers share results, login results and payment results. Each test first runs
 * TestSupport.startApp() so that a sid exists. The tests then check three kinds of result. One is
 * what the stub server recorded under "logins" and "payments". Another is the keys the app sets on
 * AppController, such as wxpay_appid and sdk_result. The last is which screens were started
 * afterwards.
 */
package com.brinolix.app.edu.wxapi;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.nextStarted;
import static com.brinolix.app.TestSupport.startApp;
import static com.brinolix.app.TestSupport.stubState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.app.activity.AboutUsActivity;
import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.controller.navigation.BaseNavigator;
import com.app.model.UserSession;
import com.app.model.param.WebParam;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.brinolix.app.TestSupport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    /** The intent WeChat sends back, built with the SDK's own channel. */
    private static <T extends Activity> T answer(Class<T> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle, as WeChat's side would.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send only starts an activity, so the intent is taken from Robolectric's record of
        // started activities and then gets the token extra before the entry is built with it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // setup() runs the entry's lifecycle up to resumed, so it handles the response right away.
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    @Test
    public void aShareResultReachesWhoAskedForTheShareAndTheEntryCloses() throws Exception {
        startApp();
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        // A one-element array, because the lambda below cannot assign a local variable.
        final Object[] result = new Object[1];
        ((BaseNavigator) AppController.getInstance().getWeexManager()).openWeex("app://share/",
                "{\"app_share_title\":\"t\",\"app_share_url\":\"http://a\",\"app_share_content\":\"c\"}", null, (value, obj) -> result[0] = obj);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = answer(WXEntryActivity.class, resp);
        // The callback must receive the error code unchanged.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, result[0]);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anAcceptedLoginSendsItsCodeForASessionAndARefusedOneDoesNot() throws Exception {
        startApp();
        // nanoTime keeps the code unique against a stub that keeps earlier logins; the refused one
        // carries an extra "x" so it can be told apart below.
        String code = "code" + System.nanoTime();
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        refused.code = code + "x";
        assertTrue(answer(WXEntryActivity.class, refused).isFinishing());

        String before = UserSession.getInstance().getSid();
        SendAuth.Resp accepted = new SendAuth.Resp();
        accepted.errCode = BaseResp.ErrCode.ERR_OK;
        accepted.code = code;
        answer(WXEntryActivity.class, accepted);
        // An accepted code must replace the sid, so this waits for a new value.
        await(() -> !before.equals(UserSession.getInstance().getSid()));
        // The stub maps each login code to the user id it issued; fastjson's getIntValue gives 0
        // if the code is absent.
        int user = stubState().getJSONObject("logins").getIntValue(code);
        assertEquals(String.valueOf(user), UserSession.getInstance().getUserId());
        // The refused code must never have reached the server.
        assertFalse(stubState().getJSONObject("logins").containsKey(code + "x"));
    }

    /** A tap on a page's WeChat payment link, then WeChat's answer. */
    private static WebActivity pay(String order, int answer) throws Exception {
        WebActivity web = TestSupport.openWeb("http://127.0.0.1:8370/m/products/show?product_id=1");
        WebView view = TestSupport.webView(web);
        // Calling the client directly stands for the tap; true means the app takes the URL over
        // instead of the WebView loading it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8370/m/orders?payment_type=weixin&order_id=" + order));
        // The stub files each payment under its order id, with the appId it issued.
        await(() -> stubState().getJSONObject("payments").containsKey(order));
        String appId = stubState().getJSONObject("payments").getJSONObject(order).getString("appId");
        // The app must store the server's appId under wxpay_appid before it tries to send the
        // request.
        await(() -> appId.equals(AppController.getInstance().get("wxpay_appid", false)));
        // No WeChat here: its SDK refuses to send the pay request, and the app says so.
        await(() -> web.getString(com.base.app.edu.R.string.wxpay_not_sent).equals(ShadowToast.getTextOfLatestToast()));
        PayResp resp = new PayResp();
        resp.errCode = answer;
        assertTrue(answer(WXPayEntryActivity.class, resp).isFinishing());
        return web;
    }

    @Test
    public void aWechatPaymentLinkSendsTheOrdersPayRequestAndSuccessOpensItsResultPage() throws Exception {
        startApp();
        // The remainder keeps the order id at five digits at most, for example 123456789 gives
        // 56789.
        String order = String.valueOf(System.nanoTime() % 100000);
        pay(order, BaseResp.ErrCode.ERR_OK);
        // nextStarted scans every activity started anywhere in the app, not just those started by
        // the web screen.
        WebParam page = (WebParam) nextStarted(WebActivity.class).getSerializableExtra("param");
        assertEquals("http://127.0.0.1:8370/m/payments/" + order, page.getUrl());
        // The result page served for the order must report it as paid.
        assertTrue(TestSupport.get("/m/payments/" + order).contains("订单 " + order + " 支付成功"));
    }

    @Test
    public void aSuccessWithoutAResultPageIsStillStoredAsSuccess() throws Exception {
        startApp();
        AppController.getInstance().get("sdk_result", true);
        WebActivity web = TestSupport.openWeb("http://127.0.0.1:8370/m/products/show?product_id=1");
        WebView view = TestSupport.webView(web);
        // The server knows no such order, so there is no payment and no result page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8370/m/orders?payment_type=weixin&order_id=none"));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answer(WXPayEntryActivity.class, resp);
        // With no payment and no result page, the app must still record the success under
        // sdk_result.
        assertEquals("success", AppController.getInstance().get("sdk_result", true));
    }

    @Test
    public void aCancelledWechatPaymentOpensNothing() throws Exception {
        startApp();
        pay(String.valueOf(System.nanoTime() % 100000), BaseResp.ErrCode.ERR_USER_CANCEL);
        // 500 ms gives five rounds of idling, so a late start would still show up below.
        TestSupport.idle(500);
        // Every started activity is drained; an intent with no component is compared as null, so
        // it passes.
        for (Intent opened; (opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(WebActivity.class.getName().equals(opened.getComponent() == null ? null : opened.getComponent().getClassName()));
        }
    }
}
