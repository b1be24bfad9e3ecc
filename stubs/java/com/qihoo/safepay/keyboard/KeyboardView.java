package com.qihoo.safepay.keyboard;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * SKELETON stand-in for the safe keyboard library's keyboard view.
 */
public class KeyboardView extends LinearLayout {

    public interface OnKeyboardLegalActionListener {
        void onCompleted();

        void onChanged(int index);

        void onError(int errorNum);
    }

    public KeyboardView(Context context) {
        super(context);
    }
}
