/*
 * Declares four no-argument callbacks that implementers supply, none returning a value.
 */
package com.zentero.qcoinpay.callback;

public interface MobilePwdCallback {
    void forgetMobilePwd();

    void gotoSetMobilePwd();

    void handleExit();

    void modifyMobilePwd();
}
