package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;

/**
 * SKELETON: the bind-mobile web page that QcoinActivity hosts.
 */
public class WapAct implements ActView {

    /** The JavaScript interface of the page: it knows its activity and a parameter. */
    public static class JavaScriptCallback {
        protected Object mParam;

        public JavaScriptCallback(Activity activity) {
        }

        public JavaScriptCallback(Activity activity, Object param) {
        }

        public Handler getHandler() {
            return null;
        }

        public Activity getActivity() {
            return null;
        }
    }

    public WapAct(QcoinActivity activity) {
    }

    public void handleSetSucc() {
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
