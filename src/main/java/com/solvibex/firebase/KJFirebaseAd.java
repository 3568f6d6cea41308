/*
 * Manages AdMob banner and interstitial ads for native code, one instance per native id. The
 * static entry points run on the UI thread through KJActivity.safeUiThread and look instances up
 * in KJObjectManager, so an id must be created before it is loaded, shown or hidden. Each instance
 * adds its own RelativeLayout to the activity; banners are placed in it at the position native
 * code reports, and a failed banner is retried after a delay. An interstitial starts reloading
 * after each close.
 */
package com.solvibex.firebase;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.solvibex.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KJFirebaseAd implements KJObjectNative {

    /**
     * Returns null at once; the instance is built later on the UI thread and registered under
     * nativeId_, and internal_ is kept as the delegate handle passed back to native queries.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAd ad = new KJFirebaseAd(internal_);
                KJObjectManager.addNativeObject(nativeId_, ad);
            }
        });
        return null;
    }

    public static void releaseNativeStatic(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                // An unknown id is skipped, and the id is removed after release, so a second
                // release for the same id does nothing.
                KJFirebaseAd native_ = (KJFirebaseAd)KJObjectManager.nativeObject(nativeId_);
                if (native_ != null) {
                    native_.releaseNative();
                    KJObjectManager.removeNativeObject(nativeId_);
                }
            }
        });
    }

    /**
     * Initializes the Mobile Ads SDK with adAppId_ on the UI thread; no instance is looked up or
     * changed.
     */
    public static void prepareAd(final String nativeId, final String adAppId_) {

        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(KJActivity.context(), adAppId_);
            }
        });

    }

    public static void loadRequestBanner(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup result is not null-checked, so the id must have been created and not
                // yet released.
                KJFirebaseAd native_ = (KJFirebaseAd)KJObjectManager.nativeObject(nativeId_);
                native_.loadRequest(KJFBAdType_banner);
            }
        });
    }

    public static void showBanner(final String nativeId_) {

        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAd native_ = (KJFirebaseAd)KJObjectManager.nativeObject(nativeId_);
                native_.show(KJFBAdType_banner);
            }
        });
    }

    public static void hideBanner(final String nativeId_) {

        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAd native_ = (KJFirebaseAd)KJObjectManager.nativeObject(nativeId_);
                native_.hide(KJFBAdType_banner);
            }
        });
    }

    public static void loadRequestInterstitial(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAd native_ = (KJFirebaseAd)KJObjectManager.nativeObject(nativeId_);
                native_.loadRequest(KJFBAdType_interstitial);
            }
        });

    }

    public static void showInterstitial(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseAd native_ = (KJFirebaseAd)KJObjectManager.nativeObject(nativeId_);
                native_.show(KJFBAdType_interstitial);
            }
        });

    }

    /**
     * Ad-type codes shared with native code through nativeGetDefaultAdUnitId; show, hide and
     * loadRequest switch on them, and the rewarded-video and native types do nothing in any of the
     * three.
     */
    public static final int KJFBAdType_banner = 100;
    public static final int KJFBAdType_interstitial = 101;
    public static final int KJFBAdType_rewarded_video = 102;
    public static final int KJFBAdType_native = 103;

    /**
     * Position codes compared with nativeGetBannerPositionType; any other value adds no alignment
     * rule, which leaves the banner at the top of the container.
     */
    final int  KJFBAdBannerPositionTop = 10;
    final int  KJFBAdBannerPositionBottom = 11;
    final int  KJFBAdBannerPositionBottomRight = 12;

    public static native int nativeGetBannerPositionType(long delegate_);
    public static native String nativeGetDefaultAdUnitId(int type_);
    public static native String nativeGetAdAppId();

    /**
     * Opaque handle from native code, passed back unchanged to nativeGetBannerPositionType.
     */
    long _delegate = 0;

    /**
     * The container attached to the activity; the same params object is used both to attach it and
     * to lay out the banner inside it.
     */
    private RelativeLayout _adLayout = null;
    private RelativeLayout.LayoutParams _adLayerParams = null;
    private InterstitialAd mInterstitialAd = null;
    private AdView admobView = null;

    /**
     * A failed banner is requested again after this pause, until one loads, another request is
     * made or the object is released.
     */
    private static final long BANNER_RETRY_DELAY_MS = 60000;
    /**
     * Posted on _adLayout so it runs on the UI thread; removeCallbacks with this same reference
     * cancels a pending retry.
     */
    private final Runnable _bannerRetry = new Runnable() {
        @Override
        public void run() {
            loadRequest(KJFBAdType_banner);
        }
    };

    /**
     * Creates and attaches a view, so it must run on the UI thread; the container is full width
     * and only as tall as its content.
     */
    KJFirebaseAd(long delegate) {
        _delegate = delegate;
        _adLayout = new RelativeLayout(Cocos2dxActivity.getContext());
        _adLayerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        Cocos2dxActivity context = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        context.addContentView(_adLayout, _adLayerParams);
    }

    /**
     * The pending retry is cancelled first, so no new banner is built after the container is
     * detached.
     */
    public void releaseNative() {
        _adLayout.removeCallbacks(_bannerRetry);
        if (admobView != null) {
            admobView.destroy();
        }
        ((ViewGroup)_adLayout.getParent()).removeView(_adLayout);
    }

    /**
     * A banner is shown by making the whole container visible; with no AdView built yet, the call
     * is ignored.
     */
    public void show(int type_) {
        switch (type_) {
            case KJFBAdType_banner:
                if (admobView != null) {
                    _adLayout.setVisibility(View.VISIBLE);
                }
                break;
            case KJFBAdType_interstitial:
                if (mInterstitialAd != null) {
                    // An interstitial that is still loading is not kept for later; the call is
                    // only logged and has no other effect.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }

                break;
            case KJFBAdType_rewarded_video:
                break;
            case KJFBAdType_native:
                break;
        }
    }

    /**
     * INVISIBLE keeps the container's space in the layout; hiding an interstitial does nothing.
     */
    public void hide(int type_) {
        switch (type_) {
            case KJFBAdType_banner:
                if (admobView != null) {
                    _adLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case KJFBAdType_interstitial:
                break;
            case KJFBAdType_rewarded_video:
                break;
            case KJFBAdType_native:
                break;
        }
    }

    private void loadRequest(int type_) {
        // The ad unit id is fetched from native code for every type, including those with no
        // branch below.
        String adUnitId = nativeGetDefaultAdUnitId(type_);
        switch (type_) {
            case KJFBAdType_banner:
                // This request takes the place of a pending retry.
                _adLayout.removeCallbacks(_bannerRetry);
                // The params object is shared, so the rules of an earlier request are removed
                // first. BottomRight adds only the bottom rule.
                _adLayerParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                _adLayerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                switch (nativeGetBannerPositionType(_delegate)) {
                    case KJFBAdBannerPositionTop:
                        _adLayerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case KJFBAdBannerPositionBottom:
                        _adLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case KJFBAdBannerPositionBottomRight:
                        _adLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                }

                // Every banner request builds a new AdView in place of the earlier one.
                if (admobView != null) {
                    // The old view is detached before it is destroyed, so the container never
                    // holds two banners.
                    _adLayout.removeView(admobView);
                    admobView.destroy();
                }
                admobView = new AdView(Cocos2dxActivity.getContext());
                admobView.setAdUnitId(adUnitId);
                // SMART_BANNER sizes the ad to the screen width.
                admobView.setAdSize(AdSize.SMART_BANNER);

                admobView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int reason) {
                        super.onAdFailedToLoad(reason);
                        // The failed view is detached but still held as admobView; the retry then
                        // builds a fresh view, e.g. a failure now leads to a new request 60000 ms
                        // later.
                        _adLayout.removeView(admobView);
                        _adLayout.postDelayed(_bannerRetry, BANNER_RETRY_DELAY_MS);
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();	}
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();	}
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();	}
                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();	}
                });

                AdRequest adRequestBanner = new AdRequest.Builder().addTestDevice("F922371F4CA43F8719BB3C8C92C60F58").build();
                admobView.loadAd(adRequestBanner);
                // The view is added with the shared params, which carry the alignment rule chosen
                // above.
                _adLayout.addView(admobView, _adLayerParams);

                break;
            case KJFBAdType_interstitial:
                // Each interstitial request builds a new object, and isLoaded is false on a new
                // object, so the load below starts every time.
                mInterstitialAd = new InterstitialAd(Cocos2dxActivity.getContext());
                mInterstitialAd.setAdUnitId(adUnitId);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    // Closing a shown interstitial starts the next load, so a later show can
                    // succeed without another request from native code.
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequestInt = new AdRequest.Builder().addTestDevice("F922371F4CA43F8719BB3C8C92C60F58").build();
                        mInterstitialAd.loadAd(adRequestInt);
                    }
                });

                if (!mInterstitialAd.isLoaded()) {
                    AdRequest adRequestInt = new AdRequest.Builder().addTestDevice("F922371F4CA43F8719BB3C8C92C60F58").build();
                    mInterstitialAd.loadAd(adRequestInt);
                }

                break;
            case KJFBAdType_rewarded_video:
                break;
            case KJFBAdType_native:
                break;
        }
    }


}
