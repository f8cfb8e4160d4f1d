/*
 * Persistent settings contract for coins, bought backgrounds and score, on top of the shared
 * PreferencesInt interface.
 */
package com.lannodor.scopa.util;

import com.altevik.common.api.PreferencesInt;

public interface GamePreferences extends PreferencesInt {

    int getCoin();

    void saveCoin(int coin);

    void saveBoughtBackground(String background);

    String[] getBoughtBackground();

    void incrementCoins(int value);

    int getScore();

    void saveScore(int score);

}
