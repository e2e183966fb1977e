/*
 * Runs a payment through the payment SDK. It asks the server for the order's payment data and
 * keeps it in payments. The app id is cached under "wxpay_appid", then a PayReq built from the
 * data is sent through the SDK. start runs the base start and then initiatePayment; the server
 * response arrives through a callback. verifyPayment and confirmPayment do nothing here.
 */
package com.app.wxpay;

import com.app.controller.DataCallback;
import com.app.model.BasePaymentHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.param.PaymentParam;
import com.app.model.protocol.PaymentsP;
import com.base.app.edu.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付：向服务器取订单的微信支付信息（PaymentsP），缓存微信AppID（wxpay_appid，WXPayEntryActivity读取），
 * 再把支付请求交给微信；微信的结果经WXPayEntryActivity、WxPayManager回到onWxPayResult，打开result_url
 */
public class WxPaymentHandler extends BasePaymentHandler {

    @Override
    public boolean start(PaymentParam request) {
        // The base start runs first, so request, controller and activity from the base class are
        // set before initiatePayment reads them.
        boolean started = super.start(request);
        // Runs whatever super.start returned; that result is only passed back to the caller.
        initiatePayment();
        return started;
    }

    /** 支付前期准备：丢开上一笔订单的支付信息 */
    @Override
    public void prepare() {
        // Clears the previous order's data so nothing stale is used before the new response
        // arrives.
        payments = null;
    }

    /** 发起支付请求：取这笔订单的微信支付信息，交给微信；微信未安装时SDK不发送 */
    @Override
    public void initiatePayment() {
        // The order id and payment type from the request become GET parameters.
        Map<String, String> params = new HashMap<>();
        params.put("order_id", request.orderId);
        params.put("payment_type", request.paymentType);
        HTTPCaller.Instance().get(PaymentsP.class, "/api/payments", params, new DataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP obj) {
                // A null response or a non-zero error ends the flow silently: no payments stored,
                // no request sent.
                if (obj == null || obj.getError() != 0) {
                    return;
                }
                // Stored before sending, so the data is there once the result comes back.
                payments = obj;
                // Cached before sendReq so the payment result screen can read the id for this
                // order.
                controller.putCachedObject("wxpay_appid", obj.appId);
                PayReq req = new PayReq();
                req.appId = obj.appId;
                req.partnerId = obj.partnerId;
                req.prepayId = obj.prepayId;
                req.packageValue = obj.packageValue;
                req.nonceStr = obj.nonceStr;
                req.timeStamp = obj.timeStamp;
                req.sign = obj.sign;
                // Built with the app id from the server response, not a fixed value.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, obj.appId);
                // Registering the app id comes before sendReq.
                api.registerApp(obj.appId);
                // sendReq returns false when the request was not handed over; the user then sees a
                // toast and the flow stops.
                if (!api.sendReq(req)) {
                    showToast(R.string.wxpay_not_sent);
                }
            }
        });
    }

    /** 安全验证：微信支付的结果由微信通知服务器，客户端无需验证 */
    @Override
    public void verifyPayment() {
    }

    /** 支付确认：同上，由服务器向微信确认 */
    @Override
    public void confirmPayment() {
    }
}
