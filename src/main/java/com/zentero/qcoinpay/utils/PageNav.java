package com.zentero.qcoinpay.utils;

import android.app.Activity;

import com.zentero.qcoinpay.json.models.SetMPProcessModel;

/**
 * SKELETON: starts QcoinActivity for the page it names, with the start tag and the page's extras.
 */
public class PageNav {

    public static void toSetMobilePwd(Activity activity, String mobile, SetMPProcessModel model) {
    }

    public static void toBindMobile(Activity activity, SetMPProcessModel model, boolean ifSetPassword,
            String bindLabel, String bindSmsLabel) {
    }

    public static void toBindMobileWap(Activity activity, SetMPProcessModel model, boolean ifSetPassword,
            String title, String url) {
    }

    public static void toSetPwdAfterBind(Activity activity, SetMPProcessModel model, String mobile) {
    }
}
