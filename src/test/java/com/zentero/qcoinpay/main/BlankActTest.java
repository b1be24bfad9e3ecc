/*
 * Drives the blank entry of QcoinActivity, opened by intents whose blank_caller is "game", against
 * a stub PayServer. Each test checks the broadcasts sent back to the caller, the activities
 * started next and the paths the server saw. setUp points both the pay and the user-connection
 * server properties at a fresh stub, matches its session to the UserSession cookies and registers
 * a receiver that fills the static heard list. The static helpers are shared with WapActTest,
 * which also reuses setUp.
 */
package com.zentero.qcoinpay.main;

import static com.zentero.qcoinpay.common.ResourceStrings.getString;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.zentero.framework.login.UserConnection;
import com.zentero.qcoinpay.PayRequest;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.account.UserSession;
import com.zentero.qcoinpay.common.ResourceStrings.ResourceKey;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.utils.ViewUtils;
import com.zentero.stub.PayServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BlankActTest {
    /**
     * Kept static so the helpers and WapActTest reach the stub that the current setUp created.
     */
    static PayServer server;
    /**
     * Broadcasts arrive here in order; heard() takes them from the front, one per call.
     */
    static final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        System.setProperty(PayRequest.SERVER_PROPERTY, server.url());
        System.setProperty(UserConnection.SERVER_PROPERTY, server.url());
        // The server's session matches the client cookies; a test changes one side to force a
        // session error.
        server.setSession("t1", "q1");
        UserSession.tCookie = "t1";
        UserSession.qCookie = "q1";
        UserSession.qid = "42";
        heard.clear();
        Context app = RuntimeEnvironment.getApplication();
        // The action is the package name plus "game", matching the blank_caller extra, so the
        // receiver hears what the activity sends to its caller.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                heard.add(i);
            }
        }, new IntentFilter(app.getPackageName() + "game"), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static Intent blank(String... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QcoinActivity.class)
                .putExtra("blank_caller", "game");
        for (int n = 0; n < kv.length; n += 2) {
            i.putExtra(kv[n], kv[n + 1]);
        }
        return i;
    }

    /**
     * Asks for order creation with an order amount of 10.
     */
    static Intent order(String... kv) {
        return blank(kv).putExtra("if_c_order", "Y").putExtra("create_order_amount", "10");
    }

    static QcoinActivity start(Intent i) {
        return Robolectric.buildActivity(QcoinActivity.class, i).setup().get();
    }

    /**
     * Polls every 20 ms and idles the main looper between checks, failing after 30 seconds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next broadcast that the caller "game" hears. */
    static Bundle heard() throws InterruptedException {
        await(() -> !heard.isEmpty());
        return heard.remove(0).getExtras();
    }

    static Intent started(Activity a) throws InterruptedException {
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void createsOrderWhenPasswordExists() throws Exception {
        server.setHasMobilePwd(true);
        QcoinActivity a = start(order("create_pay_amount", "9"));
        // An existing password leads straight to order creation: state 1100 and a trade id under
        // which the server stored the amounts.
        Bundle b = heard();
        assertEquals(1100, b.getInt("create_order_state"));
        assertEquals(Map.of("pay_amount", "9", "order_amount", "10"),
                server.getOrder(b.getString("qcoin_trade_id")));
        assertEquals(List.of("/YaMobi/hasPasswd", "/YaMobi/addOrderByMobi"), server.paths());
        assertTrue(a.isFinishing());
    }

    @Test
    public void createsOrderAfterSettingPassword() throws Exception {
        server.setMobile("13800000000");
        QcoinActivity a = start(order("create_pay_amount", "9"));
        // Without a password the set-password page opens first, with "blank_is_caller" as its
        // caller.
        SetMPProcessModel m = (SetMPProcessModel) started(a).getSerializableExtra("model");
        assertEquals("blank_is_caller", m.getCaller());
        // Sending state 300 back to that caller resumes order creation.
        ViewUtils.sendToCaller(a, new Intent().putExtra("set_state", 300), "blank_is_caller");
        assertEquals(1100, heard().getInt("create_order_state"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void setPasswordOpensThePageForTheMobile() throws Exception {
        server.setMobile("13800000000");
        QcoinActivity a = start(blank());
        Intent set = started(a);
        assertEquals("SetMobilePwdAct", set.getStringExtra("act_view"));
        assertEquals("13800000000", set.getStringExtra("mobile"));
        // The set-password page gets the blank activity's start tag, and its model names "game" as
        // the caller with isQcoinPay false.
        assertEquals(a.getStartTag(), set.getIntExtra("start_tag", 0));
        SetMPProcessModel m = (SetMPProcessModel) set.getSerializableExtra("model");
        assertEquals("game", m.getCaller());
        assertFalse(m.isQcoinPay());
    }

    @Test
    public void bindRoadReportsBoundMobile() throws Exception {
        server.setMobile("13800000000");
        // With if_set_password false and a bound mobile, the bind road reports 1000 at once and
        // shows a toast.
        QcoinActivity a = start(blank().putExtra("if_set_password", false));
        assertEquals(1000, heard().getInt("bind_state"));
        assertEquals(getString(ResourceKey.has_bind_mobile),
                ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backCancelsOnlyWhileLoading() throws Exception {
        server.setMobile("13800000000");
        // Held answers keep the activity loading, which is the only state in which back cancels.
        server.holdAnswers(true);
        QcoinActivity a = start(blank());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        Bundle b = heard();
        assertEquals(1500, b.getInt("set_state"));
        // The cancel reports set_state 1500 with pc_error_code "1300".
        assertEquals("1300", b.getString("pc_error_code"));
        assertEquals(getString(ResourceKey.user_cancel_loading),
                b.getString("error_msg"));
        assertTrue(a.isFinishing());
        server.holdAnswers(false);
        // the cancelled request's answer never reaches the page
        for (int n = 0; n < 25; n++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        server.setMobile(null);
        server.setMail("m@example.cn");
        server.setUcPage("https://bind.example.cn/m");
        // A mail account with a uc page starts another page, so the activity is no longer loading.
        a = start(blank());
        started(a);
        // Back is still consumed here, but nothing finishes and nothing is broadcast.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertFalse(a.isFinishing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void orderParamsAndRefusals() throws Exception {
        server.setHasMobilePwd(true);
        start(order("create_pay_amount", "9", "create_rebate_amount", "1", "act_id", "a7"));
        Map<String, String> o = server.getOrder(heard().getString("qcoin_trade_id"));
        // The rebate amount and act_id reach the order as rebate_amount and mer_act_id.
        assertEquals("1", o.get("rebate_amount"));
        assertEquals("a7", o.get("mer_act_id"));
        // No pay amount makes the server refuse, and its code and message are passed through with
        // state 1200.
        QcoinActivity a = start(order());
        Bundle b = heard();
        assertEquals(1200, b.getInt("create_order_state"));
        assertEquals(PayServer.CODE_EMPTY_AMOUNT, b.getString("pc_error_code"));
        assertEquals("金额不能为空", b.getString("error_msg"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void setResultOtherThan300OrWith1008IsAnError() throws Exception {
        server.setMobile("13800000000");
        // Two refusals: a 300 that carries pc_error_code 1008, and a 500. The code a case lacks is
        // null on both sides of the checks.
        for (Intent r : new Intent[] {
                new Intent().putExtra("set_state", 300).putExtra("pc_error_code", "1008"),
                new Intent().putExtra("set_state", 500).putExtra("uc_error_code", "77")}) {
            QcoinActivity a = start(order("create_pay_amount", "9"));
            started(a);
            ViewUtils.sendToCaller(a, r, "blank_is_caller");
            Bundle b = heard();
            assertEquals(1200, b.getInt("create_order_state"));
            assertEquals(r.getStringExtra("pc_error_code"), b.getString("pc_error_code"));
            assertEquals(r.getStringExtra("uc_error_code"), b.getString("uc_error_code"));
            assertTrue(a.isFinishing());
        }
        // Neither refusal may go on to create an order.
        assertFalse(server.paths().contains("/YaMobi/addOrderByMobi"));
    }

    @Test
    public void otherAccountsBindAndFailuresReportTheirCodes() throws Exception {
        server.setMail("m@example.cn");
        Intent bind = started(start(blank("bind_mobile_label", "L")));
        assertEquals("BindMobileAct", bind.getStringExtra("act_view"));
        assertEquals("L", bind.getStringExtra("bind_mobile_label"));
        // A mail account binds through BindMobileAct; the label is passed along, and
        // if_set_password defaults to true.
        assertTrue(bind.getBooleanExtra("if_set_password", false));
        bind = started(start(blank().putExtra("if_set_password", false)));
        assertFalse(bind.getBooleanExtra("if_set_password", true));
        server.setMail(null);
        // An account with neither mail nor mobile also goes to BindMobileAct.
        assertEquals("BindMobileAct", started(start(blank())).getStringExtra("act_view"));
        // With no cookie the server answers with its no-session code, reported as set_state 500.
        UserSession.tCookie = null;
        QcoinActivity a = start(blank());
        Bundle b = heard();
        assertEquals(500, b.getInt("set_state"));
        assertEquals(PayServer.CODE_NO_SESSION, b.getString("pc_error_code"));
        assertEquals("请先登录", b.getString("error_msg"));
        assertTrue(a.isFinishing());
        start(blank().putExtra("if_set_password", false));
        // The same failure on the bind road reports bind_state 1600.
        assertEquals(1600, heard().getInt("bind_state"));
        // With the server down, the set-password road reports 1900 with the request_setpwd_fail
        // message.
        server.stop();
        start(blank());
        b = heard();
        assertEquals(1900, b.getInt("set_state"));
        assertEquals(getString(ResourceKey.request_setpwd_fail),
                b.getString("error_msg"));
    }
}
