/*
 * Tests the web-page road taken when the account has a mail address and the stub offers a uc page.
 * The blank activity opens WapAct with a stub URL that carries an rd value and the destination
 * page. The page's "qcoinpay" JavaScript interface then ends the bind or goes on to set a
 * password, and rd failures come back as bind errors. setUp reuses BlankActTest's setup, so the
 * static server, the heard list and the helpers are shared.
 */
package com.zentero.qcoinpay.main;

import static com.zentero.qcoinpay.main.BlankActTest.*;
import static com.zentero.qcoinpay.common.ResourceStrings.getString;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zentero.framework.login.UserConnection;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.common.ResourceStrings.ResourceKey;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.stub.PayServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WapActTest {
    /**
     * The page the stub offers, which must come back unchanged as destUrl.
     */
    static final String PAGE = "https://bind.example.cn/m?from=pay";

    @Before
    public void setUp() throws Exception {
        // Creates the stub server and registers the "game" receiver.
        new BlankActTest().setUp();
        server.setMail("m@example.cn");
        server.setUcPage(PAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first WebView found or null; a view that is not a
     * ViewGroup ends the loop at once.
     */
    static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void mailWithUcPageOpensWebPageWithRd() throws Exception {
        Intent wap = started(start(blank()));
        assertEquals("WapAct", wap.getStringExtra("act_view"));
        assertEquals(getString(ResourceKey.mobile_pwd), wap.getStringExtra("title"));
        Uri url = Uri.parse(wap.getStringExtra("url"));
        // The URL must point at the stub, carry an rd value the stub issued, and name the page as
        // destUrl.
        assertTrue(url.toString().startsWith(server.url()));
        assertTrue(server.knowsRd(url.getQueryParameter("rd")));
        assertEquals(PAGE, url.getQueryParameter("destUrl"));
    }

    @Test
    public void webPageCallbackEndsBindOrGoesOnToSetPassword() throws Exception {
        QcoinActivity blank = start(blank().putExtra("if_set_password", false));
        Intent intent = started(blank);
        QcoinActivity wap = start(intent);
        WebView w = web(wap.getWindow().getDecorView());
        assertEquals(intent.getStringExtra("url"), shadowOf(w).getLastLoadedUrl());
        // JavaScript must be on for the page to call the "qcoinpay" interface.
        assertTrue(w.getSettings().getJavaScriptEnabled());
        ((BlankAct.VerifyMailboxCallback) shadowOf(w).getJavascriptInterface("qcoinpay"))
                .bindMobileSuccess();
        // With if_set_password false the callback ends the bind with 1000 and finishes both
        // activities.
        assertEquals(1000, heard().getInt("bind_state"));
        assertTrue(blank.isFinishing() && wap.isFinishing());

        wap = start(started(start(blank())));
        w = web(wap.getWindow().getDecorView());
        ((BlankAct.VerifyMailboxCallback) shadowOf(w).getJavascriptInterface("qcoinpay"))
                .bindMobileSuccess();
        // With the default flag the callback goes on to the set-password page, still for caller
        // "game".
        Intent set = started(wap);
        assertEquals("SetMobilePwdAct", set.getStringExtra("act_view"));
        assertEquals("game", ((SetMPProcessModel) set.getSerializableExtra("model")).getCaller());
    }

    @Test
    public void rdErrorsSendTheBindError() throws Exception {
        // The bind-only road titles the page bind_mobile instead of mobile_pwd.
        assertEquals(getString(ResourceKey.bind_mobile),
                started(start(blank().putExtra("if_set_password", false))).getStringExtra("title"));
        // The stub now expects t2 while the client still sends t1, so it answers with its
        // unknown-session errno.
        server.setSession("t2", "q1");
        start(blank().putExtra("if_set_password", false));
        Bundle b = heard();
        assertEquals(1600, b.getInt("bind_state"));
        assertEquals("" + PayServer.ERRNO_UNKNOWN_SESSION, b.getString("uc_error_code"));
        assertEquals("登录状态已失效，请重新登录", b.getString("error_msg"));
        PayServer dead = new PayServer();
        // Only the user-connection property moves to a stopped server, so the rd request fails
        // while pay requests still reach the live stub.
        System.setProperty(UserConnection.SERVER_PROPERTY, dead.url());
        dead.stop();
        start(blank());
        b = heard();
        // A failed rd request on the set-password road reports set_state 1600 with the
        // user_login_error message.
        assertEquals(1600, b.getInt("set_state"));
        assertEquals(getString(ResourceKey.user_login_error), b.getString("error_msg"));
    }
}
