/*
 * Prints instead of asserting, so it shows the output but never fails on wrong values.
 * Natives.idle() comes before each print of a result that is posted to another thread.
 */
package com.solvibex;

import android.content.Intent;
import android.os.BatteryManager;

import com.solvibex.natives.Natives;
import com.solvibex.support.KJDebug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts KJActivity and calls three entry points as the game's native code would. */
@RunWith(RobolectricTestRunner.class)
public class KJActivityExample {
    @Test
    public void run() {
        KJActivity activity = Natives.start();
        System.out.println("started: " + activity.getClass().getName());

        KUApplication.showToastShort("Hello from native code");
        Natives.idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // Level 45 over scale 100 should print 0.45.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        System.out.println("battery: " + KJDevice.getBatteryPercent());

        KJDebug.logInformation("level loaded");
        Natives.idle();
        // Natives.calls should show the native call that the debug log produced.
        System.out.println("native calls: " + Natives.calls);
    }
}
