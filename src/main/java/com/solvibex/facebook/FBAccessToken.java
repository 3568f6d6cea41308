/*
 * Serializes the current Facebook access token's token, app id and user id into a JSON string;
 * when no token is current it returns an empty string instead.
 */
package com.solvibex.facebook;

import com.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class FBAccessToken {
    static String currentAccessToken() throws JSONException {
        if (AccessToken.getCurrentAccessToken() != null) {
            JSONObject json = new JSONObject();
            json.put("access_token", AccessToken.getCurrentAccessToken().getToken());
            json.put("app_id", AccessToken.getCurrentAccessToken().getApplicationId());
            json.put("user_id", AccessToken.getCurrentAccessToken().getUserId());
            return json.toString();
        }

        return "";
    }
}
