/*
 * Robolectric tests for device and application entry points that native code calls: torch, battery
 * level, UUIDs, observer messages, keep-screen-on, toasts, share intents and text-to-speech. Each
 * test gets a fresh KJActivity from Natives.start() and calls the entry point statically. For
 * results that are posted elsewhere, it calls Natives.idle() before checking the shadows or
 * Natives.calls, the record of native calls in the form name[args].
 */
package com.solvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;
import android.widget.Toast;

import com.solvibex.natives.Natives;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndApplicationTest {
    KJActivity activity;

    @Before
    public void start() {
        activity = Natives.start();
    }

    /**
     * Unwraps a share: the next started activity must be a chooser, and its EXTRA_INTENT must be
     * the ACTION_SEND intent that the caller then checks.
     */
    private Intent sharedIntent() {
        Natives.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    @Test
    public void torchTurnsOnWithPreviewAndOffWithout() {
        // Turning the torch on is expected to also start the preview. Turning it off must stop the
        // preview and release the camera.
        KJDevice.flashlight(true);
        Camera camera = KJDevice.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        KJDevice.flashlight(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void batteryIsLevelOverScaleAndUuidsDiffer() {
        // Level 45 over scale 100 gives 45 / 100 = 0.45, compared within 1e-6 to allow for float
        // rounding.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(0.45f, KJDevice.getBatteryPercent(), 1e-6);
        // Two calls must return different values, so uuid() may not cache its result.
        assertNotEquals(KJDevice.uuid(), KJDevice.uuid());
    }

    @Test
    public void sendObserverPairsKeysWithValuesAndSkipsEmptyTables() {
        // An empty table is expected to make no native call at all, so only the stage call appears
        // in the assert below.
        KJJni.sendObserver("empty", new Hashtable<>());
        Hashtable<String, String> table = new Hashtable<>();
        table.put("score", "10");
        table.put("level", "3");
        KJJni.sendObserver("stage", table);
        Natives.idle();
        // Keys and values are listed in the table's own iteration order, because Hashtable order
        // is not insertion order and the native call pairs them index by index.
        List<String> keys = new ArrayList<>(table.keySet());
        List<String> vals = new ArrayList<>();
        for (String key : keys) {
            vals.add(table.get(key));
        }
        assertEquals(List.of("nativeSendObserver[stage, " + keys + ", " + vals + "]"), Natives.calls);
    }

    @Test
    public void keepScreenOnIsSetThenCleared() {
        KUApplication.setIdleTimerDisabled(true);
        // The flag is tested by masking, since other window flags may be set as well.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        KUApplication.setIdleTimerDisabled(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void toastsShowTheirTextShortAndLong() {
        KUApplication.showToastShort("saved");
        Natives.idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        KUApplication.showToastLong("welcome back");
        Natives.idle();
        assertEquals("welcome back", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void shareImageFileSendsAContentUriOfTheFileProvider() throws Exception {
        // The file is created under getFilesDir(), and the expected content URI maps it to the
        // files path of the com.solvibex.fileprovider authority.
        File image = new File(activity.getFilesDir(), "shot.png");
        assertTrue(image.createNewFile());
        KUApplication.shareImageFile(image.getPath());
        Intent shared = sharedIntent();
        assertEquals("image/*", shared.getType());
        assertEquals(Uri.parse("content://com.solvibex.fileprovider/files/shot.png"),
                shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        File outside = new File(activity.getCacheDir(), "other.png");
        // A file in the cache directory must make shareImageFile throw IllegalArgumentException
        // instead of sharing it.
        assertThrows(IllegalArgumentException.class, () -> KUApplication.shareImageFile(outside.getPath()));
    }

    @Test
    public void shareTextSendsPlainText() {
        KUApplication.shareText("Try this game");
        Intent shared = sharedIntent();
        assertEquals("text/plain", shared.getType());
        assertEquals("Try this game", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ttsSpeaksKoreanTextAndThePromptForEmptyText() {
        // Korean availability is registered before TTS is built. The engine's init listener is
        // then fired with SUCCESS through the shadow.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        TTS tts = new TTS();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.speak("안녕하세요");
        assertEquals("안녕하세요", engine.getLastSpokenText());
        // Empty input is expected to speak the fixed prompt instead of nothing.
        tts.speak("");
        assertEquals("Please give some input.", engine.getLastSpokenText());
    }

    @Test
    public void ttsWithoutKoreanLogsToNativeCode() {
        // With no Korean locale registered, a successful init must end in a debug log sent to
        // native code, not in speech.
        new TTS();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Natives.idle();
        assertEquals(List.of("nativeLog[debugging, [TTS error] This Language is not supported]"), Natives.calls);
    }
}
