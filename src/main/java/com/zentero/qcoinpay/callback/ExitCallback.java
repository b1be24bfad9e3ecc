/*
 * Declares the single no-argument handleExit callback that implementers provide.
 */
package com.zentero.qcoinpay.callback;

public interface ExitCallback {
    void handleExit();
}
