package com.zentero.qcoinpay.json.models;

import java.io.Serializable;

/**
 * What the set-password pages need of the flow that started them: whether the password is being
 * reset, the caller to report to, the start tag and whether the payment is in Q-coins ("Y").
 */
public class SetMPProcessModel implements Serializable {
    /**
     * Set once in the constructor, and the model has no setters.
     */
    private final String ifReset;
    private final String caller;
    private final int startTag;
    private final String qcoinPay;

    public SetMPProcessModel(String ifReset, String caller, int startTag, String qcoinPay) {
        this.ifReset = ifReset;
        this.caller = caller;
        this.startTag = startTag;
        this.qcoinPay = qcoinPay;
    }

    public String getIfReset() {
        return ifReset;
    }

    public String getCaller() {
        return caller;
    }

    public int getStartTag() {
        return startTag;
    }

    /**
     * Only an exact "Y" counts; null, "y" or "N" give false.
     */
    public boolean isQcoinPay() {
        return "Y".equals(qcoinPay);
    }
}
