package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * A payment page: a title bar from createTitleBar() at the top and, below it, the content that
 * buildContent(RelativeLayout, Configuration) adds for the current configuration.
 */
public abstract class PayPageBase {
    protected Activity activity;

    /** "IS_PORT" or "IS_LAND" once a layout is built. */
    protected String direction;

    protected RelativeLayout rootView;

    public PayPageBase(Activity activity) {
        this.activity = activity;
    }

    /**
     * Subclasses call this before getView, which gives null until then.
     */
    protected void initView() {
        rootView = new RelativeLayout(activity);
        rootView.setBackgroundColor(0xfff5f5f5);

        TitleBar titleBar = createTitleBar();
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootView.addView(titleBar, titleParams);

        RelativeLayout content = new RelativeLayout(activity);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // BELOW refers to the title bar's id, so the bar must carry one for the content to sit
        // below it.
        contentParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        rootView.addView(content, contentParams);
        // Runs after the content is attached, and receives the content layout rather than
        // rootView.
        buildContent(content, ViewUtils.getConfiguration(activity));
    }

    public View getView() {
        return rootView;
    }

    protected abstract TitleBar createTitleBar();

    public abstract void buildContent(RelativeLayout rootView, Configuration c);

    /** Tells the page that it is leaving the screen (the host's onPause). */
    public void inactive() {
        // Subclasses override onInactive and onBackPressed, not these.
        onInactive();
    }

    /** Passes the back key on to the page. */
    public void backPressed() {
        onBackPressed();
    }

    protected void onInactive() {
    }

    protected void onBackPressed() {
    }
}
