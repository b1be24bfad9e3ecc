/*
 * Keeps each payment field as a plain string that its setter stores unchecked. toJsonAppExtString
 * builds its JSON only from its four arguments and never reads or sets these fields.
 */
package com.qihoo.gamecenter.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game SDK's pay info (the SDK, a sign-in and billing service, is not in this
 * project): what the game fills in for the pay page.
 */
public class QihooPayInfo {
    private String accessToken;
    private String qihooUserId;
    private String moneyAmount;
    private String exchangeRate;
    private String appOrderId;
    private String appExt1;
    private String appExt2;
    private String appUserName;
    private String appUserId;
    private String productId;
    private String notifyUri;
    private String productName;
    private String appName;
    private String appServerIP;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getQihooUserId() {
        return qihooUserId;
    }

    public void setQihooUserId(String qihooUserId) {
        this.qihooUserId = qihooUserId;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getAppOrderId() {
        return appOrderId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public String getAppExt1() {
        return appExt1;
    }

    public void setAppExt1(String appExt1) {
        this.appExt1 = appExt1;
    }

    public String getAppExt2() {
        return appExt2;
    }

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppServerIP(String appServerIP) {
        this.appServerIP = appServerIP;
    }

    /** The game's own ids of a payment as one JSON string, for app_ext_1. */
    public String toJsonAppExtString(String userId, String serverId, String productId, String orderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("server_id", serverId);
            json.put("product_id", productId);
            json.put("order_id", orderId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
