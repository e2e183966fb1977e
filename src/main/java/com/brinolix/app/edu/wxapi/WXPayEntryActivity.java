/*
 * Activity that receives WeChat payment callbacks. It shows the pay_result layout, creates the API
 * with the wxpay_appid value read from AppController, and passes each intent to handleIntent.
 * Requests and responses are forwarded to WxPayManager, and the activity finishes after a
 * response.
 */
package com.brinolix.app.edu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.controller.AppController;
import com.app.wxpay.WxPayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinolix.app.edu.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, (String)AppController.getInstance().getValue("wxpay_appid",true));

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        WxPayManager.getInstance().onReq(req);
    }

    @Override
    public void onResp(BaseResp resp)
    {
        WxPayManager.getInstance().onResp(resp);
        finish();
    }
}
