/*
 * Checks KJObjectManager's registry of peers by string id as a plain JUnit test. A registered peer
 * comes back as the same object, an unknown id gives null, and a removed one gives null again.
 */
package com.solvibex.sample;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.solvibex.foundation.KJObjectManager;

import org.junit.Test;

public class KJSampleNativeTest {
    @Test
    public void peersAreRegisteredFoundAndReleasedByNativeId() {
        KJSampleNative peer = new KJSampleNative(99L);
        KJObjectManager.addNativeObject("sample-1", peer);
        assertSame(peer, KJObjectManager.nativeObject("sample-1"));
        assertNull(KJObjectManager.nativeObject("sample-2"));
        KJObjectManager.removeNativeObject("sample-1");
        assertNull(KJObjectManager.nativeObject("sample-1"));
    }
}
