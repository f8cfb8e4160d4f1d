/*
 * Declares remote-config reads by key and analytics event logging; the three constants are keys
 * for the getters.
 */
package com.altevik.common.api;

public interface FirebaseService {

    public static final String RATING_DIALOG_ELAPSED_KEY = "rating_dialog_elapsed_days";
    public static final String MORE_GAMES_KEY = "more_games_it";
    public static final String INTERSTITIAL_INTERVAL_KEY = "interstitial_interval";

    /**
     * Returns a boxed Long, so callers unboxing it should allow for null.
     */
    Long getRemoteConfigLongValue(String key);

    String getRemoteConfigStringValue(String key);

    void logContentTypeEvent(String id, String type);

    void logUnlockAchievementEvent(String serviceId);

}
