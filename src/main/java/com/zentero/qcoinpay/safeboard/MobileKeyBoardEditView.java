package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * The password field of the safe keyboard. The typed characters stay in the keyboard; the field
 * only shows how many there are, one dot for each.
 */
public class MobileKeyBoardEditView extends TextView {

    public MobileKeyBoardEditView(Context context) {
        super(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(0xffffffff);
        border.setStroke(ViewUtils.dip2px(context, 1), 0xffcccccc);
        setBackground(border);
        setGravity(Gravity.CENTER);
        setTextColor(0xff333333);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // Spacing of half an em keeps the dots apart.
        setLetterSpacing(0.5f);
    }

    /**
     * One dot for each typed character. For example, 3 gives three dots; 0 or a negative length
     * gives empty text.
     */
    public void setLength(int length) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < length; i++) {
            dots.append('\u25cf');
        }
        setText(dots);
    }

    public void clear() {
        setLength(0);
    }
}
