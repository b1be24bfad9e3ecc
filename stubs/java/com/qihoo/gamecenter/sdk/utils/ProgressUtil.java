package com.qihoo.gamecenter.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * SKELETON stand-in for the game SDK's progress dialog helper.
 */
public class ProgressUtil {

    public static ProgressDialog show(Context context, int titleId, int messageId,
            DialogInterface.OnCancelListener listener) {
        return null;
    }

    public static void dismiss(ProgressDialog dialog) {
    }
}
