/*
 * Sets up Firebase analytics and remote config when constructed, and then serves analytics events
 * and remote config values to the game. The constructor sets the minimum fetch interval and the
 * default values without waiting for either async call to finish. retrieveRemoteConfigs then
 * fetches and activates server values in the background. Until that completes, the getters return
 * the defaults. Both Firebase handles are static, so each new instance replaces the ones every
 * instance uses.
 */
package com.lannodor.scopa.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lannodor.scopa.MyGdxGame;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.altevik.common.api.FirebaseService;

import java.util.HashMap;

public class FirebaseManager implements FirebaseService {

    private static final String TAG = "FirebaseManager";
    /**
     * A value of 0 in debug builds lets every fetch reach the server; otherwise fetched values are
     * reused for an hour.
     */
    final long cacheExpiration = MyGdxGame.DEBUG ? 0 : 3600; // 1 hour in seconds

    private Context context;
    private static FirebaseAnalytics firebaseAnalytics;
    private static FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * FirebaseManager constructor, which sets up analytics and remote config
     */
    public FirebaseManager(Context context, boolean debugging) {

        this.context = context;

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        setDefaultRemoteValues();
    }

    /**
     * The defaults are stored as strings, so getRemoteConfigLongValue("interstitial_interval")
     * must parse "0" into 0 until a fetched value replaces it.
     */
    private void setDefaultRemoteValues() {

            HashMap<String, Object> firebaseDefaults = new HashMap<>();
            firebaseDefaults.put("rating_dialog_elapsed_days", "7");
            firebaseDefaults.put("interstitial_interval", "0");
            firebaseDefaults.put("xmas_style", "no");

            firebaseRemoteConfig.setDefaultsAsync(firebaseDefaults);

    }

    public void retrieveRemoteConfigs() {

        // The task result is true only when newly fetched values were activated; a failed task is
        // neither logged nor retried here.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                        }
                    }
                });
    }

    @Override
    public void logUnlockAchievementEvent(String achievementId) {

        Bundle params = new Bundle();
        params.putString("achievement_id", achievementId);
        firebaseAnalytics.logEvent("unlock_achievement", params);
    }

    @Override
    public void logContentTypeEvent(String itemId, String contentType) {

        Bundle params = new Bundle();
        params.putString("item_id", itemId);
        params.putString("content_type", contentType);
        firebaseAnalytics.logEvent("select_content", params);
    }

    @Override
    public String getRemoteConfigStringValue(String key) {

        return firebaseRemoteConfig.getString(key);
    }

    @Override
    public Long getRemoteConfigLongValue(String key) {

        // The primitive long returned by Firebase is autoboxed to match the interface's Long
        // return type.
        return firebaseRemoteConfig.getLong(key);
    }
}
