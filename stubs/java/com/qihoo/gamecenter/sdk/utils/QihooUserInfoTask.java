package com.qihoo.gamecenter.sdk.utils;

import android.content.Context;

/**
 * SKELETON stand-in for the game SDK's user-info request.
 */
public class QihooUserInfoTask {

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    public void doRequest(Context context, String accessToken, String appKey,
            QihooUserInfoListener listener) {
    }

    public void doCancel() {
    }
}
