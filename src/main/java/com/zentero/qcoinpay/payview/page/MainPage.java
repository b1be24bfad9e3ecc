package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.view.View;

/**
 * SKELETON: the blank page's view, with a loading view and a dialog.
 */
public class MainPage {

    public MainPage(Activity activity) {
    }

    public View getView() {
        return null;
    }

    public void showLoading(String hint) {
    }

    public void showDefaultLoading() {
    }

    public void hideLoading() {
    }

    public boolean isLoadingShowing() {
        return false;
    }

    public boolean isDialogShowing() {
        return false;
    }

    public void dismissDialog() {
    }

    public void release() {
    }
}
