package com.zentero.framework.http;

import android.content.Context;

/**
 * SKELETON: whether the network is up, and the proxy that the system sets.
 */
public class NetworkInfo {

    public NetworkInfo(Context context) {
    }

    public static boolean isNetworkAvailable(Context context) {
        throw new UnsupportedOperationException();
    }

    public boolean isProxyEnabled() {
        throw new UnsupportedOperationException();
    }

    public String getProxyHost() {
        throw new UnsupportedOperationException();
    }

    public String getProxyPort() {
        throw new UnsupportedOperationException();
    }
}
