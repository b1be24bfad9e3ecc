/*
 * Reports whether the device runs API level 12 (HONEYCOMB_MR1) or later.
 */
package com.zentero.qcoinpay.image;

import android.os.Build;

/**
 * 版本工具类
 *
 */

public class VersionUtil {
    /**
     * 版本检查
     *
     */
    public static boolean isHoneycombMr1Later() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
