package com.qihoo.safepay.keyboard.bean;

import android.content.Context;

/**
 * SKELETON stand-in for the safe keyboard library's keyboard description.
 */
public class KeyboardInfo {

    public static KeyboardInfo newStandardInstance(Context context, int mode) {
        return new KeyboardInfo();
    }
}
