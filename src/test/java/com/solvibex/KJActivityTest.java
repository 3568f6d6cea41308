/*
 * Checks that a started KJActivity becomes both the Cocos2dx context and KJActivity.context(), and
 * that onActivityResult passes its three arguments unchanged to a registered listener.
 */
package com.solvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.solvibex.natives.Natives;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJActivityTest {
    @Test
    public void startedActivityIsTheContextAndForwardsResults() {
        KJActivity activity = Natives.start();
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, KJActivity.context());

        final List<Object> results = new ArrayList<>();
        // The listener returns false. The activity ignores that return value and forwards every
        // result anyway.
        KJActivity.addOnActivityResultListener((requestCode, resultCode, data) -> {
            results.add(java.util.Arrays.asList(requestCode, resultCode, data));
            return false;
        });
        Intent data = new Intent();
        // Called directly on the activity. The listener list is static, so it outlives this
        // activity.
        activity.onActivityResult(42, Activity.RESULT_OK, data);
        assertEquals(List.of(List.of(42, Activity.RESULT_OK, data)), results);
    }
}
