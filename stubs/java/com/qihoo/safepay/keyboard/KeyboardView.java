// Stand-in for the safe keyboard library (com.qihoo.safepay.keyboard), which can't be had: a small
// working replacement written from what PasswordConfirmPage and MimaConfirmAct call.
package com.qihoo.safepay.keyboard;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The base of the keyboard views: a column of key rows, and the listener they report typing to.
 */
public class KeyboardView extends LinearLayout {

    public interface OnKeyboardLegalActionListener {
        /** A full-length input that is allowed. */
        void onCompleted();

        /** index is the number of characters typed. */
        void onChanged(int index);

        /** A full-length input that is refused: 200 repeated, 300 rising, 400 falling digits. */
        void onError(int errorNum);
    }

    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
