package com.zentero.qcoinpay.utils;

import android.content.Context;
import android.content.Intent;

import com.zentero.qcoinpay.json.models.ErrorModel;

/**
 * The results that the payment flow broadcasts to its caller (ViewUtils.sendToCaller). A state
 * extra carries the result: set_state for setting the mobile password (300 is success, read by
 * BlankAct), bind_state for binding a mobile, create_order_state for creating an order (1100 is
 * success, sent by BlankAct); an error adds the ErrorModel's pc_error_code, uc_error_code and
 * error_msg.
 */
public class BroadcastUtils {

    /** bind_state: the account's mobile is bound. */
    private static final int BIND_STATE_HAS_BOUND = 1000;

    /** create_order_state: the order was not created. */
    private static final int CREATE_ORDER_STATE_FAILED = 1200;

    public static void sendHasBoundMobile(Context context, String caller) {
        Intent intent = new Intent();
        // The success broadcast carries only the state, with no error extras.
        intent.putExtra("bind_state", BIND_STATE_HAS_BOUND);
        ViewUtils.sendToCaller(context, intent, caller);
    }

    /**
     * qpayError is put as the set_state value itself.
     */
    public static void sendSetPwdError(Context context, ErrorModel error, int qpayError, String caller) {
        sendError(context, "set_state", qpayError, error, caller);
    }

    public static void sendBindError(Context context, ErrorModel error, int qpayError, String caller) {
        sendError(context, "bind_state", qpayError, error, caller);
    }

    /**
     * Unlike the other errors, the state here is always 1200.
     */
    public static void sendCreateOrderError(Context context, ErrorModel error, String caller) {
        sendError(context, "create_order_state", CREATE_ORDER_STATE_FAILED, error, caller);
    }

    /**
     * error must not be null; its fields are read directly.
     */
    private static void sendError(Context context, String stateKey, int state, ErrorModel error,
            String caller) {
        Intent intent = new Intent();
        intent.putExtra(stateKey, state);
        intent.putExtra("pc_error_code", error.pcErrorCode);
        intent.putExtra("uc_error_code", error.ucErrorCode);
        intent.putExtra("error_msg", error.errorMsg);
        ViewUtils.sendToCaller(context, intent, caller);
    }
}
