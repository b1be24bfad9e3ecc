package com.zentero.framework.http;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.net.ssl.SSLException;

/**
 * Decides from a request's exception whether to try again, and with which error code the
 * request fails otherwise: 6 an SSL failure (never retried; HttpRequestTask may fall back to
 * http), 3 a timeout, 7 no network or no response. Only I/O failures are retried, at most
 * {@code retries} times, each after {@code delay} milliseconds.
 */
class RetryPolicy {
    private final int retries;
    private final int delay;
    private int attempts;

    RetryPolicy(int retries, int delay) {
        this.retries = retries;
        this.delay = delay;
    }

    void reset() {
        attempts = 0;
    }

    Decision decide(Exception e) {
        Decision decision = new Decision();
        // attempts counts failures since reset(). With retries 2, the first and second failures
        // are retried and the third ends the request.
        attempts++;
        decision.retryAttempt = attempts;
        if (e instanceof SSLException) {
            decision.errorCode = 6;
        } else if (e instanceof InterruptedIOException) {
            // SocketTimeoutException and ConnectTimeoutException are InterruptedIOExceptions
            decision.errorCode = 3;
        } else {
            decision.errorCode = 7;
        }
        // SSLException is an IOException, so it has to be excluded by its code.
        decision.shouldRetry = decision.errorCode != 6 && e instanceof IOException
                && attempts <= retries;
        if (decision.shouldRetry) {
            try {
                // The wait runs on the calling thread, before decide returns.
                Thread.sleep(delay);
            } catch (InterruptedException ie) {
                // the request was cancelled or ran out of time while waiting
                decision.shouldRetry = false;
            }
        }
        return decision;
    }

    static class Decision {
        int errorCode;
        boolean shouldRetry;
        int retryAttempt;
    }
}
