package com.qihoo.gamecenter.sdk.utils;

import com.qihoo.gamecenter.sdk.bean.QihooUserInfo;

/**
 * Stand-in for the game SDK's user-info listener.
 */
public interface QihooUserInfoListener {
    void onGotUserInfo(QihooUserInfo userInfo);
}
