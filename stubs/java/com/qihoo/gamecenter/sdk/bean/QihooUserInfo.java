package com.qihoo.gamecenter.sdk.bean;

import android.text.TextUtils;

/**
 * Stand-in for the game SDK's user info (the SDK, a sign-in and billing service, is not in this
 * project): the account's id and name, or no id and the error of a failed request.
 */
public class QihooUserInfo {
    private final String id;
    private final String name;
    private final String error;

    public QihooUserInfo(String id, String name, String error) {
        this.id = id;
        this.name = name;
        this.error = error;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public String getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
