/*
 * Robolectric tests of Firebase sign-in driven by a native id. Each test creates an auth object
 * with native value 11 under the id auth. Every outcome must show up in Natives.calls as
 * nativeOnSignInSuccess or nativeOnSignInFail with that 11. The tests cover Google, Facebook and
 * anonymous sign-in, plus sign-out and revoke.
 */
package com.solvibex.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.solvibex.natives.Natives;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KJFirebaseAuthTest {
    ShadowActivity activity;

    @Before
    public void start() {
        activity = shadowOf(Natives.start());
        // Created in @Before, so each test's calls by the id auth reach a registered object.
        KJFirebaseAuth.createNativeStatic(11L, "auth");
        Natives.idle();
    }

    /** Plays the Google sign-in screen: answers the sign-in that was started with 9001. */
    private void signInGoogleAnswered(Intent answer) {
        KJFirebaseAuth.signInGoogle("auth", "web-client-id");
        Natives.idle();
        // Also checks that the web client id reaches the started intent as EXTRA_SERVER_CLIENT_ID
        // before the answer is returned.
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        assertEquals("web-client-id", started.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        activity.receiveResult(started.intent, Activity.RESULT_OK, answer);
        Natives.idle();
    }

    @Test
    public void googleSignInWithAnIdTokenSucceedsAndWithoutAnAccountFails() {
        signInGoogleAnswered(new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token"));
        assertTrue(Natives.calls.contains("nativeOnSignInSuccess[11]"));

        // Cleared so the failure assert sees only the calls of the two later sign-ins.
        Natives.calls.clear();
        signInGoogleAnswered(new Intent());
        signInGoogleAnswered(new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, ""));
        // An answer with no id token and one with an empty token must fail with the two different
        // codes shown, in that order, and leave an alert dialog showing.
        assertEquals(List.of("nativeOnSignInFail[11, 12501]", "nativeOnSignInFail[11, 13]"), Natives.calls);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void facebookSignInWithATokenSucceedsAndWithAnEmptyOneAlerts() {
        KJFirebaseAuth.signInFacebook("auth", "fb-token");
        Natives.idle();
        assertEquals(List.of("nativeOnSignInSuccess[11]"), Natives.calls);

        Natives.calls.clear();
        // An empty Facebook token must fail with code 13 and show an alert.
        KJFirebaseAuth.signInFacebook("auth", "");
        Natives.idle();
        assertEquals(List.of("nativeOnSignInFail[11, 13]"), Natives.calls);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anonymousSignInSucceedsAndSignOutOrRevokeLeavesNoUser() {
        KJFirebaseAuth.signInAnonymously("auth");
        Natives.idle();
        assertEquals(List.of("nativeOnSignInSuccess[11]"), Natives.calls);
        KJFirebaseAuth.signOut("auth");
        Natives.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        KJFirebaseAuth.signInAnonymously("auth");
        // Revoke runs right after sign-in with no idle in between, and still no user may remain
        // afterwards.
        KJFirebaseAuth.revokeAccess("auth");
        Natives.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
