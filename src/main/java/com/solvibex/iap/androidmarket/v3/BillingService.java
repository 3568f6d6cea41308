/*
 * Adapts a BillingProcessor to the PurchaseObserver and ResponseHandler callback path. A lazily
 * created singleton registers one shared observer and builds the processor with PUBLIC_KEY, which
 * is read at construction time. Purchases are forwarded to the observer. Billing errors are posted
 * to the Cocos2d-x GL thread and reported against the product stored by requestPurchase or
 * onProductPurchased. consumePurchase and restoreSubscriptionTransaction are static and use the
 * static processor and observer, so they depend on getInstance having run and destroy not having
 * run since.
 */
package com.solvibex.iap.androidmarket.v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;

import com.solvibex.iap.androidmarket.Consts;
import com.solvibex.iap.androidmarket.PurchaseObserver;
import com.solvibex.iap.androidmarket.ResponseHandler;
import com.solvibex.support.KJDebug;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("Instantiatable")
public class BillingService implements BillingProcessor.IBillingHandler {

    /**
     * Last product requested or bought. It is null before either call, and error reports then
     * carry null.
     */
    String _productId;

    protected static String PUBLIC_KEY;

    private static BillingService sInstance;

    /**
     * Created anew by each construction and cleared by destroy.
     */
    private static PurchaseObserver mObserver;

    public static BillingProcessor billingProcessor;

    private static final String TAG = "BillingService";

    /**
     * Builds the instance on the first call and on the first call after destroy; other calls
     * return the existing one.
     */
    public static final BillingService getInstance() {

        if (sInstance == null) {

            sInstance = new BillingService();

            KJDebug.logInformation("KJStore create BillingService");
        }

        return sInstance;
    }

    /**
     * Returns null before the first getInstance and after destroy.
     */
    public static final BillingService getInstanceNoCreate() {
        return sInstance;
    }

    private BillingService() {

        // Gives a calling thread other than the main thread a Looper before the processor is
        // created.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Looper.prepare();
        }

        mObserver = new PurchaseObserver();
        ResponseHandler.register(mObserver);

        billingProcessor = new BillingProcessor(Cocos2dxActivity.getContext(), PUBLIC_KEY, this);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        KJDebug.logDebugging("KJStore onProductPurchased productId : " + productId + ", details : " + details.purchaseInfo);

