/*
 * Stand-in for the Mobile Ads SDK's banner: a loaded ad shows as a solid placeholder of the
 * banner's height. An empty ad unit id gets no ad: the load fails with error 1, an invalid
 * request. A destroyed banner calls its listener no more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(1);
            }
            return;
        }
        setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void destroy() {
        adListener = null;
        setBackground(null);
    }
}
