// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth is not served by any reachable
// registry): no sign-in screen exists here, so every sign-in result names the same player.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of the sign-in API: builds the client and reads the result of the sign-in intent.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Reads the data an activity result brought back from the sign-in intent. Any returned data
     * answers with the signed-in player; no data (a sign-in left without a result) fails with
     * {@link Status#RESULT_CANCELED}.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(new GoogleSignInAccount(GoogleSignInAccount.DEFAULT_DISPLAY_NAME));
    }
}
