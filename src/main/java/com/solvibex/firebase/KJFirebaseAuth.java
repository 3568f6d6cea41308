/*
 * Connects native code to Firebase Authentication on Android. Each static entry point takes a
 * native id, moves to the UI thread with KJActivity.safeUiThread, finds the instance that
 * createNativeStatic registered in KJObjectManager, and calls the matching instance method. The
 * sign-in methods give FirebaseAuth a credential: a Google id token, a Facebook access token, or
 * none for anonymous sign-in. They report the outcome through nativeOnSignInSuccess or
 * nativeOnSignInFail, queued with KJActivity.safeQueueEvent and carrying the stored _internal
 * handle. createNativeStatic must have run for an id before the sign-in or sign-out entry points
 * use that id.
 */
package com.solvibex.firebase;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.solvibex.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;
import com.solvibex.support.KJDebug;

public class KJFirebaseAuth implements KJObjectNative {
    /**
     * Native handle given at construction and passed back unchanged in every native callback; it
     * is the only link from a result back to its native owner.
     */
    private long _internal = 0;
    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void prepareAuth(String nativeId_) {
    }
    /**
     * Replaced by a new client on every signInGoogle call; no other method in this class reads it.
     */
    private GoogleSignInClient mGoogleSignInClient = null;

    public static native void nativeOnSignInSuccess(long internal_);
    /**
     * errCode is either the status code of a Google sign-in ApiException or
     * CommonStatusCodes.ERROR for any Firebase-side failure.
     */
    public static native void nativeOnSignInFail(long internal_, int errCode);

