package com.zentero.framework.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;

/**
 * SKELETON: what HttpRequestTask reports to. The send* methods pass each message to the looper of
 * the thread that made the listener (or call at once where that thread has none), where the on*
 * methods run.
 */
public class RequestListener implements ResponseParser {

    public RequestListener() {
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
        throw new UnsupportedOperationException();
    }

    void sendStartMessage() {
    }

    void sendCancelMessage() {
    }

    void sendFailedMessage(int errorCode) {
    }

    void sendRetryMessage(int retryAttempt, Exception e) {
    }

    void sendSuccessMessage(Header[] headers, Object body) {
    }

    void sendFinishMessage() {
    }
}
