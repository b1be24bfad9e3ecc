// Stand-in for the safe keyboard library (com.qihoo.safepay.keyboard), which can't be had: a small
// working replacement written from what PasswordConfirmPage and MimaConfirmAct call.
package com.qihoo.safepay.keyboard.bean;

import android.content.Context;

/**
 * Describes a keyboard's layout: the key labels row by row and the key height in px.
 */
public class KeyboardInfo {
    public static final String DELETE = "删除";

    private static final String[][] PORTRAIT = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE}
    };

    private static final String[][] LANDSCAPE = {
            {"1", "2", "3", "4", "5", "6"},
            {"7", "8", "9", "0", DELETE, ""}
    };

    private final String[][] rows;
    private final int keyHeight;

    private KeyboardInfo(String[][] rows, int keyHeight) {
        this.rows = rows;
        this.keyHeight = keyHeight;
    }

    /** Mode 1 is the portrait layout (four rows of three), mode 2 the landscape one (two of six). */
    public static KeyboardInfo newStandardInstance(Context context, int mode) {
        float density = context.getResources().getDisplayMetrics().density;
        if (mode == 2) {
            return new KeyboardInfo(LANDSCAPE, (int) (44 * density + 0.5f));
        }
        return new KeyboardInfo(PORTRAIT, (int) (56 * density + 0.5f));
    }

    public String[][] getRows() {
        return rows;
    }

    public int getKeyHeight() {
        return keyHeight;
    }
}
