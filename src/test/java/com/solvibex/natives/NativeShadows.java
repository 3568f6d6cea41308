/*
 * Replaces each native method of the game's Java classes with a Robolectric shadow, so tests run
 * without the native library. Each void method records its name and arguments through
 * Natives.record, in the order called. The two methods that return a value answer from fields of
 * Natives instead.
 */
package com.solvibex.natives;

import com.solvibex.KJJni;
import com.solvibex.facebook.FBFacebook;
import com.solvibex.firebase.KJFirebaseAd;
import com.solvibex.firebase.KJFirebaseAuth;
import com.solvibex.firebase.KJFirebaseFirestore;
import com.solvibex.iap.androidmarket.PurchaseObserver;
import com.solvibex.location.KJLocationSelectMap;
import com.solvibex.support.KJDebug;
import com.solvibex.ui.KUAlert;
import com.solvibex.ui.KUImageConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The shadows of the classes with native methods, listed in robolectric.properties. */
public final class NativeShadows {
    @Implements(KJJni.class)
    public static class ShadowKJJni {
        @Implementation
        protected static void nativeSendObserver(String name, String[] keys, String[] vals) {
            // Arrays are turned into text first, since the record would otherwise hold only their
            // identities.
            Natives.record("nativeSendObserver", name, java.util.Arrays.toString(keys), java.util.Arrays.toString(vals));
        }
    }

    @Implements(KJDebug.class)
    public static class ShadowKJDebug {
        @Implementation
        protected static void nativeLog(String type, String message) {
            Natives.record("nativeLog", type, message);
        }
    }

    @Implements(KUAlert.class)
    public static class ShadowKUAlert {
        @Implementation
        protected static void nativeClickedButtonAtTitle(long delegate, String title) {
            Natives.record("nativeClickedButtonAtTitle", delegate, title);
        }
    }

    @Implements(KUImageConnection.class)
    public static class ShadowKUImageConnection
            extends org.robolectric.shadows.ShadowPausedAsyncTask<String, Void, android.graphics.Bitmap> {
        @Implementation
        protected static void nativeInitBitmapDC(int width, int height, byte[] pixels, long delegate) {
            // Only the pixel array's length is recorded; a 3 by 2 image gives 24, four bytes a
            // pixel.
            Natives.record("nativeInitBitmapDC", width, height, pixels.length, delegate);
        }
    }

    @Implements(FBFacebook.class)
    public static class ShadowFBFacebook {
        @Implementation
        protected static void nativeDidFacebookLogin() {
            Natives.record("nativeDidFacebookLogin");
        }
    }

    @Implements(KJFirebaseAd.class)
    public static class ShadowKJFirebaseAd {
        @Implementation
        protected static int nativeGetBannerPositionType(long delegate) {
            // The delegate is ignored: every banner gets Natives.bannerPosition, 11 unless a test
            // changes it.
            return Natives.bannerPosition;
        }

        @Implementation
        protected static String nativeGetDefaultAdUnitId(int type) {
            // The type is ignored too; every request gets Natives.adUnitId.
            return Natives.adUnitId;
        }
    }

    @Implements(KJFirebaseAuth.class)
    public static class ShadowKJFirebaseAuth {
        @Implementation
        protected static void nativeOnSignInSuccess(long internal) {
            Natives.record("nativeOnSignInSuccess", internal);
        }

        @Implementation
        protected static void nativeOnSignInFail(long internal, int errCode) {
            Natives.record("nativeOnSignInFail", internal, errCode);
        }
    }

    @Implements(KJFirebaseFirestore.class)
    public static class ShadowKJFirebaseFirestore {
        @Implementation
        protected static void nativeOnQuery(long internal, String jsonString) {
            Natives.record("nativeOnQuery", internal, jsonString);
        }
    }

    @Implements(KJLocationSelectMap.class)
    public static class ShadowKJLocationSelectMap {
        @Implementation
        protected static void nativeResultLocation(long target, String jsonObject) {
            Natives.record("nativeResultLocation", target, jsonObject);
        }
    }

    @Implements(PurchaseObserver.class)
    public static class ShadowPurchaseObserver {
        /**
         * These are instance methods, matching the observer's own native methods, unlike the
         * static ones above.
         */
        @Implementation
        protected void nativeNotifyOnBuyProductFailed(String productId, int errorCode) {
            Natives.record("nativeNotifyOnBuyProductFailed", productId, errorCode);
        }

        @Implementation
        protected void nativeNotifyOnPurchaseStateChange(int purchaseState, String productId, int quantity,
                long purchaseTime, String developerPayload, String signedData, String signature, boolean restore) {
            // Quantity, purchase time and developer payload are dropped, so recorded lines stay
            // the same from run to run.
            Natives.record("nativeNotifyOnPurchaseStateChange", purchaseState, productId, signedData, signature, restore);
        }

        @Implementation
        protected void nativeNotifyOnVerifyPurchaseOK(String productId) {
            Natives.record("nativeNotifyOnVerifyPurchaseOK", productId);
        }

        @Implementation
        protected void nativeNotifyOnVerifyPurchaseFailed(String productId) {
            Natives.record("nativeNotifyOnVerifyPurchaseFailed", productId);
        }
    }
}
