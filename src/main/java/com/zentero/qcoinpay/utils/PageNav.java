package com.zentero.qcoinpay.utils;

import android.app.Activity;
import android.content.Intent;

import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;

/**
 * Starts QcoinActivity for the page it names (the "act_view" extra), under the model's start tag,
 * with the model ("model") and the page's extras. Of these pages this code holds only WapAct.
 */
public class PageNav {

    public static void toSetMobilePwd(Activity activity, String mobile, SetMPProcessModel model) {
        Intent intent = pageIntent(activity, "SetMobilePwdAct", model);
        intent.putExtra("mobile", mobile);
        activity.startActivity(intent);
    }

    public static void toBindMobile(Activity activity, SetMPProcessModel model, boolean ifSetPassword,
            String bindLabel, String bindSmsLabel) {
        Intent intent = pageIntent(activity, "BindMobileAct", model);
        intent.putExtra("if_set_password", ifSetPassword);
        intent.putExtra("bind_mobile_label", bindLabel);
        intent.putExtra("bind_mobile_sms_label", bindSmsLabel);
        activity.startActivity(intent);
    }

    /**
     * WapAct's onCreate reads "title" and "url".
     */
    public static void toBindMobileWap(Activity activity, SetMPProcessModel model, boolean ifSetPassword,
            String title, String url) {
        Intent intent = pageIntent(activity, "WapAct", model);
        intent.putExtra("if_set_password", ifSetPassword);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /** From a finished bind page (activity) on to setting the password; the bind page closes. */
    public static void toSetPwdAfterBind(Activity activity, SetMPProcessModel model, String mobile) {
        // The same model is passed on, so the password page keeps the start tag and the caller.
        toSetMobilePwd(activity, mobile, model);
        activity.finish();
    }

    /**
     * model must not be null; its start tag becomes the page's EXTRA_START_TAG.
     */
    private static Intent pageIntent(Activity activity, String actView, SetMPProcessModel model) {
        Intent intent = new Intent(activity, QcoinActivity.class);
        intent.putExtra(QcoinActivity.EXTRA_ACT_VIEW, actView);
        intent.putExtra(QcoinActivity.EXTRA_START_TAG, model.getStartTag());
        intent.putExtra("model", model);
        return intent;
    }
}
