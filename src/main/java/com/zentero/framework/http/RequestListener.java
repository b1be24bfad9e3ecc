package com.zentero.framework.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * What HttpRequestTask reports to. The send* methods pass each message to the looper of the
 * thread that made the listener (or call at once where that thread has none), where the on*
 * methods run.
 */
public class RequestListener implements ResponseParser {
    private final Handler handler;

    /**
     * Make the listener on the thread whose looper should run the on* methods. On a thread without
     * a looper they run on whichever thread calls send*.
     */
    public RequestListener() {
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
    }

    public void onStart() {
    }

    public void onSuccess(Header[] headers, Object body) {
    }

    public void onFailure(int errorCode) {
    }

    public void onRetry(int retryAttempt, Exception e) {
    }

    public void onCancel() {
    }

    public void onFinish() {
    }

    /** The body as text in the entity's charset, UTF-8 by default. */
    @Override
    public Object processResponse(Header[] headers, HttpEntity entity) throws IOException {
        return EntityUtils.toString(entity, "UTF-8");
    }

    private void deliver(Runnable message) {
        if (handler != null) {
            // Posted messages run in the order they were sent.
            handler.post(message);
        } else {
            message.run();
        }
    }

    void sendStartMessage() {
        deliver(() -> onStart());
    }

    void sendCancelMessage() {
        deliver(() -> onCancel());
    }

    void sendFailedMessage(int errorCode) {
        deliver(() -> onFailure(errorCode));
    }

    void sendRetryMessage(int retryAttempt, Exception e) {
        deliver(() -> onRetry(retryAttempt, e));
    }

    void sendSuccessMessage(Header[] headers, Object body) {
        deliver(() -> onSuccess(headers, body));
    }

    void sendFinishMessage() {
        deliver(() -> onFinish());
    }
}
