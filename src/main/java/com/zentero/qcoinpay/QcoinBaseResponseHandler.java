package com.zentero.qcoinpay;

import org.json.JSONObject;

/**
 * What PayRequest reports to, on the main thread.
 */
public abstract class QcoinBaseResponseHandler {

    /** The server answered success; record is the answer's record. */
    public abstract void onSuccessed(JSONObject record);

    /** The server answered a failure with its result code, message and text to show. */
    public abstract void onFailed(String result_code, String result_msg, String showContent);

    /** No answer: errorCode is HttpRequestTask's code. */
    public abstract void onNetWorkError(int errorCode, String errorMsg);
}
