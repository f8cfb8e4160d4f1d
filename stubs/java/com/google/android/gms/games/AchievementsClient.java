// Stand-in for Play Games' AchievementsClient (play-services-games is not served by any reachable
// registry): unlocks and steps go nowhere and the achievements intent opens no screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Achievement calls for the signed-in player. Built by {@link Games#getAchievementsClient}.
 */
public class AchievementsClient {

    /** Action of the achievements intent, so the started activity can be recognised. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    AchievementsClient() {
    }

    /**
     * The intent that shows the player's achievements, to start for result.
     */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void unlock(String achievementId) {
    }

    public void increment(String achievementId, int numSteps) {
    }
}
