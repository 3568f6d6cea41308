/*
 * Starts Facebook login with read or publish permissions, or logs out, each on the UI thread.
 * Permissions arrive as a JSON array string, e.g. ["email","public_profile"], which is parsed into
 * a list before LoginManager is called. Login results come back through the callback that
 * FBFacebook.sdkInitialize registers.
 */
package com.solvibex.facebook;

import android.app.Activity;

import com.facebook.login.LoginManager;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class FBLoginManager {

    static void logInWithReadPermissions(final String permissionJson_) throws JSONException {

        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
            public synchronized void run() {
                // Parsing happens inside the Runnable, so a malformed string is caught and printed
                // here and login is not started; the method's own throws clause is never reached
                // by parsing.
                try {
                    ArrayList<String> permissionList = new ArrayList<>();

                    JSONArray permissions = new JSONArray(permissionJson_);
                    // Each element is read with getString; an empty array still starts login, with
                    // an empty permission list.
                    for (int i = 0; i < permissions.length(); ++i) {
                        permissionList.add(permissions.getString(i));
                    }

                    LoginManager.getInstance().logInWithReadPermissions(
                            (Cocos2dxActivity)Cocos2dxActivity.getContext()
                            , permissionList
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    static void logInWithPublishPermissions(final String permissionJson_) throws JSONException {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
            public synchronized void run() {
                try {
                    ArrayList<String> permissionList = new ArrayList<>();

                    // Same parsing as the read-permission path; only the LoginManager call
                    // differs.
                    JSONArray permissions = new JSONArray(permissionJson_);
                    for (int i = 0; i < permissions.length(); ++i) {
                        permissionList.add(permissions.getString(i));
                    }

                    LoginManager.getInstance().logInWithPublishPermissions(
                            (Cocos2dxActivity)Cocos2dxActivity.getContext()
                            , permissionList
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * After this runs there is no current access token, so FBAccessToken.currentAccessToken
     * returns an empty string.
     */
    static void logOut()
    {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
            public synchronized void run() {
                LoginManager.getInstance().logOut();
            }
        });
    }
}
