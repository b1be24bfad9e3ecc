package com.zentero.qcoinpay.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.qihoo.safepay.keyboard.TokenKeyboardView;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.callback.PayPageHost;
import com.zentero.qcoinpay.payview.confirmpwd.PasswordConfirmPage;
import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * The password confirm page (PasswordConfirmPage) that QcoinActivity hosts, and the page's host:
 * the safe keyboard goes into the activity's content view, and the token of a good input goes to
 * the caller that the intent names in the "caller" extra, in the "token" extra.
 */
public class MimaConfirmAct implements ActView, PayPageHost {
    public static final String EXTRA_CALLER = "caller";
    public static final String EXTRA_TOKEN = "token";

    private final QcoinActivity mContainer;

    private PasswordConfirmPage mPage;

    private String mCaller;

    public MimaConfirmAct(QcoinActivity activity) {
        mContainer = activity;
    }

    /**
     * Hands the keyboard's token back to the caller named in the intent's "caller" extra.
     */
    public void getToken(TokenKeyboardView keyboardView) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TOKEN, keyboardView.getToken());
        ViewUtils.sendToCaller(mContainer, intent, mCaller);
    }

    @Override
    public ViewGroup getRootViewGroup() {
        // android.R.id.content is the frame that setContentView fills, so the keyboard shares it
        // with the page's view.
        return (ViewGroup) mContainer.findViewById(android.R.id.content);
    }

    @Override
    public void goBack() {
        // Closes this activity only. handleExit closes every activity of the same start.
        mContainer.finish();
    }

    @Override
    public void gotoConfirmMobilePwd(String mobilePwd) {
        // This is the confirm page itself: there is no further page to go to.
    }

    @Override
    public void handleExit() {
        // This activity shares the tag, so it closes as well.
        RootActivity.finishFromTag(mContainer.getStartTag());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mPage is set in onCreate, before any configuration change can arrive.
        mPage.applyOrientation(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCaller = mContainer.getIntent().getStringExtra(EXTRA_CALLER);
        mPage = new PasswordConfirmPage(mContainer, this, this);
        mContainer.setContentView(mPage.getView());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key belongs to the page; its auto-repeats are swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                mPage.backPressed();
            }
            // True even for repeats, so the activity's default back handling never runs here.
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Leaving the page clears the typed input.
        mPage.inactive();
    }

    @Override
    public void onResume() {
    }
}
