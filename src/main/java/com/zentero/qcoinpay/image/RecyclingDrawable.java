package com.zentero.qcoinpay.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that knows whether ImageCache holds it.
 */
public class RecyclingDrawable extends BitmapDrawable {
    private boolean cached;

    /**
     * As with BitmapDrawable, res sets the density that the bitmap is drawn at.
     */
    public RecyclingDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
