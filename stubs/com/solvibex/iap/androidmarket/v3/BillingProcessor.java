/*
 * Stand-in for the in-app billing library and its store (a billing service, not reached here).
 * The store answers unpaid: it initializes, is available, owns nothing, and every purchase ends
 * in onBillingError(1, null), the buyer not paying.
 */
package com.solvibex.iap.androidmarket.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The store's answer when the buyer does not pay. */
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBillingHandler billingHandler;
    private boolean released;

    public BillingProcessor(Context context, String licenseKey, final IBillingHandler billingHandler) {
        this.billingHandler = billingHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                billingHandler.onBillingInitialized();
            }
        });
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public boolean purchase(Activity activity, String productId) {
        if (released) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                billingHandler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
            }
        });
        return true;
    }

    /** Nothing is owned, so there is nothing to consume. */
    public boolean consumePurchase(String productId) {
        return false;
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return !released;
    }

    /** Nothing is owned, so no subscription has details. */
    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return null;
    }

    public void release() {
        released = true;
    }
}
