/*
 * Loads by reflection the page class that the extra names, through its constructor taking
 * QcoinActivity, and forwards each callback to that page. On the way in (create, resume,
 * configuration change) the activity's super call runs first. On the way out (pause, destroy,
 * finish) the page runs first, while the activity is still whole.
 */
package com.zentero.qcoinpay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Hosts the ActView that its intent names in the "act_view" extra (a class of
 * com.zentero.qcoinpay.main taking this activity, BlankAct by default) and passes the lifecycle,
 * keys, configuration changes and finish on to it.
 */
public class QcoinActivity extends RootActivity {
    public static final String EXTRA_ACT_VIEW = "act_view";

    private ActView actView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_ACT_VIEW);
        try {
            // For example, the extra "MimaConfirmAct" loads
            // com.zentero.qcoinpay.main.MimaConfirmAct. A missing class or constructor, or a
            // constructor that throws, ends onCreate with IllegalArgumentException.
            actView = (ActView) Class.forName("com.zentero.qcoinpay.main."
                    + (name == null ? "BlankAct" : name))
                    .getConstructor(QcoinActivity.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no page " + name, e);
        }
        actView.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actView.onResume();
    }

    @Override
    protected void onPause() {
        actView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        actView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actView.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default key handling runs only when the page returns false, so a page that consumes back
        // keeps the activity open.
        return actView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        actView.onFinish();
        super.finish();
    }
}
