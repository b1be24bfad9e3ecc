package com.zentero.framework.login;

import android.content.Context;

/**
 * SKELETON: talks to the user-centre server.
 */
public class UserConnection {

    public interface LoginCallBack {
        void onError(int error_code, String error_msg);

        void onSucess(LoginInfo info);
    }

    public UserConnection(Context context) {
    }

    /** Asks the user centre for an rd token for the info's cookies; answers on the main thread. */
    public void requestForUserRD(LoginInfo info, LoginCallBack callBack) {
        throw new UnsupportedOperationException();
    }

    /** The URL that signs the rd's user in on the web and then opens url. */
    public String getWapLoginJumpUrl(String url, String rd) {
        throw new UnsupportedOperationException();
    }
}
