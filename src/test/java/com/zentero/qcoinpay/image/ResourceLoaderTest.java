/*
 * Tests a resource loader that reads images from a packed resource file, picks a density variant
 * from the id, caches bitmaps in a shared ImageCache and sets drawables on views. reset runs
 * before and after every test. It clears the configured path and the loader, and it uses
 * reflection to zero two statics that clear() leaves alone. Tests run at xhdpi unless a method
 * overrides the qualifier.
 */
package com.zentero.qcoinpay.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zentero.qcoinpay.utils.ResourceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** res7.dat holds 8x8 images: index 0 red, 1 green, 2 blue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ResourceLoaderTest {
    // hdpi nibble 4 (index +0), xhdpi 5 (+1), xxhdpi 6 (+2)
    static final int PICK = 0x45600000;
    /**
     * Both ids' colours are the ones asserted in getDrawablePicksTheDensityVariant and
     * cacheCountsBytesAndDropsLeastRecentlyUsed.
     */
    static final int RED = 0x04000000;
    static final int BLUE = 0x04000002;

    Context context = RuntimeEnvironment.getApplication();

    /**
     * Running both before and after keeps loader, cache and density state from leaking between
     * tests.
     */
    @Before
    @After
    public void reset() throws Exception {
        ResourceConfig.resourcePath = null;
        ResourceLoader.getInstance(context).clear();
        // The density and the image cache are static and outlive clear().
        setStatic(ResourceLoader.class, "density", 0);
        setStatic(ImageCache.class, "instance", null);
    }

    /**
     * Writes a private static field through reflection, which is why the target object is null.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Assumes the loader returns a BitmapDrawable; any other type throws ClassCastException.
     */
    static Bitmap bitmap(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    static int colour(Drawable d) {
        // Only the top-left pixel is read, which is enough to tell the solid test images apart.
        return bitmap(d).getPixel(0, 0);
    }

    @Test
    public void getDrawablePicksTheDensityVariant() {
        ResourceLoader loader = ResourceLoader.getInstance(context);
        ResourceConfig.resourcePath = "360sdk_res/none.dat";
        // A missing resource file gives null instead of throwing.
        assertNull(loader.getDrawable(PICK));
        ResourceConfig.resourcePath = "360sdk_res/res7.dat";
        assertEquals(Color.RED, colour(loader.getDrawable(RED)));
        ResourceConfig.resourcePath = "";
        Drawable first = loader.getDrawable(PICK);
        // At xhdpi PICK resolves to index 1, the green image.
        assertEquals(Color.GREEN, colour(first));
        Drawable again = loader.getDrawable(PICK);
        // Each call wraps the image in a new Drawable but reuses the one cached Bitmap.
        assertNotSame(first, again);
        assertSame(bitmap(first), bitmap(again));
        // Id 0 gives null.
        assertNull(loader.getDrawable(0));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void densityFallsBackInListedOrder() {
        ResourceLoader loader = ResourceLoader.getInstance(context);
        // At xxhdpi PICK resolves to index 2, the blue image.
        assertEquals(Color.BLUE, colour(loader.getDrawable(PICK)));
        // xxhdpi tries hdpi before xhdpi; the base index adds to the nibble's offset
        assertEquals(Color.RED, colour(loader.getDrawable(0x45000000)));
        // The xhdpi offset of 1 plus the base index 1 gives index 2, so the result is blue.
        assertEquals(Color.BLUE, colour(loader.getDrawable(0x05000001)));
    }

    @Test
    public void setsDrawablesOnViews() {
        ResourceLoader loader = ResourceLoader.getInstance(context);
        View view = new View(context);
        ImageView image = new ImageView(context);
        loader.setBackground(view, RED);
        loader.setImage(image, PICK);
        assertEquals(Color.RED, colour(view.getBackground()));
        assertEquals(Color.GREEN, colour(image.getDrawable()));

        // Pressed and focused show the second id (green), enabled alone shows the first (red), and
        // an empty state shows the third (blue).
        loader.setStateBackground(view, RED, PICK, BLUE);
        Drawable states = view.getBackground();
        int[][] sets = {{android.R.attr.state_pressed, android.R.attr.state_enabled},
                {android.R.attr.state_focused}, {android.R.attr.state_enabled}, {}};
        int[] colours = {Color.GREEN, Color.GREEN, Color.RED, Color.BLUE};
        for (int i = 0; i < sets.length; i++) {
            states.setState(sets[i]);
            // getCurrent() returns the drawable the state list picked for the state set just
            // applied.
            assertEquals(colours[i], colour(states.getCurrent()));
        }
    }

    @Test
    public void cacheCountsBytesAndDropsLeastRecentlyUsed() {
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams();
        // That is 512 bytes, room for exactly two images.
        params.memCacheSize = 2 * 8 * 8 * 4; // two 8x8 ARGB_8888 bitmaps
        ImageCache cache = ImageCache.getInstance(params);
        ResourceLoader loader = ResourceLoader.getInstance(context);
        loader.getDrawable(RED);
        loader.getDrawable(PICK);
        loader.getDrawable(RED);
        loader.getDrawable(BLUE);
        // Reading RED again made PICK the least recently used entry, so adding BLUE evicted PICK.
        assertNull(cache.get(String.valueOf(PICK)));
        assertNotNull(cache.get(String.valueOf(RED)));
        assertNotNull(cache.get(String.valueOf(BLUE)));

        loader.clear();
        // clear() empties the cache and drops the singleton, so the next getInstance builds a new
        // loader.
        assertNull(cache.get(String.valueOf(BLUE)));
        assertNotSame(loader, ResourceLoader.getInstance(context));

        // 0.8 is accepted, while 0.04 and 0.81 both throw IllegalArgumentException.
        params.setMemCacheSizePercent(0.8f);
        for (float share : new float[] {0.04f, 0.81f}) {
            try {
                params.setMemCacheSizePercent(share);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
