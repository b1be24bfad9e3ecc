/*
 * Tests the password confirmation page shown by QcoinActivity with its token keyboard. It covers
 * layout in both orientations, refused and accepted input, pause, back handling by start tag, and
 * when the keyboard is rebuilt. start() launches the page for caller "t_caller" and caches its
 * content root and password field. type() presses keyboard keys found by their text, and rotate()
 * applies new qualifiers, pushes a configuration change and idles.
 */
package com.zentero.qcoinpay.payview.confirmpwd;

import static com.zentero.qcoinpay.common.ResourceStrings.ResourceKey.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import com.qihoo.safepay.keyboard.Keyboard;
import com.qihoo.safepay.keyboard.TokenKeyboardView;
import com.qihoo.safepay.keyboard.bean.KeyboardInfo;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.common.ResourceStrings;
import com.zentero.qcoinpay.main.MimaConfirmAct;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.utils.ViewUtils;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordConfirmPageTest {
    /**
     * Reassigned by every start() call, so these always refer to the newest activity.
     */
    private ActivityController<QcoinActivity> c;
    private ViewGroup root;
    private MobileKeyBoardEditView field;

    private QcoinActivity start(int tag) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QcoinActivity.class)
                .putExtra("act_view", "MimaConfirmAct").putExtra("caller", "t_caller")
                .putExtra("start_tag", tag);
        c = Robolectric.buildActivity(QcoinActivity.class, i).setup();
        root = c.get().findViewById(android.R.id.content);
        field = find(root, MobileKeyBoardEditView.class);
        return c.get();
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Returns the first view matching the text; out.get(0) throws when none is found.
     */
    private static View view(View in, String s, int flag) {
        ArrayList<View> out = new ArrayList<>();
        in.findViewsWithText(out, s, flag);
        return out.get(0);
    }

    /**
     * Each character presses the key whose visible text is that character.
     */
    private TokenKeyboardView type(String keys) {
        TokenKeyboardView kb = find(root, TokenKeyboardView.class);
        for (char k : keys.toCharArray()) view(kb, "" + k, View.FIND_VIEWS_WITH_TEXT).performClick();
        return kb;
    }

    private static void idle() {
        // Advances the main looper clock by 600 ms so delayed UI tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        c.configurationChange(new Configuration(
                RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        idle();
    }

    private static String s(ResourceStrings.ResourceKey k) {
        return ResourceStrings.getString(k);
    }

    @Test
    public void showsThePageInPortraitAndLandscape() {
        QcoinActivity a = start(11);
        assertNotNull(view(root, s(confirm_mobile_pwd), View.FIND_VIEWS_WITH_TEXT));
        assertTrue(view(root, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).hasOnClickListeners());
        assertNotNull(view(root, s(input_mobile_pwd_to_validate_identity), View.FIND_VIEWS_WITH_TEXT));
        int parent = ((View) field.getParent()).getWidth();
        // In portrait the field spans its parent less 30 dp.
        assertEquals(parent - ViewUtils.dip2px(a, 30), field.getWidth());

        rotate("+land");
        parent = ((View) field.getParent()).getWidth();
        assertEquals(ViewUtils.dip2px(a, 330), field.getWidth());
        // In landscape the field is 330 dp wide and centred, so its left edge is half the leftover
        // width.
        assertEquals((parent - field.getWidth()) / 2, field.getLeft());
        TokenKeyboardView kb = find(root, TokenKeyboardView.class);
        assertSame(root, kb.getParent());
        // The landscape keyboard must be as tall as a standard keyboard built from
        // KeyboardInfo.newStandardInstance(a, 2).
        assertEquals(new Keyboard(a, KeyboardInfo.newStandardInstance(a, 2)).getHeight(),
                kb.getKeyboard().getHeight());
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp") // short enough for the keyboard to cover the field
    public void typesARefusedAndAGoodInput() {
        QcoinActivity a = start(12);
        ArrayList<Intent> got = new ArrayList<>();
        // The accepted token is broadcast to the package name plus "t_caller".
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(a.getPackageName() + "t_caller"), Context.RECEIVER_NOT_EXPORTED);
        ScrollView scroll = find(root, ScrollView.class);
        field.performClick();
        idle();
        TokenKeyboardView kb = type("11");
        assertSame(root, kb.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) kb.getLayoutParams()).gravity);
        // The keyboard sits at the bottom of the root, and the scroll view moves so the field
        // stays above it.
        assertTrue(scroll.getScrollY() > 0);
        assertEquals("●●", field.getText().toString());

        type("1111");
        // The two earlier ones plus four more give six equal digits, which is refused with the
        // repeat message and clears the field.
        assertEquals(s(illegal_input_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());

        type("258046");
        idle();
        String token = got.get(0).getStringExtra("token");
        assertNotNull(token);
        assertEquals(kb.getToken(), token);
        // An accepted input broadcasts the keyboard's token and scrolls the page back to the top.
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void leavesThePage() {
        start(13);
        field.performClick();
        type("12");
        c.pause();
        // Pausing clears what was typed.
        assertEquals("", field.getText().toString());
        c.resume();
        type("3");
        assertEquals("●", field.getText().toString());
        view(root, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        assertTrue(c.get().isFinishing());

        QcoinActivity b = start(14), b2 = start(14), other = start(15);
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes every page opened with the same start tag, both tag 14 pages here, and
        // leaves tag 15 alone.
        assertTrue(b.isFinishing() && b2.isFinishing());
        assertFalse(other.isFinishing());
    }

    @Test
    public void refusalsMapToTheirMessages() {
        start(16);
        field.performClick();
        type("123456");
        // An ascending run is refused with the loopup message, a descending one with loopdown.
        assertEquals(s(illegal_input_loopup), ShadowToast.getTextOfLatestToast());
        type("654321");
        assertEquals(s(illegal_input_loopdown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAnOrientationChangeRebuildsTheKeyboard() {
        start(17);
        field.performClick();
        TokenKeyboardView kb = type("12");
        Keyboard portrait = kb.getKeyboard();
        rotate("+port");
        assertEquals("●●", field.getText().toString());
        // A change that keeps the orientation keeps both the keyboard and the typed input.
        assertSame(portrait, kb.getKeyboard());
        rotate("+land");
        // Switching to landscape rebuilds the keyboard, clears the input and puts the keyboard at
        // index 1 of the root.
        assertEquals("", field.getText().toString());
        assertEquals(1, root.indexOfChild(kb));
        type("4");
        assertEquals("●", field.getText().toString());

        MimaConfirmAct host = new MimaConfirmAct(c.get());
        PasswordConfirmPage page = new PasswordConfirmPage(c.get(), host, host);
        Configuration config = new Configuration(c.get().getResources().getConfiguration());
        page.applyOrientation(config);
        page.hideKeyboard();
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        page.applyOrientation(config);
        // Applying a new orientation after hideKeyboard() shows the keyboard again.
        assertTrue(page.isKeyboardShowing());
    }
}
