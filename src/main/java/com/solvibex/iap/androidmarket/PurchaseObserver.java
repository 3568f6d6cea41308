/*
 * Forwards billing events from Java to native code. Each public callback wraps its arguments in a
 * Runnable and queues it on the Cocos2dx GL surface, so the native method runs on the GL thread
 * instead of the caller's thread. The purchase state crosses as its ordinal, and the other
 * arguments pass unchanged.
 */
package com.solvibex.iap.androidmarket;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Hands billing events to native code on the GL thread.
 */
public class PurchaseObserver {

    public native void nativeNotifyOnBuyProductFailed(String productId, int errorCode);
    native void nativeNotifyOnPurchaseStateChange(int purchaseState, String productId, int quantity,
            long purchaseTime, String developerPayload, String signedData, String signature, boolean restore);
    native void nativeNotifyOnVerifyPurchaseOK(String productId);
    native void nativeNotifyOnVerifyPurchaseFailed(String productId);

    /**
     * Needs a running Cocos2dxActivity: getContext() must return one whose GL surface view already
     * exists.
     */
    private void queueEvent(Runnable runnable) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(runnable);
    }

    public void onPurchaseStateChange(final Consts.PurchaseState purchaseState, final String productId,
            final int quantity, final long purchaseTime, final String developerPayload,
            final String signedData, final String signature, final boolean restore) {
        // The captured finals are read later on the GL thread, after this method has returned to
        // its caller.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // ordinal() ties the native side to the declaration order in Consts.PurchaseState,
                // so reordering that enum changes the number sent.
                nativeNotifyOnPurchaseStateChange(purchaseState.ordinal(), productId, quantity,
                        purchaseTime, developerPayload, signedData, signature, restore);
            }
        });
    }

    public void onVerifyPurchaseOK(final String productId) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeNotifyOnVerifyPurchaseOK(productId);
            }
        });
    }

    public void onVerifyPurchaseFailed(final String productId) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeNotifyOnVerifyPurchaseFailed(productId);
            }
        });
    }
}
