package com.zentero.framework.login;

import android.content.Context;
import android.net.Uri;

import com.zentero.framework.LogUtil;
import com.zentero.framework.http.BaseRequest;
import com.zentero.framework.http.RequestListener;
import com.zentero.framework.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the user-centre server. Its answers are JSON {"errno","errmsg",..} where errno 0 is
 * success. The server's address is the setting "qcoinpay.uc.server", read at each request, in
 * place of the address below.
 */
public class UserConnection {
    public static final String SERVER_PROPERTY = "qcoinpay.uc.server";

    private static final String TAG = "UserConnection";

    private static final String SERVER = "https://login.user.example";

    /** HttpRequestTask's code for a bad answer, given too when the answer is not JSON. */
    private static final int BAD_ANSWER = 8;

    public interface LoginCallBack {
        void onError(int error_code, String error_msg);

        void onSucess(LoginInfo info);
    }

    private final Context mContext;

    public UserConnection(Context context) {
        mContext = context;
    }

    /** Asks the user centre for an rd token for the info's cookies; answers on the main thread. */
    public void requestForUserRD(final LoginInfo info, final LoginCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addParam("qid", info.qid);
        // a missing cookie goes as an empty one
        String t = info.tCookie == null ? "" : info.tCookie;
        String q = info.qCookie == null ? "" : info.qCookie;
        // A tCookie of "a" and no qCookie give "T=a; Q=".
        Header[] headers = {new BasicHeader("Cookie", "T=" + t + "; Q=" + q)};
        // The listener is made here, so callBack runs on the looper of the thread calling this.
        new BaseRequest(mContext).post(server() + "/user/rd", headers, params,
                new RequestListener() {

                    @Override
                    public void onSuccess(Header[] headers, Object body) {
                        JSONObject answer;
                        try {
                            // RequestListener gives the body as a String.
                            answer = new JSONObject((String) body);
                        } catch (JSONException e) {
                            LogUtil.warn(TAG, "not an answer: " + body);
                            callBack.onError(BAD_ANSWER, null);
                            return;
                        }
                        // An answer without errno reads as 0 and counts as success. A missing rd
                        // or errmsg reads as "".
                        int errno = answer.optInt("errno");
                        if (errno == 0) {
                            info.rd = answer.optString("rd");
                            callBack.onSucess(info);
                        } else {
                            callBack.onError(errno, answer.optString("errmsg"));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        callBack.onError(errorCode, null);
                    }
                });
    }

    /** The URL that signs the rd's user in on the web and then opens url. */
    public String getWapLoginJumpUrl(String url, String rd) {
        return server() + "/user/wapLogin?rd=" + Uri.encode(rd) + "&destUrl=" + Uri.encode(url);
    }

    private static String server() {
        // Read at each call, so a changed setting applies from the next request on.
        return System.getProperty(SERVER_PROPERTY, SERVER);
    }
}
