/*
 * Connects the Facebook login flow to native code. sdkInitialize creates the CallbackManager and
 * registers the login callback with LoginManager, so it must run before onActivityResult forwards
 * activity results into that manager. A successful login is reported to native code on the GL
 * thread; errors and cancels are only logged.
 */
package com.solvibex.facebook;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FBFacebook {
    static String TAG = "FBFacebook";
    private static Context applicationContext;
    private static CallbackManager callbackManager;

    public static void sdkInitialize(Context context)
    {
        applicationContext = context;

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e(TAG, "facebook login onSuccess");
                    Cocos2dxActivity context = (Cocos2dxActivity)Cocos2dxActivity.getContext();
                    // The native handler is queued on the GL surface view's thread, so it runs on
                    // the engine's thread rather than the UI thread.
                    context.getGLSurfaceView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            FBFacebook.nativeDidFacebookLogin();
                        }
                    });
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e(TAG, "facebook login error : " + e);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "facebook login cancel");
                }
            });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // callbackManager is set only by sdkInitialize, so calling this earlier throws a
        // NullPointerException.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    static native void nativeDidFacebookLogin();


}
