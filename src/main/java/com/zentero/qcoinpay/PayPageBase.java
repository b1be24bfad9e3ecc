package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentero.qcoinpay.payview.customview.TitleBar;

/**
 * SKELETON: a payment page: a title bar from createTitleBar() over the content that
 * buildContent(RelativeLayout, Configuration) adds.
 */
public abstract class PayPageBase {
    protected Activity activity;

    /** "IS_PORT" or "IS_LAND" once a layout is built. */
    protected String direction;

    protected RelativeLayout rootView;

    public PayPageBase(Activity activity) {
        this.activity = activity;
    }

    protected void initView() {
    }

    public View getView() {
        return rootView;
    }

    protected abstract TitleBar createTitleBar();

    public abstract void buildContent(RelativeLayout rootView, Configuration c);

    protected void onInactive() {
    }

    protected void onBackPressed() {
    }
}
