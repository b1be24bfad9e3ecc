package com.zentero.qcoinpay.account;

/**
 * The signed-in user's session, set by whoever starts the payment flow.
 */
public class UserSession {
    /**
     * PayRequest reads these at each request; a null cookie goes as an empty one.
     */
    public static String tCookie;
    public static String qCookie;
    public static String qid;
}
