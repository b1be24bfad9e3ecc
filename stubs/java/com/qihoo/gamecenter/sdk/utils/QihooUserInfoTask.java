package com.qihoo.gamecenter.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.bean.QihooUserInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * Stand-in for the game SDK's user-info request (the SDK, a sign-in and billing service, is not in
 * this project): answers the listener on the main thread with the user that the access token
 * belongs to at the Matrix stand-in, unless cancelled first.
 */
public class QihooUserInfoTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable answer;

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    public void doRequest(Context context, String accessToken, String appKey,
            final QihooUserInfoListener listener) {
        final QihooUserInfo userInfo = Matrix.getUserInfo(accessToken);
        answer = new Runnable() {
            @Override
            public void run() {
                listener.onGotUserInfo(userInfo);
            }
        };
        handler.post(answer);
    }

    public void doCancel() {
        handler.removeCallbacks(answer);
    }
}
