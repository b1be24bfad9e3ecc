package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * The blank page's view: a plain layout with a loading view (a progress wheel and a hint) in its
 * centre, and the page's dialog.
 */
public class MainPage {

    /**
     * The hint used by showDefaultLoading.
     */
    private static final String DEFAULT_HINT = "正在加载，请稍候...";

    private FrameLayout mRoot;

    private LinearLayout mLoadingView;

    private TextView mHintView;

    /** Nothing in this code opens a dialog on the blank page, so this stays null here. */
    private Dialog mDialog;

    public MainPage(Activity activity) {
        mRoot = new FrameLayout(activity);
        mLoadingView = new LinearLayout(activity);
        mLoadingView.setOrientation(LinearLayout.VERTICAL);
        mLoadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoadingView.addView(new ProgressBar(activity));
        mHintView = new TextView(activity);
        mHintView.setPadding(0, ViewUtils.dip2px(activity, 10), 0, 0);
        mLoadingView.addView(mHintView);
        // Hidden until showLoading, so isLoadingShowing is false after construction.
        mLoadingView.setVisibility(View.GONE);
        // WRAP_CONTENT with CENTER gravity keeps the wheel and hint together in the middle of the
        // frame.
        mRoot.addView(mLoadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public View getView() {
        return mRoot;
    }

    public void showLoading(String hint) {
        mHintView.setText(hint);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void showDefaultLoading() {
        showLoading(DEFAULT_HINT);
    }

    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Visibility is the only state kept: this is true after showLoading and false after
     * hideLoading.
     */
    public boolean isLoadingShowing() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    public boolean isDialogShowing() {
        // False when no dialog was ever set.
        return mDialog != null && mDialog.isShowing();
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** Dismisses the dialog; the page is not shown again. */
    public void release() {
        dismissDialog();
        // After this, isDialogShowing is false and dismissDialog does nothing, so calling release
        // twice is harmless.
        mDialog = null;
    }
}
