package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * SKELETON stand-in for the game SDK's entry point.
 */
public class Matrix {

    public static void init(Activity activity) {
    }

    public static void destroy(Context context) {
    }

    public static String getAppKey(Context context) {
        return null;
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
    }
}
