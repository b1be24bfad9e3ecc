/*
 * Keeps decoded drawables in one process-wide memory cache, keyed by string and bounded by a byte
 * budget from ImageCacheParams. getInstance builds the cache once. get, put and clear then
 * delegate to a MemoryCache whose size hook measures each drawable's bitmap bytes. Its removal
 * hook clears the cached flag that put sets on RecyclingDrawable values.
 */
package com.zentero.qcoinpay.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.zentero.framework.LogUtil;
import com.zentero.qcoinpay.utils.ViewUtils;

/**
 * 图片缓存工具
 *
 */
public class ImageCache {
    /**
     * Created by the first getInstance call and never reset by this class.
     */
    private static ImageCache instance;
    private ImageCache.ImageCacheParams cacheParams;
    /**
     * Stays null when memoryCacheEnabled is false, so get returns null and put and clear do
     * nothing.
     */
    private MemoryCache memoryCache;

    /**
     * 获取Graphics大小
     *
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(Drawable drawable) {
        Bitmap bitmap;
        // Other drawable types are converted to a bitmap by ViewUtils so they can be measured the
        // same way.
        if (BitmapDrawable.class.isInstance(drawable))
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        else
            bitmap = ViewUtils.drawableToBitmap(drawable);
        if (VersionUtil.isHoneycombMr1Later()) {
            return bitmap.getByteCount();
        }
        // Before API 12 the size is row bytes times height; e.g. a 100x50 ARGB_8888 bitmap gives
        // 400 * 50 = 20000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private ImageCache(ImageCache.ImageCacheParams cacheParams) {
        this.init(cacheParams);
    }

    /**
     * The params of the first call fix the cache size; params passed on later calls are ignored.
     */
    public static ImageCache getInstance(ImageCache.ImageCacheParams cacheParams) {
        if (instance == null)
            instance = new ImageCache(cacheParams);
        return instance;
    }

    public Drawable get(String key) {
        if (this.memoryCache != null)
            return (Drawable) this.memoryCache.get(key);
        return null;
    }

    private void init(ImageCache.ImageCacheParams cacheParams) {
        this.cacheParams = cacheParams;
        // The anonymous MemoryCache forwards its Object-typed hooks to typed overloads, casting
        // keys to String and values to Drawable.
        if (this.cacheParams.memoryCacheEnabled)
            memoryCache = new MemoryCache(this.cacheParams.memCacheSize) {
                @Override
                protected int sizeOf(Object key, Object value) {
                    return sizeOf((String) key, (Drawable) value);
                }

                protected int sizeOf(String key, Drawable drawable) {
                    int i = ImageCache.getBitmapSize(drawable);
                    // A drawable measuring 0 bytes is counted as 1, so an entry never reports a
                    // size of zero.
                    if (i == 0)
                        i = 1;
                    return i;
                }

                @Override
                protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
                    entryRemoved(evicted, (String) key, (Drawable) oldValue, (Drawable) newValue);
                }

                protected void entryRemoved(boolean evicted, String key, Drawable oldDrawable, Drawable newDrawable) {
                    // Clears the flag that put set, whether the entry was evicted or replaced, so
                    // a RecyclingDrawable is marked uncached once it leaves.
                    if (RecyclingDrawable.class.isInstance(oldDrawable))
                        ((RecyclingDrawable) oldDrawable).setCached(false);
                }
            };
    }

    /**
     * 清除图片缓存
     *
     */
    public void clear() {
        if (this.memoryCache != null) {
            this.memoryCache.evictAll();
            LogUtil.debug("ImageCache", "Memory cache cleared");
        }
    }

    public void put(String key, Drawable drawable) {
        // Null keys or drawables are dropped without error.
        if ((key != null) && (drawable != null) && (this.memoryCache != null)) {
            if (RecyclingDrawable.class.isInstance(drawable))
                ((RecyclingDrawable) drawable).setCached(true);
            this.memoryCache.put(key, drawable);
        }
    }


    public static class ImageCacheParams
    {
        /**
         * Byte budget in the same units sizeOf returns; kept unless setMemCacheSizePercent
         * replaces it.
         */
        public int memCacheSize = 5242880;
        public boolean memoryCacheEnabled = true;

        /**
         * 使可用内存设置缓存的一部分
         *
         */
        public void setMemCacheSizePercent(float percent)
        {
            // Values outside the range throw before memCacheSize changes.
            if ((percent < 0.05F) || (percent > 0.8F))
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
            // Example: percent 0.5 with a maxMemory of 268435456 bytes gives 134217728.
            this.memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }
}
