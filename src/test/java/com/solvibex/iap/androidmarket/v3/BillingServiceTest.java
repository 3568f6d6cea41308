/*
 * Drives BillingService under Robolectric and checks which purchase and verification callbacks
 * reach native code, as the shadows record them in Natives.calls. Setup clears the calls made
 * while starting. Teardown resets the static PUBLIC_KEY and destroys the service, so neither leaks
 * into the next test.
 */
package com.solvibex.iap.androidmarket.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvibex.iap.androidmarket.Consts;
import com.solvibex.natives.Natives;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    BillingService service;

    @Before
    public void start() {
        Natives.start();
        service = BillingService.getInstance();
        // Idling before the clear runs what getInstance queued, so none of it is counted in a
        // test.
        Natives.idle();
        Natives.calls.clear();
    }

    @After
    public void destroy() {
        BillingService.PUBLIC_KEY = null;
        service.destroy();
    }

    /** The billing calls that reached native code, logs left out. */
    private static List<String> billingCalls() {
        // Idling first records callbacks still queued on the main looper; the filter below then
        // drops the nativeLog lines the service writes along the way.
        Natives.idle();
        List<String> calls = new ArrayList<>();
        for (String call : Natives.calls) {
            if (call.startsWith("nativeNotify")) {
                calls.add(call);
            }
        }
        return calls;
    }

    @Test
    public void unpaidPurchaseFailsAsCancelledForItsProduct() {
        assertTrue(service.checkBillingSupported());
        service.requestPurchase("gem_pack", "payload");
        // The shadow records the error code as an int, so the expected text carries the enum's
        // ordinal.
        assertEquals(List.of("nativeNotifyOnBuyProductFailed[gem_pack, " + Consts.NativeErrorCode.E_CANCELLED.ordinal() + "]"),
                billingCalls());
    }

    @Test
    public void billingErrorsMapToNativeErrorCodes() {
        service.requestPurchase("coins", null);
        // Drains and clears the request's own calls; both error callbacks are then expected under
        // coins, the product last requested.
        billingCalls();
        Natives.calls.clear();
        // Code 3 is expected as E_SERVICE_UNAVAILABLE, and code 7 with an exception as E_GENERAL.
        service.onBillingError(3, null);
        service.onBillingError(7, new IllegalStateException("store error"));
        assertEquals(List.of(
                "nativeNotifyOnBuyProductFailed[coins, " + Consts.NativeErrorCode.E_SERVICE_UNAVAILABLE.ordinal() + "]",
                "nativeNotifyOnBuyProductFailed[coins, " + Consts.NativeErrorCode.E_GENERAL.ordinal() + "]"),
                billingCalls());
    }

    @Test
    public void paidPurchaseReachesNativeCodeAsPurchased() {
        service.onProductPurchased("gem_pack", new TransactionDetails("gem_pack",
                new PurchaseInfo("{\"productId\":\"gem_pack\",\"purchaseState\":0}", "c2lnbmF0dXJl")));
        // The shadow records only state, product id, signed data, signature and restore flag, so
        // quantity, time and payload go unchecked here.
        assertEquals(List.of("nativeNotifyOnPurchaseStateChange[0, gem_pack, "
                + "{\"productId\":\"gem_pack\",\"purchaseState\":0}, c2lnbmF0dXJl, false]"), billingCalls());
    }

    @Test
    public void nothingOwnedAndUnverifiedPurchasesReachNativeCodeAsVerifyFailed() throws Exception {
        // With nothing owned the restore adds no callback; the first failure comes from the
        // monthly subscription.
        assertTrue(service.restoreTransactions());
        BillingService.restoreSubscriptionTransaction("monthly");
        service.verifyPurchase("gem_pack", "{\"purchaseState\":0}", "c2lnbmF0dXJl");
        // The first verification had no key; a freshly generated RSA key cannot match the fixed
        // signature either, so both fail.
        BillingService.PUBLIC_KEY = Base64.getEncoder().encodeToString(
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        service.verifyPurchase("gem_pack", "{\"purchaseState\":0}", "c2lnbmF0dXJl");
        assertEquals(List.of("nativeNotifyOnVerifyPurchaseFailed[monthly]",
                "nativeNotifyOnVerifyPurchaseFailed[gem_pack]", "nativeNotifyOnVerifyPurchaseFailed[gem_pack]"),
                billingCalls());
    }

    @Test
    public void emptyConsumeOnlyLogsAndDestroyBuildsAnew() {
        BillingService.consumePurchase("");
        Natives.idle();
        // Compared unfiltered: an empty id only writes an information log and an error log, and no
        // billing callback.
        assertEquals(List.of("nativeLog[information, KJStore consumePurchase : ]",
                "nativeLog[error, KJStore consumePurchase : productId를 입력 해주세요.]"), Natives.calls);
        service.destroy();
        assertNull(BillingService.getInstanceNoCreate());
        BillingService again = BillingService.getInstance();
        assertNotSame(service, again);
        // destroy leaves no instance and getInstance builds a new one; the field takes it so the
        // teardown destroys that one.
        service = again;
    }
}
