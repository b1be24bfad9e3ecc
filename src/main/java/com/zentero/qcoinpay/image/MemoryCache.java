package com.zentero.qcoinpay.image;

import android.util.LruCache;

/**
 * A least-recently-used cache: an owner overrides sizeOf to count entries in its own unit, and
 * entryRemoved to hear of the entries that leave.
 */
public class MemoryCache extends LruCache<Object, Object> {

    /**
     * maxSize is in sizeOf's unit. Without an override, each entry counts as 1.
     */
    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
