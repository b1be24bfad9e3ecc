package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.bean.QihooUserInfo;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game SDK's entry point (the SDK, a sign-in and billing service, is not in this
 * project). invokeActivity and execute start the SDK's page (ContainerActivity) with the given
 * intent and answer the callback on the main thread from the intent's function_code, out of this
 * stand-in's own state: the accounts signed in, the quit button picked, whether pay succeeds.
 * That state is set by the stand-in's own calls (signIn, signOut, pickQuitButton, setAnswerPaid),
 * which the launcher or a test makes in place of the user on the SDK's pages.
 */
public class Matrix {

    /** Answer code of a call whose access token the service does not know. */
    public static final int ERROR_TOKEN_INVALID = 4010201;

    private static boolean initialised;
    // Access token -> account, one token per sign-in.
    private static final Map<String, Account> accounts = new HashMap<>();
    private static String signedInToken;
    private static Integer quitWhich;
    private static String quitLabel;
    private static boolean answerPaid;

    private static class Account {
        final String id;
        final String name;
        final int antiAddictionStatus;

        Account(String id, String name, int antiAddictionStatus) {
            this.id = id;
            this.name = name;
            this.antiAddictionStatus = antiAddictionStatus;
        }
    }

    public static void init(Activity activity) {
        initialised = true;
    }

    public static void destroy(Context context) {
        initialised = false;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static String getAppKey(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("app_key");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        context.startActivity(intent);
        if (callback == null) {
            return;
        }
        final String answer = answer(intent);
        if (answer == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(answer);
            }
        });
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        invokeActivity(context, intent, callback);
    }

    /** What the page answers, or null while it has nothing to answer (no quit button picked). */
    private static String answer(Intent intent) {
        Account account;
        JSONObject json = new JSONObject();
        try {
            switch (intent.getIntExtra("function_code", 0)) {
                case 257: // login
                case 258: // switch account
                    account = accounts.get(signedInToken);
                    if (account == null) {
                        json.put("error_code", -1);
                        json.put("data", "用户取消登录");
                    } else {
                        json.put("error_code", 0);
                        json.put("data", new JSONObject().put("access_token", signedInToken));
                    }
                    break;
                case 1025: // pay
                    if (accounts.get(intent.getStringExtra("access_token")) == null) {
                        json.put("error_code", ERROR_TOKEN_INVALID);
                        json.put("error_msg", "登录令牌无效");
                    } else if (answerPaid) {
                        json.put("error_code", 0);
                        json.put("error_msg", "支付成功");
                    } else {
                        json.put("error_code", 1);
                        json.put("error_msg", "未完成支付");
                    }
                    break;
                case 2050: // quit
                    if (quitWhich == null) {
                        return null;
                    }
                    json.put("which", quitWhich);
                    json.put("label", quitLabel);
                    break;
                case 2052: // anti-addiction query
                    account = accounts.get(intent.getStringExtra("access_token"));
                    if (account == null) {
                        json.put("error_code", ERROR_TOKEN_INVALID);
                        json.put("error_msg", "登录令牌无效");
                    } else {
                        json.put("error_code", 0);
                        // Only the token's own account is reported on; for another user id
                        // there is no content.
                        if (account.id.equals(intent.getStringExtra("qihoo_user_id"))) {
                            JSONObject status = new JSONObject().put("status", account.antiAddictionStatus);
                            json.put("content", new JSONObject().put("ret", new JSONArray().put(status)));
                        }
                    }
                    break;
                case 260: // real-name register
                    account = accountWithId(intent.getStringExtra("qihoo_user_id"));
                    if (account == null) {
                        json.put("error_code", 1);
                        json.put("error_msg", "账号不存在");
                    } else {
                        json.put("error_code", 0);
                        json.put("status", account.antiAddictionStatus);
                    }
                    break;
                default:
                    return null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static Account accountWithId(String id) {
        for (Account account : accounts.values()) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    /** The user that an access token belongs to, or an invalid user info with an error. */
    public static QihooUserInfo getUserInfo(String accessToken) {
        Account account = accounts.get(accessToken);
        if (account == null) {
            return new QihooUserInfo(null, null, "登录令牌无效");
        }
        return new QihooUserInfo(account.id, account.name, null);
    }

    /** Signs an account in, as the user would on the login page; returns its new access token. */
    public static String signIn(String id, String name, int antiAddictionStatus) {
        signedInToken = UUID.randomUUID().toString();
        accounts.put(signedInToken, new Account(id, name, antiAddictionStatus));
        return signedInToken;
    }

    /** Signs the current account out: its token is no longer known, and login answers cancel. */
    public static void signOut() {
        accounts.remove(signedInToken);
        signedInToken = null;
    }

    /** The button the user picks on the quit page. */
    public static void pickQuitButton(int which, String label) {
        quitWhich = which;
        quitLabel = label;
    }

    /** For tests only: makes pay answer paid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Forgets all state, for a fresh test. */
    public static void reset() {
        initialised = false;
        accounts.clear();
        signedInToken = null;
        quitWhich = null;
        quitLabel = null;
        answerPaid = false;
    }
}
