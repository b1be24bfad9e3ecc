package com.zentero.framework.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

/**
 * Whether the network is up, and the proxy that the system sets (the http.proxyHost and
 * http.proxyPort properties; the port is 80 where only the host is set).
 */
public class NetworkInfo {
    private final String proxyHost;
    private final String proxyPort;

    public NetworkInfo(Context context) {
        proxyHost = System.getProperty("http.proxyHost");
        // The port falls back to "80" even where no host is set.
        proxyPort = System.getProperty("http.proxyPort", "80");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, and so false.
        return info != null && info.isConnected();
    }

    public boolean isProxyEnabled() {
        // A null or empty host counts as no proxy.
        return !TextUtils.isEmpty(proxyHost);
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }
}
