/*
 * Loads images packed into one asset file and returns them as Android drawables, choosing among
 * the densities stored for each image. getInstance creates a shared loader and a shared
 * ImageCache. getDrawable looks up the cache by the id's decimal string and otherwise calls
 * loadDrawable. loadDrawable decodes the id's bit fields, finds the image's byte range through the
 * file's offset table, decodes it scaled to the screen density, and wraps it as a BitmapDrawable
 * or NinePatchDrawable. setBackground, setStateBackground and setImage apply the results to views
 * and log exceptions instead of throwing.
 */
package com.zentero.qcoinpay.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zentero.framework.LogUtil;
import com.zentero.qcoinpay.utils.ResourceConfig;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 资源加载
 *
 */
public class ResourceLoader
{
    private static ResourceLoader instance;
    /**
     * Replaced by a new lock whenever getInstance finds no instance.
     */
    private static Lock lock;
    private static ImageCache imageCache;
    /**
     * Context from the call that created the instance; it is used to open assets and to build
     * drawables.
     */
    private Context context;
    /**
     * Screen dpi; 0 means initDensity has not run yet, and loadDrawable runs it on first use.
     */
    private static int density = 0;
    /**
     * Set by initDensity: the order in which stored densities are tried, given as 4-bit shifts of
     * densityScale.
     */
    private static int[] shifts;
    private static int densityScale = 0;

    private ResourceLoader(Context context) {
        this.context = context;
    }

    private static int readInt(byte[] chunk, int index) {
        // Reads a little-endian int; each byte is masked so that its sign does not spread.
        return (chunk[(index + 0)] & 0xFF) | (chunk[(index + 1)] & 0xFF) << 8 | (chunk[(index + 2)] & 0xFF) << 16 | (chunk[(index + 3)] & 0xFF) << 24;
    }

