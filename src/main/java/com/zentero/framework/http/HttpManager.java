package com.zentero.framework.http;

import android.content.Context;

/**
 * SKELETON: the requests running for each context, so that a page can cancel its own.
 */
public class HttpManager {

    static void add(Context context, HttpRequestTask task) {
    }

    static void remove(Context context, HttpRequestTask task) {
    }

    public static void cancelAll(Context context) {
    }
}
