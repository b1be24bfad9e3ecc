/*
 * Static helpers the pages share: unit conversion, screen metrics, hiding the keyboard, animated
 * scrolling, in-app result broadcasts and drawing a drawable into a bitmap. None of them keeps
 * state; each takes its context or activity as an argument.
 */
package com.zentero.qcoinpay.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

public class ViewUtils {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 1.75 is 17.5,
        // plus 0.5 gives 18, where a plain cast would give 17.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Configuration getConfiguration(Context context) {
        return context.getResources().getConfiguration();
    }

    public static int getStatusBarHeight(Context context) {
        // The system dimension is looked up by name at run time; an id of 0 means it was not
        // found, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Scrolls the view to y over duration milliseconds, on the activity's UI thread. */
    public static void smoothScrollTo(Activity activity, final ScrollView scrollView, final int y,
            final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Animating the scrollY property moves the view step by step over the duration
                // instead of jumping there; the post lets callers on any thread use this.
                ObjectAnimator.ofInt(scrollView, "scrollY", y).setDuration(duration).start();
            }
        });
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token still names this window, so the
            // keyboard can still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Broadcasts the intent to the caller inside this app: the action is the package name followed
     * by the caller.
     */
    public static void sendToCaller(Context context, Intent intent, String caller) {
        intent.setAction(context.getPackageName() + caller);
        // Setting the package keeps delivery inside this app, so only a receiver registered in
        // this app for the same action string hears it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Draws the drawable at its own size (at least 1 by 1) into a new bitmap. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1; clamping to 1 keeps createBitmap from
        // getting a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
