/*
 * Builds a white title bar in code: a square back label pinned to the left and a title label
 * centred over the whole bar. The owner sets the text with setTitleText and the back action with
 * setOnBackClickListener after construction, and both labels share the bar's 48 dp height.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * A page's title bar: a back button at the left and the title text in the middle.
 */
public class TitleBar extends RelativeLayout {
    private final TextView backButton;
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffffffff);
        // 48 dp in pixels, used for both sides of the back label and for the title's height, so
        // the back label is square.
        int height = ViewUtils.dip2px(context, 48);

        backButton = new TextView(context);
        backButton.setText("<");
        backButton.setContentDescription("返回");
        backButton.setTextColor(0xff333333);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        backButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(height, height);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(backButton, backParams);

        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, height);
        // Centred in the whole parent rather than in the space right of the back label, so the
        // title stays in the bar's middle whatever the back label's width.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
