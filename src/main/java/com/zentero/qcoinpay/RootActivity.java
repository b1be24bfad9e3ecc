package com.zentero.qcoinpay;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity of the payment flow. Each carries a start tag: the one in its intent's "start_tag"
 * extra, or a new one where the intent has none, so that every page that one start opened can be
 * closed together.
 */
public class RootActivity extends Activity {
    public static final String EXTRA_START_TAG = "start_tag";

    private static final List<RootActivity> running = new ArrayList<>();

    private static int lastTag = 0;

    private int startTag;

    public static void finishFromTag(int tag) {
        // Iterates a copy, so activities leaving the list meanwhile cannot break the loop.
        for (RootActivity activity : new ArrayList<>(running)) {
            if (activity.startTag == tag) {
                activity.finish();
            }
        }
    }

    public int getStartTag() {
        return startTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_START_TAG)) {
            startTag = getIntent().getIntExtra(EXTRA_START_TAG, 0);
        } else {
            // New tags start at 1, and each start without a tag gets the next one.
            startTag = ++lastTag;
        }
        running.add(this);
    }

    @Override
    protected void onDestroy() {
        // Held in the list from onCreate until onDestroy.
        running.remove(this);
        super.onDestroy();
    }
}
