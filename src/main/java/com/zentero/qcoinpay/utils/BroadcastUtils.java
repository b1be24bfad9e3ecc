package com.zentero.qcoinpay.utils;

import android.content.Context;

import com.zentero.qcoinpay.json.models.ErrorModel;

/**
 * SKELETON: the results that the payment flow broadcasts to its caller (ViewUtils.sendToCaller).
 */
public class BroadcastUtils {

    public static void sendHasBoundMobile(Context context, String caller) {
    }

    public static void sendSetPwdError(Context context, ErrorModel error, int qpayError, String caller) {
    }

    public static void sendBindError(Context context, ErrorModel error, int qpayError, String caller) {
    }

    public static void sendCreateOrderError(Context context, ErrorModel error, String caller) {
    }
}
