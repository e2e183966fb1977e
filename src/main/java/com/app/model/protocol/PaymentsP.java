/*
 * Payment reply. The WeChat request fields are public and read directly, while result_url goes
 * through its getter and setter.
 */
package com.app.model.protocol;

/**
 * 支付结果；微信支付时另有交给微信的支付请求各字段
 */
public class PaymentsP extends GeneralResultP {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    private String result_url;

    public String getResult_url() {
        return result_url;
    }

    public void setResult_url(String result_url) {
        this.result_url = result_url;
    }
}
