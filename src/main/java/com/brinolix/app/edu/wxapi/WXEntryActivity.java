/*
 * Activity that receives WeChat SDK callbacks for sharing and login. onCreate builds and registers
 * the API with WechatHelper's app id and passes the launch intent to handleIntent, which calls
 * back onReq or onResp. onNewIntent does the same for later intents. onResp hides the progress
 * indicator on the current activity, forwards share results and granted login codes to
 * WechatHelper, and closes the activity.
 */
package com.brinolix.app.edu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.activity.CoreActivity;
import com.app.wechat.WechatHelper;
import com.app.model.UserSession;
import com.app.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatHelper.appId, true);
        api.registerApp(WechatHelper.appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req)
    {
        Logger.i("XX", "WXEntryActivity onReq:" + req);
    }

    @Override
    public void onResp(BaseResp resp)
    {

        // A null current activity is skipped; any other is cast to CoreActivity.
        CoreActivity currentAct = (CoreActivity)UserSession.getInstance().getCurrentActivity() ;
        if(currentAct != null){
            currentAct.hideProgress() ;
        }
        Logger.d("XX", "onResp.....");
        // Type 2 is handled as a share result and type 1 as a login result; any other type leaves
        // the activity open.
        if (resp.getType() == 2)
        { // 分享操作
            Logger.d("XX", "微信分享操作.....");
            // The helper receives every share error code; the switch only logs success.
            WechatHelper.getInstance(this).onShareResult(resp.errCode);
            switch (resp.errCode)
            {
                case BaseResp.ErrCode.ERR_OK:
                    Logger.d("XX", "微信分享成功.....");
                    break;
                default:
                    break;
            }
            finish();

        } else if (resp.getType() == 1)
        { // 登陆
            Logger.d("XX", "微信登录操作.....");
            SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
            String code = sendAuth.code;
            // Only a granted login passes its code on; a refusal is only logged, and the activity
            // finishes either way.
            if (sendAuth.errCode == BaseResp.ErrCode.ERR_OK)
            {
                Logger.i("XX", "微信登录:用户同意");
                WechatHelper.getInstance(this).onAuthResult(code);
            }
            else
            {
                Logger.w("XX", "微信登录:用户拒绝");
            }

            finish();

        }
    }
}
