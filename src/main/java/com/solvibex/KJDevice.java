package com.solvibex;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.BatteryManager;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Static helpers for the torch, battery level and random IDs. The camera is held in the static
 * fields below while the torch is on.
 */
public class KJDevice {
    static Camera camera;
    static Camera.Parameters cameraParameter;

    public static void flashlight(boolean on)
    {
        // The camera is opened when none is held and released again when the torch is turned off.
        if (camera == null) {
            camera = Camera.open();
            cameraParameter = camera.getParameters();
        }

        if (on) {
            cameraParameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameter);
            // Torch mode lights only while the preview runs, so the preview is started after the
            // parameters are set.
            camera.startPreview();
        } else {
            cameraParameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameter);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

    }
    public static float getBatteryPercent()
    {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the current sticky battery intent without registering anything.
        Intent batteryStatus = Cocos2dxActivity.getContext().registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Returns a fraction, not a percent. For example, level 45 over scale 100 gives 0.45.
        return (float)level / scale;
    }
    public static String uuid()
    {
        return UUID.randomUUID().toString();
    }

}
