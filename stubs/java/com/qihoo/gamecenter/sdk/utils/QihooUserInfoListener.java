package com.qihoo.gamecenter.sdk.utils;

import com.qihoo.gamecenter.sdk.bean.QihooUserInfo;

/**
 * Stand-in for the game SDK's user-info listener (the SDK, a sign-in and billing service, is not
 * in this project).
 */
public interface QihooUserInfoListener {
    void onGotUserInfo(QihooUserInfo userInfo);
}
