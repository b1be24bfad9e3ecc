package com.qihoo.safepay.keyboard;

import android.content.Context;

/**
 * SKELETON stand-in for the safe keyboard library's token keyboard view.
 */
public class TokenKeyboardView extends KeyboardView {

    public TokenKeyboardView(Context context) {
        super(context);
    }

    public void setOnKeyboardLegalActionListener(OnKeyboardLegalActionListener listener) {
    }

    public void setKeyboard(Keyboard keyboard) {
    }

    public Keyboard getKeyboard() {
        return null;
    }

    public void reset() {
    }
}
