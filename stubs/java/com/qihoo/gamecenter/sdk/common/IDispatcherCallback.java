package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the game SDK's callback (the SDK is a sign-in and billing service, not in this
 * project): the answer of an SDK call, as JSON.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
