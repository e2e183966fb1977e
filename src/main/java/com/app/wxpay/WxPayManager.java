/*
 * Receives the payment SDK's request and response callbacks and delivers a successful payment
 * result to the handler registered with setHandler. Only one handler waits at a time. Each
 * response ends the wait whatever its outcome.
 */
package com.app.wxpay;

import com.app.model.BasePaymentHandler;
import com.app.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付的请求与结果：结果交给正在等待的支付处理者
 */
public class WxPayManager {
    private static WxPayManager instance = null;
    /**
     * The handler waiting for a result; null when none waits.
     */
    private BasePaymentHandler handler = null;

    public static WxPayManager getInstance() {
        if (instance == null) {
            instance = new WxPayManager();
        }
        return instance;
    }

    /** 开始支付的处理者等待结果 */
    public void setHandler(BasePaymentHandler handler) {
        // Replaces any handler still waiting.
        this.handler = handler;
    }

    public void onReq(BaseReq req) {
        Logger.i("wxpay", "onReq:" + req.getType());
    }

    public void onResp(BaseResp resp) {
        Logger.i("wxpay", "onResp:" + resp.getType() + "," + resp.errCode);
        // 只有支付成功才交给等待的处理者；取消或失败只结束等待
        BasePaymentHandler waiting = handler;
        // Cleared on error or cancel too, so a later success cannot reach this handler.
        handler = null;
        // Only ERR_OK is forwarded; other codes are only logged.
        if (waiting != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            waiting.onWxPayResult();
        }
    }
}