    /**
     * An id that is not registered is ignored. releaseNative has an empty body here, so the real
     * effect is dropping the object from KJObjectManager.
     */
    public static void releaseNativeStatic(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseAuth auth = (KJFirebaseAuth) KJObjectManager.nativeObject( nativeId_ );
                if (auth != null) {
                    auth.releaseNative();
                    KJObjectManager.removeNativeObject( nativeId_ );
                }
            }
        });
    }

    /**
     * Returns null at once; the object is built and registered later, when the UI-thread runnable
     * runs, so nativeObject finds nothing for this id until then.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseAuth auth = new KJFirebaseAuth(internal_);
                KJObjectManager.addNativeObject( nativeId_, auth );
            }
        });
        return null;
    }

    /**
     * The lookup is cast and used with no null check, so an id that is not registered makes the
     * runnable throw a NullPointerException. The same holds for the other sign-in and sign-out
     * entry points below.
     */
    public static void signInGoogle(final String nativeId_, final String androidWebClientId_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseAuth auth = (KJFirebaseAuth)KJObjectManager.nativeObject( nativeId_ );
                auth.signInGoogle(androidWebClientId_);
            }
        });
    }

    public static void signInFacebook(final String nativeId_, final String accessToken_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseAuth auth = (KJFirebaseAuth)KJObjectManager.nativeObject( nativeId_ );
                auth.signInFacebook(accessToken_);
            }
        });
    }

    public static void signInAnonymously(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseAuth auth = (KJFirebaseAuth)KJObjectManager.nativeObject( nativeId_ );
                auth.signInAnonymously();
            }
        });
    }

    public static void signOut(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseAuth auth = (KJFirebaseAuth)KJObjectManager.nativeObject( nativeId_ );
                auth.signOut();
            }
        });
    }

    public static void revokeAccess(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            public void run() {
                KJFirebaseAuth auth = (KJFirebaseAuth)KJObjectManager.nativeObject( nativeId_ );
                auth.revokeAccess();
            }
        });
    }

    KJFirebaseAuth(long internal) {
        this._internal = internal;
    }

    /**
     * Builds options that ask for an id token for the given web client id plus the email, and
     * starts the Google sign-in activity. The result comes back later through the activity-result
     * listener registered below, never as a return value.
     */
    public void signInGoogle(String androidWebClientId_) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(androidWebClientId_)
        .requestEmail()
        .build();

        mGoogleSignInClient = GoogleSignIn.getClient(KJActivity.getActivity(), gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        // Request code 9001 must match the check in the listener below, or the result will not be
        // recognised.
        KJActivity.context().startActivityForResult( signInIntent, 9001 );

        // Each call adds a listener that removes itself once it has handled its 9001 result, so
        // repeated sign-ins are each handled once.
        KJActivity.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 9001) 
                {
                    // The listener is removed before the result is handled, so it runs at most
                    // once even if the handling that follows fails.
                    KJActivity.removeOnActivityResultListener(this);
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // Throws ApiException when the user cancels or sign-in fails; the catch
                        // below forwards that status code to native.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        
                        // Only the id token is supplied; the access-token argument is null.
                        AuthCredential credential = GoogleAuthProvider.getCredential( account.getIdToken(), null );
                        FirebaseAuth.getInstance().signInWithCredential(credential)
                            .addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        // The returned user is discarded; success is reported
                                        // without any user data.
                                        FirebaseAuth.getInstance().getCurrentUser();

                                        KJActivity.safeQueueEvent( new Runnable() {
                                            public void run() {
                                                nativeOnSignInSuccess( _internal );
                                            }
                                        });
                                    } else {
                                        // A Firebase credential failure has no status code of its
                                        // own, so it is reported as CommonStatusCodes.ERROR.
                                        KJDebug.showAlert( "signInWithCredential:failure:" + task.getException() );
                                        KJActivity.safeQueueEvent( new Runnable() {
                                            public void run() {
                                                nativeOnSignInFail( _internal, CommonStatusCodes.ERROR );
                                            }
                                        });
                                    }
                                }
                            });
                    }
                    catch (ApiException e) {
                        KJDebug.showAlert( "signInResult:failed code=" + e.getStatusCode() );
                        KJActivity.safeQueueEvent( new Runnable() {
                            public void run() {
                                nativeOnSignInFail( _internal, e.getStatusCode() );
                            }
                        });
                    }
                }
                // Returns false for every request code, including 9001, so it never claims the
                // result as consumed.
                return false;
            }
        });
    }

    /**
     * The access token must come from a Facebook login done elsewhere; every Firebase failure is
     * reported as CommonStatusCodes.ERROR.
     */
    public void signInFacebook(String accessToken_) {
        AuthCredential credential = FacebookAuthProvider.getCredential( accessToken_ );
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        FirebaseAuth.getInstance().getCurrentUser();

                        KJActivity.safeQueueEvent( new Runnable() {
                            public void run() {
                                nativeOnSignInSuccess(_internal);
                            }
                        });
                    } else {
                        KJDebug.showAlert( "signInWithCredential:failure:" + task.getException() );
                        KJActivity.safeQueueEvent( new Runnable() {
                            public void run() {
                                nativeOnSignInFail(_internal, CommonStatusCodes.ERROR);
                            }
                        });
                    }
                }
            });
    }

    /**
     * Needs no credential; both success and failure go back through the same two native callbacks
     * as the other sign-in paths.
     */
    public void signInAnonymously() {
        FirebaseAuth.getInstance().signInAnonymously()
            .addOnCompleteListener(KJActivity.getActivity(), new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        FirebaseAuth.getInstance().getCurrentUser();

                        KJActivity.safeQueueEvent( new Runnable() {
                            public void run() {
                                nativeOnSignInSuccess(_internal);
                            }
                        });
                    } else {
                        KJDebug.showAlert( "Authentication failed." + task.getException() );
                        KJActivity.safeQueueEvent( new Runnable() {
                            public void run() {
                                nativeOnSignInFail(_internal, CommonStatusCodes.ERROR);
                            }
                        });
                    }
                }
            });
    }
    /**
     * Signs out locally through FirebaseAuth and sends no native callback.
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs the same FirebaseAuth.signOut call as signOut and does nothing more.
     */
    public void revokeAccess() {
        FirebaseAuth.getInstance().signOut();
    }

    public void test() {
        KJDebug.showAlert("Firebase test");
    }

    @Override
    public void releaseNative() {
    }
}
