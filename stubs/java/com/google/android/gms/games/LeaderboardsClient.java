// Stand-in for Play Games' LeaderboardsClient (play-services-games is not served by any reachable
// registry): scores go nowhere and the leaderboard intent opens no screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Leaderboard calls for the signed-in player. Built by {@link Games#getLeaderboardsClient}.
 */
public class LeaderboardsClient {

    /** Action of the leaderboard intent, so the started activity can be recognised. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    LeaderboardsClient() {
    }

    /**
     * The intent that shows one leaderboard, to start for result.
     */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD));
    }

    public void submitScore(String leaderboardId, long score) {
    }
}
