/*
 * Checks that each KJDebug log level reaches the native log under its own type name, in call
 * order. Also checks that showAlert opens a dialog titled [Debug] with the given message.
 */
package com.solvibex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.solvibex.natives.Natives;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KJDebugTest {
    @Test
    public void eachLogLevelReachesNativeLogWithItsType() {
        // Starts with the launcher's own calls cleared, so the list below holds only these six
        // logs.
        Natives.start();
        KJDebug.logDebugging("a");
        KJDebug.logError("b");
        KJDebug.logWarnings("c");
        KJDebug.logInformation("d");
        KJDebug.logVerbose("e");
        KJDebug.logTrace("f");
        // Idles so logs queued for the main looper are recorded before comparing.
        Natives.idle();
        assertEquals(List.of("nativeLog[debugging, a]", "nativeLog[error, b]", "nativeLog[warnings, c]",
                "nativeLog[information, d]", "nativeLog[verbose, e]", "nativeLog[trace, f]"), Natives.calls);
    }

    @Test
    public void showAlertShowsTheMessage() {
        Natives.start();
        KJDebug.showAlert("state lost");
        // Idles so anything showAlert queued has run before the latest dialog is read.
        Natives.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[Debug]", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals("state lost", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }
}
