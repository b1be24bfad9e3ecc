/*
 * Checks the game activity's bridge between Lua calls and the platform SDK under Robolectric.
 * Matrix sets the signed-in user and the quit choice, and Cocos2dxLuaJavaBridge records what was
 * sent to Lua. Each test drives one entry point (login, switch account, pay, exit, SDK pages,
 * fatal error, destroy), checks which SDK page was started by its function code, then idles the
 * main looper and reads the latest toast and Lua call. setUp resets both static helpers and builds
 * a fresh activity, so state from one test does not reach the next.
 */
package com.lanrorio.games.zxgj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.fjgame.guaji.qh360.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.bean.QihooPayInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZxgjTest {
    /**
     * Kept so that destroyEndsSdkThenProcess can drive the lifecycle on past setup.
     */
    private ActivityController<Zxgj> c;
    private Zxgj a;

    @Before
    public void setUp() {
        Matrix.reset();
        Cocos2dxLuaJavaBridge.reset();
        // A static flag outlives each activity, so it is set back to true before every test.
        Zxgj.isAccessTokenValid = true;
        c = Robolectric.buildActivity(Zxgj.class).setup();
        a = c.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String lua() {
        List<?> calls = Cocos2dxLuaJavaBridge.getCalls();
        // Only the newest call counts; null means nothing has reached Lua since the reset.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).toString();
    }

    private int started() {
        // Consumes the next started intent, so repeated calls check the started pages in order;
        // the test fails if that page is not the SDK container activity.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), i.getComponent().getClassName());
        // Yields 0 when the intent carries no function code.
        return i.getIntExtra("function_code", 0);
    }

    @Test
    public void startInitialisesSdkOnFreshStartOnly() {
        assertTrue(Matrix.isInitialised());
        Matrix.reset();
        // A non-null saved state makes this a restore rather than a fresh start, and Matrix must
        // stay uninitialised.
        Robolectric.buildActivity(Zxgj.class).create(new Bundle());
        assertFalse(Matrix.isInitialised());
    }

    @Test
    public void loginSendsUserToLua() {
        Matrix.signIn("1001", "Ann", 2);
        a.doLogin(7);
        assertEquals(257, started());
        // Running just one queued task leaves the user-info request pending, so the progress
        // dialog can be seen open and Lua not yet called; idle() below runs the rest.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the token: user info asked for
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals(a.getString(R.string.get_user_info_title), shadowOf(progress).getTitle());
        assertNull(lua());
        idle();
        assertFalse(progress.isShowing());
        // The Lua call carries the callback id, then the user as JSON, and the callback is
        // released after it has been called.
        assertEquals("7 {\"puid\":\"1001\",\"name\":\"Ann\"}", lua());
        assertTrue(Cocos2dxLuaJavaBridge.getReleased().contains(7));
        assertEquals(a.getString(R.string.user_login_successed), toast());

        Matrix.signOut();
        a.doLogin(8);
        idle();
        assertEquals(a.getString(R.string.user_login_cancelled), toast());
        // A cancelled login sends nothing to Lua: the count stays at the one call made by the
        // first login.
        assertEquals(1, Cocos2dxLuaJavaBridge.getCalls().size());

        Matrix.signIn("1002", "Bo", 2);
        a.doLogin(9);
        Matrix.signOut(); // the token is gone before the user info is asked for
        idle();
        assertEquals("登录令牌无效", toast());
    }

    @Test
    public void switchAccountSendsNewUserToLua() {
        Matrix.signIn("1001", "Ann", 2);
        // Two sign-ins in a row; the switch is expected to report the later user.
        Matrix.signIn("1002", "Bo", 1);
        a.doSwitchAccount(5);
        assertEquals(258, started());
        idle();
        assertEquals("5 {\"puid\":\"1002\",\"name\":\"Bo\"}", lua());
        assertTrue(Cocos2dxLuaJavaBridge.getReleased().contains(5));
    }

    @Test
    public void payAfterLogin() {
        String token = Matrix.signIn("1001", "Ann", 2);
        a.doLogin(1);
        idle();
        started();
        a.doPay(11, 6, 42L, "gem", "Ann", "o-1", "s1", 2);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(1025, i.getIntExtra("function_code", 0));
        // Pairs of extra name and expected value, checked two at a time; app_ext_1 is built by the
        // same pay-info call, so the test follows that format.
        String[] keyValues = {"amount", "6", "rate", "10", "access_token", token,
                "qihoo_user_id", "1001", "app_user_id", "42", "app_user_name", "Ann",
                "product_id", "11", "product_name", "gem", "app_order_id", "o-1",
                "app_ext_1", new QihooPayInfo().toJsonAppExtString("42", "s1", "11", "o-1"),
                "notify_uri", "http://pay.example/landingby360.lc", "app_name", "Zxgj"};
        for (int k = 0; k < keyValues.length; k += 2) {
            // The key is also the assertion message, so a failure names the extra that differs.
            assertEquals(keyValues[k], keyValues[k + 1], i.getStringExtra(keyValues[k]));
        }
        idle();
        assertEquals(a.getString(R.string.pay_callback_toast, 1, "未完成支付"), toast());
        // The pay result reaches Lua through callback 2, the last argument of doPay, with an empty
        // order ID.
        assertEquals("2 {\"result\":1,\"orderID\":\"\"}", lua());

        Matrix.signOut(); // the pay service no longer knows the token: 4010201
        a.doPay(11, 6, 42L, "gem", "Ann", "o-2", "s1", 3);
        started();
        idle();
        assertEquals(a.getString(R.string.access_token_invalid), toast());
        // The count proves that the next pay shows exactly one toast and starts no page: once the
        // token is known to be invalid, the game refuses before reaching the SDK.
        int toasts = ShadowToast.shownToastCount();
        a.doPay(11, 6, 42L, "gem", "Ann", "o-3", "s1", 4);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.access_token_invalid), toast());
    }

    @Test
    public void exitFinishesUnlessButtonZero() {
        Matrix.pickQuitButton(0, "继续游戏");
        a.doExit();
        assertEquals(2050, started());
        idle();
        assertEquals("按钮标识：0，按钮描述:继续游戏", toast());
        // Button 0 keeps the game running, while button 1 below finishes the activity.
        assertFalse(a.isFinishing());
        Matrix.pickQuitButton(1, "退出");
        a.doExit();
        idle();
        assertEquals("按钮标识：1，按钮描述:退出", toast());
        assertTrue(a.isFinishing());
    }

    private static boolean showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void fatalErrorShowsDialogSleepsAndKills() throws Exception {
        Thread main = Thread.currentThread();
        boolean[] slept = new boolean[1];
        // Wakes the main thread once the dialog is up and the thread sleeps (or after 30 s).
        Thread waker = new Thread(() -> {
            long deadline = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < deadline && (!showing()
                    || main.getState() != Thread.State.TIMED_WAITING)) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Read before the interrupt: true only if the main thread was in a timed sleep, which
            // shows HandleException sleeps after showing the dialog.
            slept[0] = main.getState() == Thread.State.TIMED_WAITING;
            // The interrupt ends the sleep early, so the test does not wait out its full length.
            main.interrupt();
        });
        waker.start();
        // Runs on the test's own thread, which blocks here until the waker interrupts it.
        Zxgj.HandleException(7);
        idle();
        waker.join();
        assertTrue(slept[0]);
        int pid = Process.myPid();
        // Robolectric only records the kill, so the test goes on to check the dialog.
        assertTrue(ShadowProcess.wasKilled(pid));

        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏异常", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().contains("(code = 7)"));
        // Cleared so the check below proves that the button click itself kills the process again.
        ShadowProcess.clearKilledProcesses();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long deadline = System.currentTimeMillis() + 30000;
        // The click runs on the dialog's own looper thread, which also dismisses it.
        while ((showing() || !ShadowProcess.wasKilled(pid)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void sdkPages() {
        a.doSdkBBS(true);
        assertEquals(2049, started());
        a.doSdkCustomerService(true);
        assertEquals(2057, started());
        a.doSdkRealNameRegister(true, "1001");
        assertEquals(260, started());

        int[] results = {R.string.anti_addiction_query_result_0,
                R.string.anti_addiction_query_result_1, R.string.anti_addiction_query_result_2};
        for (int status = 0; status < 3; status++) {
            // signIn returns the token, and its last argument is the status whose result text the
            // query is expected to show.
            a.doSdkAntiAddictionQuery(Matrix.signIn("1001", "Ann", status), "1001");
            assertEquals(2052, started());
            idle();
            assertEquals(a.getString(results[status]), toast());
        }
        a.doSdkAntiAddictionQuery("unknown", "1001");
        idle();
        // An unknown token gets the same invalid-token toast as a failed login.
        assertEquals("登录令牌无效", toast());
        // Another user's id: the answer has no content.
        a.doSdkAntiAddictionQuery(Matrix.signIn("1001", "Ann", 1), "1002");
        idle();
        assertEquals(a.getString(R.string.anti_addiction_query_exception), toast());
    }

    @Test
    public void destroyEndsSdkThenProcess() {
        // Destroying the activity must first end the SDK and then kill the process.
        c.destroy();
        assertFalse(Matrix.isInitialised());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
