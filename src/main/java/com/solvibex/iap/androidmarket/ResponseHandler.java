/*
 * Keeps at most one PurchaseObserver in a static field and routes verification results to it.
 * Every method synchronizes on the class, so registering, unregistering and forwarding never
 * interleave.
 */
package com.solvibex.iap.androidmarket;

/**
 * Hands verification results to the registered observer; without one they are dropped.
 */
public class ResponseHandler {
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * Clears only when the same observer is passed, so an unregister from an older observer cannot
     * drop a newer registration.
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    public static synchronized void onVerifyPurchaseOK(String productId) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onVerifyPurchaseOK(productId);
        }
    }

    public static synchronized void onVerifyPurchaseFailed(String productId) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onVerifyPurchaseFailed(productId);
        }
    }
}
