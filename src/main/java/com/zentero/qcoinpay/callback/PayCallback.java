/*
 * Declares callbacks that an implementer supplies. Most of them take their inputs as plain
 * strings, and getRootViewGroup is the only one that returns a value. clickResetPwd and
 * showNewWindow are each overloaded, and the variants differ only in extra string arguments, so
 * callers pick one by argument count.
 */
package com.zentero.qcoinpay.callback;

import android.view.View;
import android.view.ViewGroup;

public interface PayCallback {
    void clickBuy(View view, String orderInfo, String amount, String password, String verifyCode, boolean remember);

    void clickRequestSMSCode(String mobile, String token);

    void clickResetPwd(String mobile, String smsCode);

    void clickResetPwd(String mobile, String smsCode, String newPwd);

    void clickSetMobilePwd(String mobile, String smsCode, String pwd, boolean isReset);

    void clickSetPwd(String mobile, String smsCode, String pwd, String confirmPwd);

    ViewGroup getRootViewGroup();

    void goBack(String tag, int code);

    void showExitPop();

    void showNewWindow(String title, String url, View view);

    void showNewWindow(String title, String url, String cancelText, String okText, String message, View view);
}
