// Stand-in for the safe keyboard library (com.qihoo.safepay.keyboard), which can't be had: a small
// working replacement written from what PasswordConfirmPage and MimaConfirmAct call.
package com.qihoo.safepay.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.safepay.keyboard.bean.KeyboardInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A digit keyboard for a six-digit password. The typed digits stay inside the view: the listener
 * hears only their count, and the caller gets a token, a SHA-256 digest of the digits.
 */
public class TokenKeyboardView extends KeyboardView {
    private static final int LENGTH = 6;

    private final StringBuilder input = new StringBuilder();
    private Keyboard keyboard;
    private OnKeyboardLegalActionListener listener;

    public TokenKeyboardView(Context context) {
        super(context);
        setBackgroundColor(0xffcccccc);
    }

    public void setOnKeyboardLegalActionListener(OnKeyboardLegalActionListener listener) {
        this.listener = listener;
    }

    /** Lays out one key for each label of the keyboard; an empty label leaves a blank space. */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        removeAllViews();
        for (String[] row : keyboard.getRows()) {
            LinearLayout line = new LinearLayout(getContext());
            for (final String label : row) {
                TextView key = new TextView(getContext());
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(22);
                key.setTextColor(0xff333333);
                if (!label.isEmpty()) {
                    key.setBackgroundColor(0xffffffff);
                    key.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            press(label);
                        }
                    });
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        keyboard.getKeyHeight(), 1);
                lp.setMargins(0, 0, 1, 1);
                line.addView(key, lp);
            }
            addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    /** Clears the typed input. */
    public void reset() {
        input.setLength(0);
    }

    /** The token of the typed input: the hex SHA-256 digest of its digits. */
    public String getToken() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(input.toString().getBytes(StandardCharsets.US_ASCII));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void press(String label) {
        if (KeyboardInfo.DELETE.equals(label)) {
            if (input.length() == 0) {
                return;
            }
            input.setLength(input.length() - 1);
        } else {
            if (input.length() == LENGTH) {
                return;
            }
            input.append(label);
        }
        listener.onChanged(input.length());
        if (input.length() < LENGTH) {
            return;
        }
        int error = refusal();
        if (error == 0) {
            listener.onCompleted();
        } else {
            input.setLength(0);
            listener.onError(error);
            listener.onChanged(0);
        }
    }

    /** 200 when every digit is the same, 300 when each rises by one, 400 when each falls by one. */
    private int refusal() {
        boolean same = true;
        boolean rising = true;
        boolean falling = true;
        for (int i = 1; i < input.length(); i++) {
            int step = input.charAt(i) - input.charAt(i - 1);
            same &= step == 0;
            rising &= step == 1;
            falling &= step == -1;
        }
        if (same) {
            return 200;
        }
        if (rising) {
            return 300;
        }
        return falling ? 400 : 0;
    }
}
