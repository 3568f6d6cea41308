/* Stand-in for the Mobile Ads SDK (an ad service, not reached here). */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String sAppId;

    public static void initialize(Context context, String applicationCode) {
        sAppId = applicationCode;
    }
}
