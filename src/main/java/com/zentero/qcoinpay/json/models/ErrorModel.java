package com.zentero.qcoinpay.json.models;

import com.zentero.qcoinpay.main.BlankAct;

import java.io.Serializable;

/**
 * Where an error of the payment flow came from, its codes and its message.
 */
public class ErrorModel implements Serializable {
    /**
     * The class is Serializable, so each field's type must stay serializable for the model to be
     * written out.
     */
    public BlankAct.ErrorSource errorSource;
    public String pcErrorCode;
    public String ucErrorCode;
    public String errorMsg;
}
