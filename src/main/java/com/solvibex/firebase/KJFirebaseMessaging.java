/*
 * Keeps a Java peer for a native object and fetches the Firebase instance ID token.
 * createNativeStatic and releaseNativeStatic post their work through KJActivity.safeUiThread and
 * register or remove the peer in KJObjectManager under the caller's id, so both calls can return
 * before that work runs. prepareMessaging starts an asynchronous request whose listener stores the
 * token in a static field shared by all instances. token() reads that field and yields null until
 * a request has succeeded.
 */
package com.solvibex.firebase;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.solvibex.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJFirebaseMessaging implements KJObjectNative {

    /**
     * Handle passed in by the native side; set once in the constructor.
     */
    private long _internal = 0;

    static String TAG = "KJFirebaseMessaging";
    /**
     * Written from the completion listener in prepareMessaging and read by token().
     */
    static String _token;

    KJFirebaseMessaging(long internal_) {
        _internal = internal_;
    }

    /**
     * Returns null at once, so a lookup by nativeId_ right after this call may not find the peer
     * yet.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {

        KJActivity.safeUiThread(new Runnable() {

            @Override
            public void run() {

                KJFirebaseMessaging kjFirebaseMessaging = new KJFirebaseMessaging(internal_);
                KJObjectManager.addNativeObject(nativeId_, kjFirebaseMessaging);
            }
        });

        return null;
    }

    public static void releaseNativeStatic(final String nativeId_) {

        KJActivity.safeUiThread(new Runnable() {

            @Override
            public void run() {

                KJFirebaseMessaging kjFirebaseMessaging = (KJFirebaseMessaging)KJObjectManager.nativeObject(nativeId_);
                // Returns quietly when no peer is registered under this id, for example when the
                // same id is released twice.
                if (kjFirebaseMessaging == null) return;

                // Releases the peer before the manager drops its reference to it.
                kjFirebaseMessaging.releaseNative();
                KJObjectManager.removeNativeObject(nativeId_);
            }
        });
    }


    @Override
    public void releaseNative() {
    }

    /**
     * param_ is not read. If the task fails, a warning is logged and any earlier token stays in
     * place.
     */
    public static void prepareMessaging(String param_) {
        FirebaseInstanceId
                .getInstance()
                .getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        _token = task
                                .getResult()
                                .getToken();
                    }
                });
    }

    /**
     * Null until the first successful completion started by prepareMessaging.
     */
    public static String token() {
        return _token;
    }
}
