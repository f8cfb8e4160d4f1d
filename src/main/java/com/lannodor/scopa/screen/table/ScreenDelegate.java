/*
 * Callback through which the score table asks its screen to show cards.
 */
package com.lannodor.scopa.screen.table;

import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.model.Card;

public interface ScreenDelegate {
    void displayPlayerCardsDialog(Array<Card> cardList);
}
