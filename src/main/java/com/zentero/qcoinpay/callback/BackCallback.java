/*
 * Declares the single no-argument goBack callback that implementers provide.
 */
package com.zentero.qcoinpay.callback;

public interface BackCallback {
    void goBack();
}
