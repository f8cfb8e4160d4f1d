/*
 * Declares the platform services a screen can call for sign-in, network checks, leaderboards,
 * achievements, banner, interstitial and rewarded-video ads, and the player's avatar and display
 * name. Results that arrive later are reported through the registered authentication and
 * video-event listeners.
 */
package com.altevik.common.api;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.ObjectMap;
import com.altevik.common.listener.PlayerAuthenticationListener;
import com.altevik.common.util.VideoEventListener;

public interface GooglePlayGameInt {
    boolean isSignedIn();

    boolean isNetworkOk();

    void getAchievements();

    void getMultiplayerScores();

    void getScores();

    void login();

    void logOut();

    /**
     * Single-player and multiplayer scores are submitted through separate methods.
     */
    void submitScore(int scoreValue);

    void submitMultiplayerScore(int scoreValue);

    void unlockAchievements(String achievementId);

    /**
     * Takes an enum constant, whereas unlockAchievements takes a String id.
     */
    void incrementAchievements(Achievements achievement);

    void incrementMultiplayerAchievements();

    void showBanner();

    void hideBanner();

    /**
     * Maps Achievements constants to String ids.
     */
    ObjectMap<Achievements, String> generateAchievementsMap();

    void addPlayerAuthenticationListener(PlayerAuthenticationListener listener);

    void displayInterstitial();

    boolean isLoadedInterstitial();

    Pixmap getPlayerAvatar();

    String getDisplayName();

    void hideAds();

    /**
     * The int is passed along with the request to show the video.
     */
    void displayRewardedVideoAd(int addPrize);

    void loadRewardedVideoAd();

    void setVideoEventListener(VideoEventListener videoEventListener);

    /**
     * The constant names are used as they stand; generateAchievementsMap ties them to service ids.
     */
    enum Achievements {
        FIRST_WIN_1x1,
        BUON_GIOCO_4,
        WIN_10,
        WIN_50,
        I_MULTIP,
        WIN_1_MULTIP,
        WIN_10_MULTIP,
        WIN_50_MULTIP,
        WIN_100_MULTIP,
        WIN_100,
        FIRST_GAME_MULTIPLAYER,
        FIRST_WIN_MULTIPLAYER,
        FIRST_WIN_2x2,
        DIECI_DENARI,
        CARTE_35,
        SCOPE_5_MULTIPLAYER,
        SCOPE_5,
        WIN_NEW_DECK,
        WIN_NEW_BACK,
        CONSECUTIVE_WINS_EASY_5,
        CONSECUTIVE_WINS_HARD_5,
        FIRST_WIN,
        FIRST_WIN_3,
        ACE_THREE_KING,
        POINTS_70,
        POINTS_80,
        POINTS_90,
        WIN_120_P,
        ACHIEVEMENT_FOUR_SEVEN,
        WIN_200
    }
}
