package com.qihoo.gamecenter.sdk.bean;

/**
 * SKELETON stand-in for the game SDK's user info.
 */
public class QihooUserInfo {

    public boolean isValid() {
        return false;
    }

    public String getError() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }
}
