// Stand-in for the safe keyboard library (com.qihoo.safepay.keyboard), which can't be had: a small
// working replacement written from what PasswordConfirmPage and MimaConfirmAct call.
package com.qihoo.safepay.keyboard;

import android.content.Context;

import com.qihoo.safepay.keyboard.bean.KeyboardInfo;

/**
 * A keyboard built from a KeyboardInfo: its keys row by row and its height.
 */
public class Keyboard {
    private final KeyboardInfo info;

    public Keyboard(Context context, KeyboardInfo info) {
        this.info = info;
    }

    public String[][] getRows() {
        return info.getRows();
    }

    public int getKeyHeight() {
        return info.getKeyHeight();
    }

    /** The keyboard's height in px: its rows of keys. */
    public int getHeight() {
        return info.getRows().length * info.getKeyHeight();
    }
}
