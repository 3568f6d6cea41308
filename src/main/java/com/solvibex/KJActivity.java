package com.solvibex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.solvibex.facebook.FBFacebook;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's activity. Its static helpers reach the current activity from any thread, and the
 * "safe" ones do nothing while no activity is up.
 */
public class KJActivity extends Cocos2dxActivity {
    private static KJActivity _activity = null;
    private static final ArrayList<PreferenceManager.OnActivityResultListener> _resultListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        // FBFacebook needs its callback manager before the first result is forwarded to it.
        FBFacebook.sdkInitialize(this);
    }

    @Override
    protected void onDestroy() {
        if (_activity == this) {
            _activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A copy, because a listener may remove itself while the result is handed on.
        for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(_resultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        FBFacebook.onActivityResult(requestCode, resultCode, data);
    }

    public static Activity context() {
        return _activity;
    }

    public static Activity getActivity() {
        return context();
    }

    public static void safeUiThread(Runnable runnable_) {
        if (_activity != null) {
            _activity.runOnUiThread(runnable_);
        }
    }

    public static void safeQueueEvent(Runnable runnable_) {
        if (_activity != null) {
            _activity.getGLSurfaceView().queueEvent(runnable_);
        }
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener_) {
        _resultListeners.add(listener_);
    }

    public static void removeOnActivityResultListener(PreferenceManager.OnActivityResultListener listener_) {
        _resultListeners.remove(listener_);
    }
}
