/*
 * Starts Firebase Analytics by fetching its instance on the UI thread; the returned instance is
 * not stored.
 */
package com.solvibex.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvibex.KJActivity;

public class KJFirebaseAnalytics {
    static void prepareAnalytics(){
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics.getInstance(KJActivity.context());
            }
        });
    }

}