    /**
     * 本地加载图片资源
     */
    private Drawable loadDrawable(Context context, int id){
        // Id 0 yields null without opening the file.
        if (id == 0)
            return null;
        if (density == 0)
            initDensity(context);
        // Defaults used when no density bit in the id matches: entry 0, decoded as DENSITY_HIGH,
        // not nine-patch.
        int index = 0;
        int nibble = 0;
        int sourceDensity = DisplayMetrics.DENSITY_HIGH;
        int ninePatchFlag = 0;
        // Shifts are tried in order, so the first listed density that the id marks as present
        // wins.
        // The high bits of the id mark the densities available for the image,
        // the low 16 bits hold its base index in the resource file.
        for (int i = 0; i < shifts.length; ++i) {
            // The result is a single bit. It is 0x40000000 for hdpi, 0x4000000 for xhdpi, 0x400000
            // for xxhdpi and 0x40000 for xxxhdpi. So bit 2 of each top nibble marks that density
            // as stored.
            int scale = (shifts[i] > 0 ? densityScale >> shifts[i] * 4 : densityScale << -shifts[i] * 4) << 16;
            if ((scale & id) != scale)
                continue;
            index = id & 0xFFFF;
            if ((0xF000000 & scale) == scale) {
                nibble = id >> 24;
                sourceDensity = DisplayMetrics.DENSITY_XHIGH;
            } else if ((0xF00000 & scale) == scale) {
                nibble = id >> 20;
                sourceDensity = DisplayMetrics.DENSITY_XXHIGH;
            } else if ((0xF0000 & scale) == scale) {
                nibble = id >> 16;
                sourceDensity = DisplayMetrics.DENSITY_XXXHIGH;
            } else {
                // The shift keeps the sign, but only the low four bits are used below, so bit 31
                // of the id becomes the nine-patch flag.
                nibble = id >> 28;
                sourceDensity = DisplayMetrics.DENSITY_HIGH;
            }
            // Example: on an hdpi screen, id 0x5000000A matches top nibble 0x5, giving index 10 +
            // 1 = 11 and no nine-patch. Id 0x0C000003 fails the hdpi test, matches nibble 0xC for
            // xhdpi, and gives index 3 with the nine-patch flag.
            index += nibble & 3;
            ninePatchFlag = ((nibble & 8) == 8) ? 1 : 0;
            break;
        }
        DataInputStream dataFile = null;
        Bitmap bitmap = null;

        try {
            // An empty ResourceConfig.resourcePath falls back to a fixed asset name.
            InputStream ins =  context.getAssets().open(TextUtils.isEmpty(ResourceConfig.resourcePath) ? "360sdk_res/res7.dat":ResourceConfig.resourcePath);
            dataFile = new DataInputStream(ins);
            // The file starts with a table of int offsets; entry n and n + 1 bound the image data.
            dataFile.skip(4 * index);

            // DataInputStream.readInt reads big-endian, unlike this class's readInt, which reads
            // little-endian for nine-patch chunks.
            int start = dataFile.readInt();
            int end = dataFile.readInt();
            // Eight bytes of table were already read after skipping 4 * index, so this moves on to
            // the absolute offset start.
            dataFile.skip(start - (8 + 4 * index));
            // Example: offsets 1000 and 1800 give an 800-byte array.
            byte[] data = new byte[end - start];
            int offset = 0;
            // read may return fewer bytes than asked for, so the loop repeats until the array is
            // full or the stream ends.
            do {
                int count = dataFile.read(data, offset, data.length - offset);
                if (-1 == count)
                    break;
                offset += count;
            }while (offset != data.length);

            // The decoder scales from the stored density to the screen's; e.g. an xhdpi (320)
            // image on an hdpi (240) screen comes out at 3/4 of its stored width and height.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTargetDensity = density;
            opts.inDensity = sourceDensity;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (dataFile != null)
                    dataFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // decodeByteArray returns null for bytes it cannot decode.
        if (bitmap == null)
            return null;

        if (ninePatchFlag != 0) {
            // The nine-patch chunk kept with the decoded bitmap supplies both the stretch data
            // and, through readNinePatchPadding, the content padding.
            byte[] chunk = bitmap.getNinePatchChunk();
            Rect sourceRect = new Rect();
            readNinePatchPadding(chunk, sourceRect);
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, sourceRect, null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static synchronized ResourceLoader getInstance(Context context) {
        // The method is synchronized, so two threads creating the instance at once make only one.
        if (instance == null) {
            lock = new ReentrantLock();
            try {
                lock.lock();
                if (instance == null) {
                    instance = new ResourceLoader(context);
                }
            } finally {
                lock.unlock();
            }
        }
        // The cache gets half of the maximum heap. After clear, ImageCache.getInstance returns its
        // earlier singleton, so these new params do not resize it.
        if (imageCache == null) {
            ImageCache.ImageCacheParams icp = new ImageCache.ImageCacheParams();
            icp.setMemCacheSizePercent(0.5F);
            imageCache = ImageCache.getInstance(icp);
        }
        return instance;
    }

    /**
     * Each value is a 4-byte little-endian int taken from a fixed offset in the chunk.
     */
    public static void readNinePatchPadding(byte[] chunk, Rect sourceRect) {
        sourceRect.left = readInt(chunk, 12);
        sourceRect.right = readInt(chunk, 16);
        sourceRect.top = readInt(chunk, 20);
        sourceRect.bottom = readInt(chunk, 24);
    }

    public static void initDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.densityDpi;
        // Each case sets the lookup order. ldpi, mdpi and hdpi all try hdpi, xhdpi, xxhdpi,
        // xxxhdpi. xhdpi tries xhdpi, hdpi, xxhdpi, xxxhdpi. xxhdpi tries xxhdpi, hdpi, xhdpi,
        // xxxhdpi.
        switch (density) {
        case DisplayMetrics.DENSITY_HIGH:
            densityScale = 16384;
            shifts = new int[] {
                    0, 1, 2, 3
            };
            break;

        case DisplayMetrics.DENSITY_MEDIUM:
            densityScale = 262144;

            shifts = new int[] {
                    1, 2, 3, 4
            };

            break;

        case DisplayMetrics.DENSITY_LOW:
            densityScale = 4194304;

            shifts = new int[] {
                    2, 3, 4, 5
            };

            break;

        case DisplayMetrics.DENSITY_XHIGH:
            densityScale = 1024;

            shifts = new int[] {
                    0, -1, 1, 2
            };

            break;

        case DisplayMetrics.DENSITY_XXHIGH:
            densityScale = 64;
            shifts = new int[]{0, -2, -1, 1};
            break;
        case DisplayMetrics.DENSITY_XXXHIGH:
            densityScale = 4;
            shifts = new int[]{0, -3, -2, -1};
            break;
        default:
            // Other dpi values try hdpi, xxhdpi, xhdpi, xxxhdpi, and decoding still targets the
            // screen's own dpi.
            densityScale = 16384;

            shifts = new int[] {
                    0, 2, 1, 3
            };
        }
    }

    public Drawable getDrawable(int id) {
        Drawable result = null;
        if (imageCache != null) {
	        Drawable drawable = imageCache.get(String.valueOf(id));
	        if (drawable != null) {
	            // A cached drawable is copied through its ConstantState, so each caller gets its
	            // own Drawable object that shares the decoded image.
	            result = drawable.getConstantState().newDrawable();
	        } else{
	            result = loadDrawable(context, id);
	            // A failed load gives null, which put ignores, so the next call reads the file
	            // again.
	            imageCache.put(String.valueOf(id), result);
	        }
        }else{
            result = loadDrawable(context, id);
        }
        return result;
    }

    /**
     * Resets the shared state so the next getInstance builds a new loader. On this object,
     * getDrawable then skips caching because imageCache is null.
     */
    public void clear(){
        imageCache.clear();
        lock = null;
        instance = null;
        imageCache=null;
    }

    public void setBackground(View view, int id)
    {
        try
        {
            // setBackgroundDrawable is the older name for setBackground and is available on all
            // API levels.
            view.setBackgroundDrawable(getDrawable(id));
            return;
        }
        catch (Exception e) {
            LogUtil.error("LoadResource", "--Exception--", e);
        }
    }

    public void setStateBackground(View view, int enabledId, int focusedId, int defaultId)
    {
        try
        {
            // Each of the three ids goes through getDrawable and its cache separately.
            Drawable enabledDrawable = getDrawable(enabledId);
            Drawable focusedDrawable = getDrawable(focusedId);
            Drawable defaultDrawable = getDrawable(defaultId);
            // StateListDrawable uses the first entry whose states all match, so this order
            // matters. An enabled view that is pressed or focused shows focusedDrawable, and any
            // other enabled view shows enabledDrawable. A focused disabled view shows
            // focusedDrawable, and the empty set catches the rest with defaultDrawable.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, focusedDrawable);
            stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focusedDrawable);

            stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, enabledDrawable);

            stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
            stateListDrawable.addState(new int[0], defaultDrawable);
            view.setBackgroundDrawable(stateListDrawable);
            return;
        }
        catch (Exception e)
        {
            LogUtil.error("LoadResource", "", e);
        }
    }

    public void setImage(ImageView imageView, int id)
    {
        try
        {
            // An exception from loading or setting is logged and not rethrown.
            imageView.setImageDrawable(getDrawable(id));
            return;
        }
        catch (Exception e)
        {
            LogUtil.error("LoadResource", "", e);
        }
    }
}
