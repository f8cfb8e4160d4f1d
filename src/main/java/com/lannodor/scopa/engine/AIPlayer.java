package com.lannodor.scopa.engine;

import com.lannodor.scopa.model.Player;

/**
 * AI Player abstract class
 *
 */
public abstract class AIPlayer {
    /**
     * Returns {Integer score, Combination to play} for the given player's turn.
     */
    abstract Object[] move(Player currentPlayer);
}
