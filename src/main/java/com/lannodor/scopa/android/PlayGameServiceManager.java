package com.lannodor.scopa.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.lannodor.scopa.MyGdxGame;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.altevik.common.api.GooglePlayGameInt;
import com.altevik.common.listener.PlayerAuthenticationListener;
import com.altevik.common.util.VideoEventListener;

import java.util.Locale;

/**
 * Android implementation of GooglePlayGameInt: Google sign-in, the Play Games leaderboard and
 * achievements, and the interstitial and rewarded ads. The game calls it from the render thread,
 * so everything that touches the activity hops to the UI thread, and every callback into the game
 * goes back through Gdx.app.postRunnable.
 */
public class PlayGameServiceManager implements GooglePlayGameInt {

    private static final String TAG = "PlayGameServiceManager";

    public static final int RC_ACHIEVEMENT_UI = 9003;
    public static final int RC_LEADERBOARD_UI = 9004;

    private static final String LEADERBOARD_ID = "CgkI_leaderboard_score";
    /**
     * Achievement ids are this prefix plus the lower-case name of the Achievements constant.
     */
    private static final String ACHIEVEMENT_ID_PREFIX = "CgkI_ach_";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ad_unit_interstitial";
    private static final String REWARDED_AD_UNIT_ID = "ad_unit_rewarded";

    /**
     * The reward type CustomizationScreen needs to start a deck download.
     */
    private static final String REWARD_TYPE = "deckIndex";
    private static final int AVATAR_SIZE = 80;

    /**
     * Achievements that count wins, stepped by one after every win.
     */
    private static final Achievements[] WIN_COUNT_ACHIEVEMENTS = {
            Achievements.WIN_10, Achievements.WIN_50, Achievements.WIN_100, Achievements.WIN_200};
    private static final Achievements[] MULTIPLAYER_WIN_COUNT_ACHIEVEMENTS = {
            Achievements.WIN_1_MULTIP, Achievements.WIN_10_MULTIP, Achievements.WIN_50_MULTIP,
            Achievements.WIN_100_MULTIP};

    private final AndroidLauncher activity;
    private final PreferencesManager preferences;
    private final GoogleSignInClient signInClient;
    private final ObjectMap<Achievements, String> achievementsMap;
    private final Array<PlayerAuthenticationListener> authenticationListeners = new Array<>();

    private volatile boolean signedIn;
    private volatile GoogleSignInAccount account;
    private volatile LeaderboardsClient leaderboardsClient;
    private volatile AchievementsClient achievementsClient;
    private Pixmap playerAvatar;

    // The loaded ads are written on the UI thread only.
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private volatile boolean adsHidden;
    private VideoEventListener videoEventListener;

