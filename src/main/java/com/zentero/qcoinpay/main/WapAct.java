package com.zentero.qcoinpay.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.BroadcastUtils;

/**
 * The bind-mobile web page that QcoinActivity hosts: a title bar over a WebView that loads the
 * intent's "url" with JavaScript on. The page reaches BlankAct.VerifyMailboxCallback as
 * window.qcoinpay (bindMobileSuccess()).
 */
public class WapAct implements ActView {

    /** The name under which the page's JavaScript finds the callback. */
    private static final String JS_INTERFACE = "qcoinpay";

    /**
     * The JavaScript interface of the page: it knows its activity and a parameter, and has a
     * handler on the main thread, since the WebView calls the interface on another thread.
     */
    public static class JavaScriptCallback {
        /**
         * Protected so that subclasses can read it; it stays null when the one-argument
         * constructor is used.
         */
        protected Object mParam;

        private final Activity mActivity;

        /**
         * This is bound to the main looper whatever thread builds the callback, so work posted
         * here runs on the UI thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public JavaScriptCallback(Activity activity) {
            this(activity, null);
        }

        public JavaScriptCallback(Activity activity, Object param) {
            mActivity = activity;
            mParam = param;
        }

        public Handler getHandler() {
            return mHandler;
        }

        public Activity getActivity() {
            return mActivity;
        }
    }

    private final QcoinActivity mContainer;

    private SetMPProcessModel mModel;

    private WebView mWebView;

    public WapAct(QcoinActivity activity) {
        mContainer = activity;
    }

    /**
     * The mobile is bound: the caller hears it and every page of the start tag closes. The page's
     * JavaScript calls this off the main thread, so the work is posted there.
     */
    public void handleSetSucc() {
        // mModel is set in onCreate before the URL loads, so the page cannot call this before the
        // model is read.
        mContainer.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BroadcastUtils.sendHasBoundMobile(mContainer, mModel.getCaller());
                RootActivity.finishFromTag(mModel.getStartTag());
            }
        });
    }

    /**
     * Back leaves the whole flow: the blank page under this one keeps the back key for itself, so
     * closing only this page would leave the user on an empty page.
     */
    private void leave() {
        RootActivity.finishFromTag(mModel.getStartTag());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView below, or Android throws.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The model is read first because leave(), handleSetSucc() and the JavaScript callback all
        // use it.
        mModel = (SetMPProcessModel) mContainer.getIntent().getSerializableExtra("model");
        LinearLayout root = new LinearLayout(mContainer);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(mContainer, null);
        titleBar.setTitleText(mContainer.getIntent().getStringExtra("title"));
        titleBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leave();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebView = new WebView(mContainer);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // links open in this page rather than in a browser
        mWebView.setWebViewClient(new WebViewClient());
        // The interface is added before loadUrl so the page finds window.qcoinpay from its first
        // load.
        mWebView.addJavascriptInterface(
                new BlankAct.VerifyMailboxCallback(mContainer, mModel, this), JS_INTERFACE);
        // A height of 0 with weight 1 gives the WebView all the height the title bar leaves.
        root.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mContainer.setContentView(root);
        mWebView.loadUrl(mContainer.getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        // The WebView must not be used after this call.
        mWebView.destroy();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, so holding back does not close the flow again on each
        // repeat; other keys return false and go on to the container.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            leave();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
