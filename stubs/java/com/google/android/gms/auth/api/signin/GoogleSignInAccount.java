// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth is not served by any
// reachable registry): holds only the player's display name.
package com.google.android.gms.auth.api.signin;

/**
 * The signed-in player.
 */
public class GoogleSignInAccount {

    /** The name every sign-in answers with. */
    static final String DEFAULT_DISPLAY_NAME = "Player";

    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
