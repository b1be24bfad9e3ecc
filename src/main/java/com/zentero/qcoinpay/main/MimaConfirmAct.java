package com.zentero.qcoinpay.main;

import android.content.res.Configuration;
import android.os.Bundle;
import com.qihoo.safepay.keyboard.TokenKeyboardView;
import android.view.KeyEvent;

import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;

/**
 * SKELETON: the password confirm page (PasswordConfirmPage) that QcoinActivity hosts.
 */
public class MimaConfirmAct implements ActView {


    public MimaConfirmAct(QcoinActivity activity) {
    }

    public void getToken(TokenKeyboardView keyboardView) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
