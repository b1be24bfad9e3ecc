/*
 * Declares four callbacks; clickSetMobilePwd takes two strings and getRootViewGroup returns a
 * ViewGroup.
 */
package com.zentero.qcoinpay.callback;

import android.view.ViewGroup;

public interface SetPwdCallback {
    void clickSetMobilePwd(String mobilePwd, String confirmPwd);

    ViewGroup getRootViewGroup();

    void goBack();

    void handleExit();
}
