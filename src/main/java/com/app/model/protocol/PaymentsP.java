package com.app.model.protocol;

/**
 * 支付结果
 */
public class PaymentsP extends GeneralResultP {
    private String result_url;

    public String getResult_url() {
        return result_url;
    }

    public void setResult_url(String result_url) {
        this.result_url = result_url;
    }
}
