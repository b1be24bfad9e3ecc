package com.zentero.qcoinpay;

import android.content.Context;

import com.zentero.framework.http.RequestParams;

import org.apache.http.Header;

/**
 * SKELETON: a request to the pay server with UserSession's cookies.
 */
public class PayRequest {

    public PayRequest(Context context) {
    }

    public void request(String url, RequestParams params, QcoinBaseResponseHandler handler) {
        requestWithHeaders(url, null, params, handler);
    }

    public void requestWithHeaders(String url, Header[] headers, RequestParams params,
            QcoinBaseResponseHandler handler) {
    }
}
