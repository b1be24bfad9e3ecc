/*
 * Declares four callbacks an implementer supplies; only getRootViewGroup returns a value.
 */
package com.zentero.qcoinpay.callback;

import android.view.ViewGroup;

public interface PayPageHost {
    ViewGroup getRootViewGroup();

    void goBack();

    void gotoConfirmMobilePwd(String mobilePwd);

    void handleExit();
}
