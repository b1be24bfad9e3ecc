/*
 * Drives the game activity and then the payment pages from end to end under Robolectric, printing
 * what each step shows rather than asserting it. The first half signs a user in through Matrix,
 * then calls login, pay and exit on the game, idling the main looper after each so that queued
 * work runs and the latest toast can be read. The second half starts a local PayServer, points
 * PayRequest at it through a system property and seeds UserSession's cookies. It then opens
 * QcoinActivity with the caller game and the order extras, and waits for the broadcast that flow
 * sends to that caller.
 */
package com.fjgame.guaji.qh360;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lanrorio.games.zxgj.Zxgj;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.zentero.qcoinpay.PayRequest;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.account.UserSession;
import com.zentero.stub.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric hosts the game activity and the payment pages, and this class plays
 * their caller's part (the engine's Lua and the user at the SDK stand-in; the game that starts
 * the payment pages). Run by `mvn -q test -Dtest=Start`; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Zxgj game = Robolectric.buildActivity(Zxgj.class).setup().get();

        Matrix.signIn("1001", "玩家一", 2);
        game.doLogin(1);
        idle("login");
        game.doPay(101, 6, 1001L, "六十元宝", "玩家一", "order-1", "s1", 2);
        idle("pay");
        Matrix.pickQuitButton(1, "退出游戏");
        game.doExit();
        idle("exit");

        PayServer server = new PayServer();
        server.setSession("t1", "q1");
        server.setHasMobilePwd(true);
        System.setProperty(PayRequest.SERVER_PROPERTY, server.url());
        UserSession.tCookie = "t1";
        UserSession.qCookie = "q1";
        UserSession.qid = "1001";

        Context app = RuntimeEnvironment.getApplication();
        final Intent[] heard = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent;
            }
        }, new IntentFilter(app.getPackageName() + "game"), Context.RECEIVER_NOT_EXPORTED);
        Robolectric.buildActivity(QcoinActivity.class, new Intent(app, QcoinActivity.class)
                .putExtra("blank_caller", "game")
                .putExtra("if_c_order", "Y")
                .putExtra("create_pay_amount", "6")
                .putExtra("create_order_amount", "6")).setup();
        // Polls for up to 30 seconds, idling the main looper on each round so that posted UI work
        // and the broadcast delivery can run.
        long deadline = System.currentTimeMillis() + 30000;
        while (heard[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server stops before the check, so it is shut down even when no broadcast came.
        server.stop();
        if (heard[0] == null) {
            throw new AssertionError("the caller heard nothing");
        }
        // Prints every extra of the broadcast, such as a state key and any error fields, so the
        // run shows the flow's result.
        for (String key : heard[0].getExtras().keySet()) {
            System.out.println("Broadcast to the caller: " + key + " = " + heard[0].getExtras().get(key));
        }
    }

    private static void idle(String step) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Toast after " + step + ": " + ShadowToast.getTextOfLatestToast());
    }
}
