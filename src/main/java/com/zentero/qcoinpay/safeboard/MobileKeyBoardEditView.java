package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.widget.TextView;

/**
 * SKELETON: the password field of the safe keyboard: it shows how many characters are typed.
 */
public class MobileKeyBoardEditView extends TextView {

    public MobileKeyBoardEditView(Context context) {
        super(context);
    }

    public void setLength(int length) {
    }

    public void clear() {
    }
}
