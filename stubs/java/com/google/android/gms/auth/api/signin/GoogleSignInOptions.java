// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth is not served by any
// reachable registry): only the Play Games preset exists.
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for. The stand-in ignores it.
 */
public final class GoogleSignInOptions {

    /** Sign-in for Play Games. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
