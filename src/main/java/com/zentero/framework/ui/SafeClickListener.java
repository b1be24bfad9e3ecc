package com.zentero.framework.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes a click on to onSafeClick, unless it follows the last one within
 * MIN_INTERVAL milliseconds.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;

    /**
     * Starts MIN_INTERVAL back so that the first click passes even within 500 ms of boot.
     */
    private long lastClick = -MIN_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < MIN_INTERVAL) {
            return;
        }
        // Only clicks that pass move the mark, so clicks every 300 ms pass every other one.
        lastClick = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
