/*
 * Declares the stored settings and statistics the game reads and writes. These cover sound,
 * vibration, player name, level, player count, game type and speed, as well as premium and no-ads
 * timing and the rating-prompt date. The interface also holds win, defeat, balance and streak
 * counters, preferred deck and back choices with changed flags, and login state. The nested enums
 * give the allowed values for level, game type and speed.
 */
package com.altevik.common.api;

import java.util.Date;

public interface PreferencesInt {

    /**
     * Prefix strings shared by code that builds deck keys.
     */
    public static final String DECK_PREFIX_S = "s_deck";
    public static final String DECK_PREFIX_P = "p_deck";
    public static final String DECK_PREFIX_F = "f_deck";
    public static final String DECK_PREFIX_N = "n_deck";

    boolean isSoundEnabled();

    void setSoundEnabled(boolean soundEnabled);

    boolean isVibrateEnabled();

    void setVibrateEnabled(boolean vibrateEnabled);

    String getPlayerName();

    void setPlayerName(String playerName);

    Level getLevel();

    void setLevel(Level level);

    int getNumberPlayers();

    void setNumberPlayers(int numberPlayers);

    boolean getPrivacyPolicyAccepted();

    /**
     * Takes no argument, so it can only mark the policy as accepted.
     */
    void setPrivacyPolicyAccepted();

    GameType getGameType();

    void setGameType(GameType gameType);

    boolean haveToPullBeforePlayer();

    void setHaveToPullBeforePlayer(boolean value);

    int getPremiumStatus();

    int getNoAdsDurationTime();

    void setNoAdsDurationTime(int noAdsDurationTime);

    int getNoAdsStartDay();

    void setNoAdsStartDay(int noAdsStartingDay);

    void setPremiumStatus(int premiumStatus);

    Date getRatingPromptDate();

    void setRatingPromptDate(Date date);

    void setSpeed(Speed speed);

    Speed getSpeed();

    int getTotalWinnings();

    int getTotalBalance();

    int getTotalMultiPlayerGames();

    void incrementTotalMultiPlayerGames();

    int getTotalDefeats();

    String getAchievementDecks();

    String getDifficult();

    void setDifficult(String difficult);

    /**
     * Unlike most setters here, this one returns a boolean result.
     */
    boolean setAchievementDecks(String totalDecks);

    String getAchievementBacks();

    boolean setAchievementBacks(String totalBacks);

    String getPreferedBck();

    void setPreferedBck(String preferedBck);

    String getPreferedDeck();

    void setPreferedDeck(String preferedDeck);

    boolean isPrefBackgroundValid();

    String getLastStarted();

    void setLastStarted(String lastStarted);

    boolean getPreferedBckChanged();

    void setPreferedBckChanged(boolean changed);

    boolean getPreferedDeckChanged();

    void setPreferedDeckChanged(boolean changed);

    /**
     * addBalance, addDefeat and addWin take no amount, so each call changes the counter by a fixed
     * step chosen by the implementation.
     */
    void addBalance();

    void addDefeat();

    void addWin();

    String getPlusDecks();

    void setPlusDecks(String decksList);

    int getConsecutiveWinsEasy();

    void incrementConsecutiveWinsEasy();

    void resetConsecutiveWinsEasy();

    int getConsecutiveWinsHard();

    void incrementConsecutiveWinsHard();

    void resetConsecutiveWinsHard();

    boolean isLogged();

    void setLogged(boolean logged);

    long getLastAbandonTime();

    void setLastAbandonTime(long lastAbandonTime);


    enum Level {
        EASY, HARD
    }

    enum GameType {
        TO12, SINGLE, TO31, WIN3
    }

    enum Speed {
        /**
         * Each speed carries a float value, 1.5 for MEDIUM and 1 for HIGH.
         */
        MEDIUM(1.5f), HIGH(1f);
        private float value;

        Speed(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        /**
         * Compares with exact float equality, so only values equal to a constant's value match.
         * For example, 1.5f returns MEDIUM, 1f returns HIGH and 1.25f returns null. Values from
         * getValue always round-trip.
         */
        public static Speed fromFloat(float value) {
            for (Speed speed : Speed.values()) {
                if (speed.value == value) {
                    return speed;
                }
            }
            return null;
        }

    }
}
