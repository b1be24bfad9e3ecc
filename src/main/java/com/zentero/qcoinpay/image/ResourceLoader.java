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

import java.io.ByteArrayOutputStream;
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
    private static Lock lock;
    private static ImageCache imageCache;
    private Context context;
    private static int density = 0;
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
        if (id == 0)
            return null;
        // Density data is computed lazily on first load and kept in static fields for all later
        // calls.
        if (density == 0)
            initDensity(context);
        int ddrid = 0;
        int id2 = 0;
        int tmp = 240;
        int bit_flag = 0;
        // Shifts are tried in order, so the first listed density that the id marks as present
        // wins.
        int safe = shifts.length;

        // The high bits of the id mark the densities available for the image,
        // the low 16 bits hold its base index in the resource file.
        for (int i = 0; i < safe; ++i) {
            // Positive shifts move the density's 4-bit nibble toward lower densities, negative
            // ones toward higher; the << 16 lines it up with the id's flag bits.
            int scale = (shifts[i] > 0 ? densityScale >> shifts[i] * 4 : densityScale << -shifts[i] * 4) << 16;
            if ((scale & id) != scale)
                continue;
            ddrid = id & 0xFFFF;
            // The nibble that matched picks the source dpi so BitmapFactory can scale the image to
            // the screen's density.
            if ((0xF000000 & scale) == scale) {
                id2 = id >> 24;
                tmp = 320;
            } else if ((0xF00000 & scale) == scale) {
                id2 = id >> 20;
                tmp = 480;
            } else if ((0xF0000 & scale) == scale) {
                id2 = id >> 16;
                tmp = 640;
            } else {
                id2 = id >> 28;
                tmp = 240;
            }
            // The low two bits of the matched nibble offset the base index to select that
            // density's variant.
            ddrid += id2 & 3;
            // Bit 3 of the nibble marks a nine-patch image.
            bit_flag = ((id2 & 8) == 8) ? 1 : 0;
            break;
        }
        DataInputStream dataFile = null;
        ByteArrayOutputStream barr = null;
        Bitmap bitmap = null;

        try {
            // The default packed file is used when no resource path is configured.
            InputStream ins =  context.getAssets().open(TextUtils.isEmpty(ResourceConfig.resourcePath) ? "360sdk_res/res7.dat":ResourceConfig.resourcePath);
            dataFile = new DataInputStream(ins);
            // The file starts with a table of int offsets; entry n and n + 1 bound the image data.
            dataFile.skip(4 * ddrid);

            int start = dataFile.readInt();
            int end = dataFile.readInt();
            // Eight bytes of table were already read after skipping 4 * ddrid, so this moves on to
            // the absolute offset start.
            dataFile.skip(start - (8 + 4 * ddrid));
            byte[] data = new byte[end - start];
            int buffer = 0;
            // read may return fewer bytes than asked, so reading loops until the buffer is full or
            // the stream ends.
            do {
                int readed = dataFile.read(data, buffer, data.length - buffer);
                if (-1 == readed)
                    break;
                buffer += readed;
            }while (buffer != data.length);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTargetDensity = density;
            opts.inDensity = tmp;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or decode failure yields a null drawable rather than an exception.
            return null;
        } finally {
            try {
                if (dataFile != null)
                    dataFile.close();
                if (barr != null)
                    barr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null)
            return null;

        if (bit_flag != 0) {
            byte[] chunk = bitmap.getNinePatchChunk();
            Rect sourceRect = new Rect();
            // The chunk's padding fields give the content insets of the nine-patch.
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
        // The image cache is created separately so it can be rebuilt after clear() has reset it.
        if (imageCache == null) {
            ImageCache.ImageCacheParams icp = new ImageCache.ImageCacheParams();
            icp.setMemCacheSizePercent(0.5F);
            imageCache = ImageCache.getInstance(icp);
        }
        return instance;
    }

    public static void readNinePatchPadding(byte[] chunk, Rect sourceRect) {
        sourceRect.left = readInt(chunk, 12);
        sourceRect.right = readInt(chunk, 16);
        sourceRect.top = readInt(chunk, 20);
        sourceRect.bottom = readInt(chunk, 24);
    }

    public static void initDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.densityDpi;
        // Each density gets a base nibble position and a list of fallback densities to try in
        // order of preference.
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
        // Unlisted densities use the high-density settings with a different fallback order.
        default:
            densityScale = 16384;

            shifts = new int[] {
                    0, 2, 1, 3
            };
        }
    }

    public Drawable getDrawable(int paramInt) {
        Drawable localObject = null;
        if (imageCache != null) {
	        // Images are cached by resource id, and hits return a new drawable from the constant
	        // state so callers do not share mutable drawable state.
	        Drawable drawable = imageCache.get(String.valueOf(paramInt));
	        if (drawable != null) {
	            localObject = drawable.getConstantState().newDrawable();
	        } else{
	            localObject = loadDrawable(context, paramInt);
	            // A null result from loadDrawable is not stored, since put ignores null drawables.
	            imageCache.put(String.valueOf(paramInt), (Drawable) localObject);
	        }
        }else{
            localObject = loadDrawable(context, paramInt);
        }
        return localObject;
    }

    /**
     * Drops both singletons so the next getInstance builds new ones; it throws if imageCache is
     * already null.
     */
    public void clear(){
        imageCache.clear();
        lock = null;
        instance = null;
        imageCache=null;
    }

    public void setBackground(View paramView, int paramInt)
    {
        try
        {
            paramView.setBackgroundDrawable(getDrawable(paramInt));
            return;
        }
        catch (Exception localException) {
            LogUtil.error("LoadResource", "--Exception--", localException);
        }
    }

    public void setStateBackground(View paramView, int paramInt1, int paramInt2, int paramInt3)
    {
        try
        {
            Drawable localDrawable = getDrawable(paramInt1);
            Drawable focusedDrawable = getDrawable(paramInt2);
            Drawable defaultDrawable = getDrawable(paramInt3);
            StateListDrawable localStateListDrawable = new StateListDrawable();
            // Pressed-and-enabled shows the second drawable; state entries are matched in the
            // order added, so the empty default set must stay last.
            localStateListDrawable.addState(new int[] { 16842919, 16842910 }, focusedDrawable);
            localStateListDrawable.addState(new int[] { 16842910, 16842908 }, focusedDrawable);

            localStateListDrawable.addState(new int[] { 16842910 }, localDrawable);

            localStateListDrawable.addState(new int[] { 16842908 }, focusedDrawable);
            localStateListDrawable.addState(new int[0], defaultDrawable);
            paramView.setBackgroundDrawable(localStateListDrawable);
            return;
        }
        catch (Exception localException)
        {
            LogUtil.error("LoadResource", "", localException);
        }
    }

    public void setImage(ImageView paramImageView, int paramInt)
    {
        try
        {
            paramImageView.setImageDrawable(getDrawable(paramInt));
            return;
        }
        catch (Exception localException)
        {
            LogUtil.error("LoadResource", "", localException);
        }
    }
}
