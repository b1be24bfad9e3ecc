package com.qihoo.safepay.keyboard;

import android.content.Context;

import com.qihoo.safepay.keyboard.bean.KeyboardInfo;

/**
 * SKELETON stand-in for the safe keyboard library's keyboard.
 */
public class Keyboard {

    public Keyboard(Context context, KeyboardInfo info) {
    }

    public int getHeight() {
        return 0;
    }
}
