package com.zentero.qcoinpay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The logic of one page that QcoinActivity hosts. The activity passes its lifecycle, keys,
 * configuration changes and finish on to it.
 */
public interface ActView {
    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    /**
     * QcoinActivity calls this before the activity's own finish.
     */
    void onFinish();

    /** True where the page has handled the key. */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onPause();

    void onResume();
}
