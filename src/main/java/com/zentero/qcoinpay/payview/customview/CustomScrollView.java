package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The pages' scroll view: the page scrolls it so that a field stays above the safe keyboard.
 */
public class CustomScrollView extends ScrollView {

    /**
     * Only the code constructor exists, so this view cannot be inflated from XML.
     */
    public CustomScrollView(Context context) {
        super(context);
    }
}