    /**
     * The launcher's PreferencesManager must already exist.
     * @param debug not read: MyGdxGame.log already follows MyGdxGame.DEBUG
     */
    public PlayGameServiceManager(AndroidLauncher activity, boolean debug) {
        this.activity = activity;
        this.preferences = activity.getPreferencesManager();
        this.signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        this.achievementsMap = generateAchievementsMap();
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-in
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Starts the interactive sign-in. Its result comes back to AndroidLauncher.onActivityResult
     * under RC_SIGN_IN, which passes the account to onConnected.
     */
    @Override
    public void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startForResult(signInClient.getSignInIntent(), AndroidLauncher.RC_SIGN_IN);
            }
        });
    }

    /**
     * Signs a player who signed in before back in, without any screen. Called on every resume, so
     * a player already signed in is left alone.
     */
    public void signInSilently() {
        if (signedIn || !preferences.isLogged()) {
            return;
        }
        signInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                // Two resumes in a row can start two silent sign-ins; only the first one connects.
                if (task.isSuccessful()) {
                    if (!signedIn) {
                        onConnected(task.getResult());
                    }
                } else {
                    MyGdxGame.log(TAG, "signInSilently(): failed: " + task.getException());
                }
            }
        });
    }

    /**
     * Marks the player signed in and tells every registered listener, on the render thread.
     */
    public void onConnected(GoogleSignInAccount account) {
        this.account = account;
        leaderboardsClient = Games.getLeaderboardsClient(activity, account);
        achievementsClient = Games.getAchievementsClient(activity, account);
        signedIn = true;
        preferences.setLogged(true);
        MyGdxGame.log(TAG, "onConnected(): signed in as " + account.getDisplayName());

        // The listeners are added on the render thread too, so the list is only read there.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < authenticationListeners.size; i++) {
                    authenticationListeners.get(i).onPlayerLogin();
                }
            }
        });
    }

    @Override
    public void logOut() {
        signedIn = false;
        preferences.setLogged(false);
    }

    /**
     * Every new MenuScreen registers itself, so a listener already in the list is not added again.
     */
    @Override
    public void addPlayerAuthenticationListener(PlayerAuthenticationListener listener) {
        if (listener != null && !authenticationListeners.contains(listener, true)) {
            authenticationListeners.add(listener);
        }
    }

    /**
     * Play Games' player icon is not loaded: a plain square stands for it, made once. Returns null
     * while the player is signed out.
     */
    @Override
    public Pixmap getPlayerAvatar() {
        if (!signedIn) {
            return null;
        }
        if (playerAvatar == null) {
            playerAvatar = new Pixmap(AVATAR_SIZE, AVATAR_SIZE, Pixmap.Format.RGBA8888);
            playerAvatar.setColor(Color.LIGHT_GRAY);
            playerAvatar.fill();
        }
        return playerAvatar;
    }

    @Override
    public String getDisplayName() {
        return account != null ? account.getDisplayName() : null;
    }

    /**
     * Asks Android directly. UtilInterface.isConnected calls this method, so it must not call back.
     */
    @Override
    public boolean isNetworkOk() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // ---------------------------------------------------------------------------------------------
    // Leaderboard and achievements
    // ---------------------------------------------------------------------------------------------

    @Override
    public void getScores() {
        if (!signedIn) {
            return;
        }
        leaderboardsClient.getLeaderboardIntent(LEADERBOARD_ID)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    @Override
    public void getAchievements() {
        if (!signedIn) {
            return;
        }
        achievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }

    @Override
    public void getMultiplayerScores() {
        // There is no multiplayer leaderboard.
    }

    @Override
    public void submitScore(int scoreValue) {
        if (!signedIn) {
            return;
        }
        leaderboardsClient.submitScore(LEADERBOARD_ID, scoreValue);
    }

    @Override
    public void submitMultiplayerScore(int scoreValue) {
        // There is no multiplayer leaderboard.
    }

    /**
     * The unlock is logged to Firebase whether or not the player is signed in.
     * @param achievementId an id from generateAchievementsMap; null is ignored
     */
    @Override
    public void unlockAchievements(String achievementId) {
        if (achievementId == null) {
            return;
        }
        MyGdxGame.firebaseService.logUnlockAchievementEvent(achievementId);
        if (signedIn) {
            achievementsClient.unlock(achievementId);
        }
    }

    /**
     * Steps every win-count achievement by one. The argument is not read: the achievement
     * handlers pass null after each win.
     */
    @Override
    public void incrementAchievements(Achievements achievement) {
        incrementAll(WIN_COUNT_ACHIEVEMENTS);
    }

    @Override
    public void incrementMultiplayerAchievements() {
        incrementAll(MULTIPLAYER_WIN_COUNT_ACHIEVEMENTS);
    }

    private void incrementAll(Achievements[] achievements) {
        if (!signedIn) {
            return;
        }
        for (Achievements achievement : achievements) {
            achievementsClient.increment(achievementsMap.get(achievement), 1);
        }
    }

    /**
     * Every Achievements constant gets the id prefix plus its lower-case name, for example
     * FIRST_WIN_1x1 gets "CgkI_ach_first_win_1x1".
     */
    @Override
    public ObjectMap<Achievements, String> generateAchievementsMap() {
        ObjectMap<Achievements, String> map = new ObjectMap<>();
        for (Achievements achievement : Achievements.values()) {
            map.put(achievement, ACHIEVEMENT_ID_PREFIX + achievement.name().toLowerCase(Locale.ROOT));
        }
        return map;
    }

    // ---------------------------------------------------------------------------------------------
    // Ads
    // ---------------------------------------------------------------------------------------------

    /**
     * Prepares the interstitial and the rewarded video. Runs in onCreate on the UI thread, before
     * the game view exists, so nothing here may log through Gdx.app.
     */
    public void createAds() {
        MobileAds.initialize(activity);
        loadInterstitial();
        loadRewardedVideoAd();
    }

    private void loadInterstitial() {
        InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Loads the next rewarded video. Must run on the UI thread.
     */
    @Override
    public void loadRewardedVideoAd() {
        RewardedAd.load(activity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }
                });
    }

    /**
     * Shows the loaded interstitial unless ads are hidden. Each ad is shown once, and the next
     * one is loaded when it closes.
     */
    @Override
    public void displayInterstitial() {
        if (adsHidden) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsHidden || interstitialAd == null) {
                    MyGdxGame.log(TAG, "displayInterstitial(): no interstitial to show");
                    return;
                }
                InterstitialAd ad = interstitialAd;
                interstitialAd = null;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInterstitial();
                    }
                });
                ad.show(activity);
            }
        });
    }

    @Override
    public boolean isLoadedInterstitial() {
        return interstitialAd != null;
    }

    /**
     * Hides the interstitials from now on (premium bought, or a no-ads day). Rewarded videos are
     * still offered, since the player asks for them.
     */
    @Override
    public void hideAds() {
        adsHidden = true;
    }

    @Override
    public void showBanner() {
        // The game has no banner.
    }

    @Override
    public void hideBanner() {
        // The game has no banner.
    }

    /**
     * Plays the rewarded video. The listener set by setVideoEventListener then gets, on the render
     * thread, onRewardedEvent("deckIndex", addPrize) once the reward is earned and
     * onRewardedVideoAdClosedEvent() when the video closes. With no video loaded it gets only the
     * close, which the screens read as no reward.
     * @param addPrize echoed back as the amount: a deck index, or 1000 for the no-ads reward
     */
    @Override
    public void displayRewardedVideoAd(final int addPrize) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd == null) {
                    MyGdxGame.log(TAG, "displayRewardedVideoAd(): no rewarded video loaded");
                    postRewardedVideoClosed();
                    loadRewardedVideoAd();
                    return;
                }
                RewardedAd ad = rewardedAd;
                rewardedAd = null;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        postRewardedVideoClosed();
                        loadRewardedVideoAd();
                    }
                });
                ad.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (videoEventListener != null) {
                                    videoEventListener.onRewardedEvent(REWARD_TYPE, addPrize);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void postRewardedVideoClosed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (videoEventListener != null) {
                    videoEventListener.onRewardedVideoAdClosedEvent();
                }
            }
        });
    }

    /**
     * A single slot: the last listener set gets the rewarded video events.
     */
    @Override
    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }

    /**
     * Starts a Google screen for result. Must run on the UI thread.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MyGdxGame.logError(TAG, "startForResult(): no activity for " + intent.getAction());
        }
    }
}
