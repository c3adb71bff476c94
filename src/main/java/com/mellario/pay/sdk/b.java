/*
 * A mutable holder of twelve order fields. Each field has a one-letter setter, a through l, in
 * declaration order.
 */
package com.mellario.pay.sdk;

/**
 * 支付订单的字段。
 */
public final class b {

    /**
     * Every field starts as null and stays null until its setter is called.
     */
    private String merchantId, appId, notifyAddress, appName, appVersion, payType, price,
            orderId, channelId, appKey, secretKey, merchantPasswd;

    public void a(String merchantId) {
        this.merchantId = merchantId;
    }

    public void b(String appId) {
        this.appId = appId;
    }

    public void c(String notifyAddress) {
        this.notifyAddress = notifyAddress;
    }

    public void d(String appName) {
        this.appName = appName;
    }

    public void e(String appVersion) {
        this.appVersion = appVersion;
    }

    public void f(String payType) {
        this.payType = payType;
    }

    public void g(String price) {
        this.price = price;
    }

    public void h(String orderId) {
        this.orderId = orderId;
    }

    public void i(String channelId) {
        this.channelId = channelId;
    }

    public void j(String appKey) {
        this.appKey = appKey;
    }

    public void k(String secretKey) {
        this.secretKey = secretKey;
    }

    public void l(String merchantPasswd) {
        this.merchantPasswd = merchantPasswd;
    }

    @Override
    public String toString() {
        // Builds the query string that a.a(b) returns, with the fields in a fixed order. Values
        // are appended unchanged, and an unset field shows as the text null; for example, an unset
        // price gives &price=null.
        return "merchantId=" + merchantId + "&appId=" + appId + "&notifyAddress=" + notifyAddress
                + "&appName=" + appName + "&appVersion=" + appVersion + "&payType=" + payType
                + "&price=" + price + "&orderId=" + orderId + "&channelId=" + channelId
                + "&appKey=" + appKey + "&secretKey=" + secretKey
                + "&merchantPasswd=" + merchantPasswd;
    }
}
