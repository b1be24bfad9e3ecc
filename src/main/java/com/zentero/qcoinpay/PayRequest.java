package com.zentero.qcoinpay;

import android.content.Context;

import com.zentero.framework.LogUtil;
import com.zentero.framework.http.BaseRequest;
import com.zentero.framework.http.RequestListener;
import com.zentero.framework.http.RequestParams;
import com.zentero.qcoinpay.account.UserSession;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request to the pay server with UserSession's cookies. The answer, JSON
 * {"result_code","result_msg","show_content","record"} where result_code "0" is success, goes to
 * the handler on the thread that made the request. The server's address is the setting
 * "qcoinpay.pay.server", read at each request in place of the address that the URL names.
 */
public class PayRequest {
    public static final String SERVER_PROPERTY = "qcoinpay.pay.server";

    private static final String TAG = "PayRequest";

    private static final String SERVER = "https://pay.wallet.example";

    private static final String SUCCESS = "0";

    /** HttpRequestTask's code for a bad answer, given too when the answer is not JSON. */
    private static final int BAD_ANSWER = 8;

    private final Context mContext;

    /** The context is the page: HttpManager.cancelAll(page) cancels the request. */
    public PayRequest(Context context) {
        mContext = context;
    }

    public void request(String url, RequestParams params, QcoinBaseResponseHandler handler) {
        requestWithHeaders(url, null, params, handler);
    }

    public void requestWithHeaders(String url, Header[] headers, RequestParams params,
            final QcoinBaseResponseHandler handler) {
        List<Header> all = new ArrayList<>();
        if (headers != null) {
            // The caller's headers go first, then the Cookie header.
            all.addAll(Arrays.asList(headers));
        }
        // a missing cookie goes as an empty one
        String t = UserSession.tCookie == null ? "" : UserSession.tCookie;
        String q = UserSession.qCookie == null ? "" : UserSession.qCookie;
        all.add(new BasicHeader("Cookie", "T=" + t + "; Q=" + q));
        if (url.startsWith(SERVER)) {
            url = System.getProperty(SERVER_PROPERTY, SERVER) + url.substring(SERVER.length());
        }
        // The listener is made here, so the handler runs on the looper of the thread calling this.
        new BaseRequest(mContext).post(url, all.toArray(new Header[0]), params,
                new RequestListener() {

                    @Override
                    public void onSuccess(Header[] headers, Object body) {
                        JSONObject answer;
                        try {
                            answer = new JSONObject((String) body);
                        } catch (JSONException e) {
                            LogUtil.warn(TAG, "not an answer: " + body);
                            handler.onNetWorkError(BAD_ANSWER, null);
                            return;
                        }
                        // optString turns a numeric result_code 0 into "0" as well. A missing one
                        // gives "" and counts as a failure.
                        String code = answer.optString("result_code");
                        if (SUCCESS.equals(code)) {
                            // null where the answer has no record object.
                            handler.onSuccessed(answer.optJSONObject("record"));
                        } else {
                            handler.onFailed(code, answer.optString("result_msg"),
                                    answer.optString("show_content"));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        handler.onNetWorkError(errorCode, null);
                    }
                });
    }
}
