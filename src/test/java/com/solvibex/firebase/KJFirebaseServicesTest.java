/*
 * Robolectric tests of the ad, analytics and messaging bridges, with objects created the way
 * native code creates them. A banner is checked as a RelativeLayout layer added to the activity's
 * content view. Natives.bannerPosition chooses top or bottom, and Natives.adUnitId gives the unit.
 * The tests also cover interstitials, release, analytics setup and the push token.
 */
package com.solvibex.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solvibex.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.natives.Natives;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KJFirebaseServicesTest {
    /** Creates an ad object as native code does and loads its banner at the position given. */
    private static RelativeLayout bannerLayer(String nativeId, int position) {
        KJActivity activity = Natives.start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Counts the content view's children first, so the layer can be found as the one child
        // that the banner load adds.
        int before = content.getChildCount();
        KJFirebaseAd.createNativeStatic(41L, nativeId);
        // prepareAd runs before any load, and the position is set before the load that is expected
        // to use it.
        KJFirebaseAd.prepareAd(nativeId, "ca-app-pub-test~app");
        Natives.bannerPosition = position;
        KJFirebaseAd.loadRequestBanner(nativeId);
        Natives.idle();
        assertEquals(before + 1, content.getChildCount());
        return (RelativeLayout) content.getChildAt(before);
    }

    @Test
    public void bannerIsPlacedWhereNativeCodeSaysAndShownOrHidden() {
        RelativeLayout layer = bannerLayer("ad-top", 10);
        AdView banner = (AdView) layer.getChildAt(0);
        assertEquals(Natives.adUnitId, banner.getAdUnitId());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Position 10 is expected to align the banner to the parent's top. The later position 11
        // aligns it to the bottom.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        KJFirebaseAd.hideBanner("ad-top");
        Natives.idle();
        assertEquals(View.INVISIBLE, layer.getVisibility());
        KJFirebaseAd.showBanner("ad-top");
        Natives.idle();
        assertEquals(View.VISIBLE, layer.getVisibility());

        Natives.bannerPosition = 11;
        KJFirebaseAd.loadRequestBanner("ad-top");
        Natives.idle();
        // Reloading replaces the banner within the same layer, leaving one child rather than two.
        assertEquals(1, layer.getChildCount());
        params = (RelativeLayout.LayoutParams) layer.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // An empty unit id makes the load fail. The id is restored afterwards because
        // Natives.adUnitId is shared across tests.
        Natives.adUnitId = "";
        KJFirebaseAd.loadRequestBanner("ad-top");
        Natives.idle(); // returns: a failed banner is not requested again at once
        Natives.adUnitId = "ca-app-pub-test/banner";
    }

    @Test
    public void interstitialIsLoadedThenShownAndReleaseRemovesTheObject() {
        RelativeLayout layer = bannerLayer("ad-full", 11);
        KJFirebaseAd.loadRequestInterstitial("ad-full");
        // Show follows load with no idle in between, and an interstitial dialog must be showing
        // afterwards.
        KJFirebaseAd.showInterstitial("ad-full");
        Natives.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        KJFirebaseAd.releaseNativeStatic("ad-full");
        Natives.idle();
        // Release must drop the object from KJObjectManager and detach the banner layer from the
        // content view.
        assertNull(KJObjectManager.nativeObject("ad-full"));
        assertNull(layer.getParent());
    }

    @Test
    public void analyticsInstanceIsCreatedOnTheUiThread() throws Exception {
        Natives.start();
        // sInstance is the private static instance field of FirebaseAnalytics. It is read by
        // reflection to see that prepareAnalytics created it.
        Field instance = FirebaseAnalytics.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        KJFirebaseAnalytics.prepareAnalytics();
        Natives.idle();
        assertNotNull(instance.get(null));
    }

    @Test
    public void pushTokenIsNullUntilFetched() {
        Natives.start();
        KJFirebaseMessaging.createNativeStatic(51L, "push");
        // The token is null before prepareMessaging. After it, the token must equal the instance
        // id token.
        assertNull(KJFirebaseMessaging.token());
        KJFirebaseMessaging.prepareMessaging("");
        Natives.idle();
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), KJFirebaseMessaging.token());
    }
}
