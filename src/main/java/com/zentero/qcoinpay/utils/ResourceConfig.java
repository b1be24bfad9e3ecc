package com.zentero.qcoinpay.utils;

/**
 * Where ResourceLoader reads its packed images: an asset path, or the default file where empty.
 */
public class ResourceConfig {
    /**
     * Static and shared; set it before the first image is loaded.
     */
    public static String resourcePath;
}
