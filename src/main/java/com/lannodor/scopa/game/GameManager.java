/*
 * Keeps shared game data in one instance, created when the class loads and reached through
 * getInstance(): the active table, the deck, the players, the cards on the table, two dialogs,
 * preferences and the running score totals. Callers read and change its public fields directly, so
 * every caller works on the same objects.
 */
package com.lannodor.scopa.game;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Player;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;

public class GameManager {

    /**
     * Created when the class loads, so getInstance() needs no null check or locking.
     */
    private static GameManager instance = new GameManager();

    /**
     * The actual table
     */
    public AbstractGameTable gameTable;

    public Array<Card> deck;

    public Array<Player> players = new Array<Player>();

    public Array<Card> cardsOnTheTable = new Array<Card>();

    public Dialog loadingCircleDialog, dialog;
    public PreferencesInt preferences;

    private int totalPlayerScore = 0, totalComScore = 0;

    private GameManager() {
    }

    public static GameManager getInstance() {
        return instance;
    }

    public void setTotalComScore(int totalComScore) {
        this.totalComScore = totalComScore;
    }

    public void setTotalPlayerScore(int totalPlayerScore) {
        this.totalPlayerScore = totalPlayerScore;
    }

    public void soundDeal() {
        if (MyGdxGame.preferences.isSoundEnabled()) {
            // Plays only when sound is on and the asset manager reports the deal wav loaded, so
            // calls made before loading finishes stay silent.
            if (Assets.assetManager.isLoaded("sound/deal.wav")) {
                Assets.deal.play();
            }
        }
    }

    /**
     * Only the two score totals are reset; the players list keeps its entries.
     */
    public void reset() {
        totalPlayerScore = 0;
        totalComScore = 0;
        for (Player player : players) {
        }
    }
}
