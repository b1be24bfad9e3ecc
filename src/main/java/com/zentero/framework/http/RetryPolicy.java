package com.zentero.framework.http;

/**
 * SKELETON: decides from a request's exception whether to try again.
 */
class RetryPolicy {

    RetryPolicy(int retries, int delay) {
    }

    void reset() {
    }

    Decision decide(Exception e) {
        throw new UnsupportedOperationException();
    }

    static class Decision {
        int errorCode;
        boolean shouldRetry;
        int retryAttempt;
    }
}
