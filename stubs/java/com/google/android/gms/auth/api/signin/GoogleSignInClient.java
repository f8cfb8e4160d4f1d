// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth is not served by any
// reachable registry): the sign-in intent opens no screen and a silent sign-in always finds the
// player.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Client for the interactive and the silent sign-in. Built by {@link GoogleSignIn#getClient}.
 */
public class GoogleSignInClient {

    /** Action of the sign-in intent, so the started activity can be recognised. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    /**
     * The intent to start for result. Its result data goes to
     * {@link GoogleSignIn#getSignedInAccountFromIntent}.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * The stand-in keeps no account store, so it answers with the signed-in player at once. The
     * caller decides whether the player signed in before.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forResult(new GoogleSignInAccount(GoogleSignInAccount.DEFAULT_DISPLAY_NAME));
    }
}
