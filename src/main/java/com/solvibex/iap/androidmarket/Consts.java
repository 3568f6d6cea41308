package com.solvibex.iap.androidmarket;

/**
 * Billing constants shared with native code, which reads the enums by ordinal().
 */
public class Consts {
    public enum PurchaseState {
        PURCHASED
    }

    public enum NativeErrorCode {
        E_GENERAL,
        E_CANCELLED,
        E_SERVICE_UNAVAILABLE
    }
}
