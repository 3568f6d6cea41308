/*
 * Checks that a fresh PreferenceUtil reports no push id and Integer.MIN_VALUE as the icon, and
 * that values put through instance() are read back by another PreferenceUtil.
 */
package com.solvibex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
    @Test
    public void keepsThePushIdAndTheIcon() {
        PreferenceUtil preferences = PreferenceUtil.instance(RuntimeEnvironment.getApplication());
        assertNull(preferences.gcmId());
        assertEquals(Integer.MIN_VALUE, preferences.resIcon());
        preferences.putGcmId("push-1");
        preferences.putResIcon(0x7f020001);
        // Built with new rather than instance(), so the values cannot come from the first object's
        // instance fields.
        PreferenceUtil again = new PreferenceUtil(RuntimeEnvironment.getApplication());
        assertEquals("push-1", again.gcmId());
        assertEquals(0x7f020001, again.resIcon());
    }
}
