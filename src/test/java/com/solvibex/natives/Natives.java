package com.solvibex.natives;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvibex.KJActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Plays the game's native code: the shadows record each native call here, as its name followed
 * by its arguments, and answer the two that return a value.
 */
public final class Natives {
    public static final List<String> calls = new ArrayList<>();
    public static int bannerPosition = 11;
    public static String adUnitId = "ca-app-pub-test/banner";

    static void record(String name, Object... args) {
        calls.add(name + Arrays.asList(args));
    }

    /** Starts KJActivity as the launcher does, with no native call recorded yet. */
    public static KJActivity start() {
        KJActivity activity = Robolectric.buildActivity(KJActivity.class).setup().get();
        idle();
        calls.clear();
        return activity;
    }

    /** Runs what is queued on the UI and GL threads (both the main looper here). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until a call starting with prefix is recorded, for work done on other threads. */
    public static boolean awaitCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }
}
