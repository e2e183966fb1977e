/*
 * Serializable payment request carried to the payment page. Its fields are public and mutable, and
 * needNotify stays false unless the caller sets it after construction.
 */
package com.app.model.param;

/**
 * 支付请求：支付页地址、支付方式、订单号、金额；needNotify为true时结果要通知服务器
 */
public class PaymentParam extends ActivityParam {
    public String url;
    public String paymentType;
    public String orderId;
    public int amount;
    public boolean needNotify = false;

    public PaymentParam(String url, String paymentType, String orderId, int amount) {
        this.url = url;
        this.paymentType = paymentType;
        this.orderId = orderId;
        this.amount = amount;
    }
}
