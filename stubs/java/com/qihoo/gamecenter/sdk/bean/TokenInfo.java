package com.qihoo.gamecenter.sdk.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game SDK's sign-in token (the SDK, a sign-in and billing service, is not in
 * this project): the "data" of a login answer, {"access_token":...}.
 */
public class TokenInfo {
    private String accessToken;

    /** The token in the JSON, or null when the text is not JSON. */
    public static TokenInfo parseJson(String json) {
        try {
            TokenInfo tokenInfo = new TokenInfo();
            tokenInfo.accessToken = new JSONObject(json).optString("access_token");
            return tokenInfo;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }
}