        // Remembered so a later onBillingError reports against the last product.
        _productId = productId;
        // Passes quantity 1, time 0 and a null payload. The final flag is false here and true for
        // a subscription restore.
        mObserver.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, details.productId, 1,
                0L, null, details.purchaseInfo.responseData, details.purchaseInfo.signature, false);
    }

    @Override
    public void onPurchaseHistoryRestored() {

        KJDebug.logDebugging("KJStore onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(final int errorCode, Throwable error) {

        KJDebug.logError("KJStore onBillingError errorCode : " + errorCode);

        if (error != null) {
            KJDebug.logError("KJStore onBillingError errorMessage : " + error.getMessage());
        }

        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {

            // Runs later on the GL surface's thread, so _productId is read at that point, not when
            // the error arrived.
            @Override
            public void run() {

                // Map the billing error code to the native error code
                switch (errorCode) {

                    // Codes map as follows: 1 becomes E_CANCELLED, 3 and 4 become
                    // E_SERVICE_UNAVAILABLE, and every other code, including 0 and 8, becomes
                    // E_GENERAL. For example, errorCode 4 reports the ordinal of
                    // E_SERVICE_UNAVAILABLE for the last product.
                    case 1:
                        mObserver.nativeNotifyOnBuyProductFailed(_productId,
                                Consts.NativeErrorCode.E_CANCELLED.ordinal());
                        break;
                    case 3:
                    case 4:
                        mObserver.nativeNotifyOnBuyProductFailed(_productId,
                                Consts.NativeErrorCode.E_SERVICE_UNAVAILABLE.ordinal());
                        break;
                    case 0:
                    case 5:
                    case 6:
                    case 7:
                        mObserver.nativeNotifyOnBuyProductFailed(_productId,
                                Consts.NativeErrorCode.E_GENERAL.ordinal());
                        break;
                    case 8:
                        mObserver.nativeNotifyOnBuyProductFailed(_productId,
                                Consts.NativeErrorCode.E_GENERAL.ordinal());
                        break;
                    default:
                        mObserver.nativeNotifyOnBuyProductFailed(_productId,
                                Consts.NativeErrorCode.E_GENERAL.ordinal());
                        break;
                }
            }
        });
    }

    @Override
    public void onBillingInitialized() {
        KJDebug.logInformation("KJStore onBillingInitialized");
    }

    /**
     * A null or empty id only logs an error. Otherwise the consume is posted to the UI thread and
     * runs after this method returns.
     */
    public static void consumePurchase (final String productId_) {

        KJDebug.logInformation("KJStore consumePurchase : " + productId_);

        if (productId_ == null || productId_.length() <= 0) {
            KJDebug.logError("KJStore consumePurchase : productId를 입력 해주세요.");
        } else {
            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    billingProcessor.consumePurchase(productId_);
                }
            });
        }
    }

    /**
     * Asks only whether the billing service is available on the device and does not use the
     * processor.
     */
    public boolean checkBillingSupported() {

        KJDebug.logInformation("KJStore checkBillingSupported");

        return BillingProcessor
                .isIabServiceAvailable(Cocos2dxActivity.getContext());
    }

    public boolean requestPurchase(String productId, String payload) {

        KJDebug.logDebugging("KJStore requestPurchase - productId : " + productId);

        // Remembered so onBillingError reports a failed purchase against this product.
        _productId = productId;
        // Returns true whatever happens; the outcome arrives later through onProductPurchased or
        // onBillingError.
        billingProcessor.purchase((Activity) Cocos2dxActivity.getContext(), productId);

        return true;
    }

    public boolean restoreTransactions() {

        KJDebug.logInformation("KJStore restoreTransactions");

        // Returns the processor's own result for loading owned purchases.
        return billingProcessor.loadOwnedPurchasesFromGoogle();
    }

    public static void restoreSubscriptionTransaction(String productId) {

        KJDebug.logInformation("KJStore restoreSubscriptionTransaction - productId : " + productId);

        // Reads details the processor already holds for this subscription; null leads to a
        // verification failure.
        TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails(productId);

        if (details != null) {

            PurchaseInfo.PurchaseState ps = details.purchaseInfo.parseResponseData().purchaseState;

            // Only PurchasedSuccessfully is reported as purchased, flagged true as a restore; any
            // other state counts as failed verification.
            if (ps == PurchaseInfo.PurchaseState.PurchasedSuccessfully) {
                mObserver.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, productId,
                        1, 0L, null, details.purchaseInfo.responseData, details.purchaseInfo.signature, true);

            } else {
                mObserver.onVerifyPurchaseFailed(productId);
            }

            KJDebug.logInformation("KJStore restoreSubscriptionTransaction - onPurchaseStateChange");

        } else {
            mObserver.onVerifyPurchaseFailed(productId);
            KJDebug.logInformation("KJStore restoreSubscriptionTransaction - onVerifyPurchaseFailed");
        }
    }

    public void verifyPurchase (String productId, String signedData, String signature) {

        KJDebug.logInformation("KJStore verifyPurchase productId : " + productId);

        // Checks signedData and signature against PUBLIC_KEY and reports through ResponseHandler,
        // not through the observer.
        if (Security.verifyPurchase(productId, PUBLIC_KEY, signedData, signature)) {
            ResponseHandler.onVerifyPurchaseOK(productId);
        } else {
            ResponseHandler.onVerifyPurchaseFailed(productId);
        }
    }

    /**
     * Clears the singleton so the next getInstance builds a new observer and processor. The static
     * billingProcessor field keeps its released object until then.
     */
    public void destroy() {

        KJDebug.logInformation("KJStore destroy");

        ResponseHandler.unregister(mObserver);
        mObserver = null;

        if (billingProcessor != null) {
            billingProcessor.release();
        }

        sInstance = null;
    }
}
