/*
 * Robolectric tests of Facebook login as native code starts it. Permissions go in as a JSON array
 * string, the test answers the login screen through the shadow activity, and a successful result
 * must reach native code as nativeDidFacebookLogin. The tests cover read and publish logins,
 * cancel, logout and a malformed permission string.
 */
package com.solvibex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.solvibex.KJActivity;
import com.solvibex.natives.Natives;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    ShadowActivity activity;

    @Before
    public void start() {
        KJActivity started = Natives.start();
        activity = shadowOf(started);
    }

    /** Plays the login screen: answers the login that was started. */
    private void answer(int resultCode, Intent data) {
        // The first idle lets the login start before its intent is fetched. The second lets the
        // forwarded result reach native code before the caller asserts.
        Natives.idle();
        Intent login = activity.getNextStartedActivityForResult().intent;
        // receiveResult delivers to KJActivity.onActivityResult, which hands the result on to
        // FBFacebook.
        activity.receiveResult(login, resultCode, data);
        Natives.idle();
    }

    @Test
    public void readLoginAnsweredOkReachesNativeCodeAndKeepsTheToken() throws Exception {
        FBLoginManager.logInWithReadPermissions("[\"email\",\"public_profile\"]");
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok")
                .putExtra(LoginManager.EXTRA_APP_ID, "app").putExtra(LoginManager.EXTRA_USER_ID, "user"));
        assertEquals(List.of("nativeDidFacebookLogin[]"), Natives.calls);
        // The current token is read back as a JSON string whose access_token, app_id and user_id
        // come from the answer's extras.
        JSONObject token = new JSONObject(FBAccessToken.currentAccessToken());
        assertEquals("tok", token.getString("access_token"));
        assertEquals("app", token.getString("app_id"));
        assertEquals("user", token.getString("user_id"));

        FBLoginManager.logOut();
        Natives.idle();
        // After logOut the token comes back as an empty string, not null.
        assertEquals("", FBAccessToken.currentAccessToken());
    }

    @Test
    public void publishLoginAnsweredOkReachesNativeCode() throws Exception {
        FBLoginManager.logInWithPublishPermissions("[\"publish_actions\"]");
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok2"));
        assertEquals(List.of("nativeDidFacebookLogin[]"), Natives.calls);
    }

    @Test
    public void cancelledLoginCallsNothing() throws Exception {
        FBLoginManager.logInWithReadPermissions("[\"email\"]");
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled answer must leave no native call recorded.
        assertEquals(List.of(), Natives.calls);
    }

    @Test
    public void malformedPermissionsStartNoLogin() throws Exception {
        // The JSON lacks its closing bracket, so no login activity may be started at all.
        FBLoginManager.logInWithReadPermissions("[\"email\"");
        Natives.idle();
        assertNull(activity.getNextStartedActivityForResult());
    }
}
