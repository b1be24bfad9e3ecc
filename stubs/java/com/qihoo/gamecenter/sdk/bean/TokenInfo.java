package com.qihoo.gamecenter.sdk.bean;

/**
 * SKELETON stand-in for the game SDK's sign-in token.
 */
public class TokenInfo {

    public static TokenInfo parseJson(String json) {
        return null;
    }

    public boolean isValid() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }
}
