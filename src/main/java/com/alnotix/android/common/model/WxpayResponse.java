/*
 * Carries the pay order the server builds for GET shipments/{id}/wxpay. All seven fields are
 * Strings, including timeStamp, and pkg holds the package value under a name that avoids the Java
 * keyword.
 */
package com.alnotix.android.common.model;

/**
 * A WeChat pay order for a shipment.
 */
public class WxpayResponse {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * Kept as a String rather than a number, so it is passed on exactly as the server formatted
     * it.
     */
    private String timeStamp;
    private String pkg;
    private String paySign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
