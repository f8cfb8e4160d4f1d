/*
 * Chooses a play for the given player by listing each hand card's capture or throw and picking the
 * one with the highest heuristic score. move stores the player and the move map in fields, then
 * returns a lone move directly or searches all moves through minimax, which calls evaluate at
 * depth zero. evaluate rewards taking denari, sevens and sixes and penalises throwing them. On
 * levels other than EASY it also weighs the rank points left on the table against cards already
 * seen, which createHistory gathers. Results are two-slot arrays of the Integer score and the
 * chosen Combination, whose key is the hand card to play.
 */
package com.lannodor.scopa.engine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.altevik.common.api.PreferencesInt;

/**
 * AI player minimax algorithm
 */
@SuppressWarnings({"unchecked", "SingleStatementInBlock", "rawtypes"})
public class AI4PlayerMinimax extends AIPlayer {
    private static final String TAG = AI4PlayerMinimax.class.getSimpleName();
    Card[] handsCard;
    @SuppressWarnings("UnusedDeclaration")
    Combination move;
    // Maps each playable hand card to its planned capture and is rebuilt by every call to move. An
    // empty Combination means the card is thrown onto the table.
    ArrayMap<Card, Combination> moves;
    // Set at the start of move and read by createHistory, so evaluate must not run before move has
    // stored a player.
    Player currentPlayer = null;
    // Snapshot of the keys of moves, in map order, that every level of minimax iterates.
    Card[] cards;
    // Cards already known (this hand, the table and every player's deck), rebuilt by each
    // createHistory call.
    Array<Card> history;

    // Returns {Integer score, Combination}, with the Combination's key set to the hand card to
    // play; a lone move skips scoring and reports 0.
    @Override
    public Object[] move(Player player) {

        currentPlayer = player;
        moves = generateMoves(player);

        int bestScore;
        Object[] best = new Object[2];
        if (moves.size == 1) {
            bestScore = 0;
            Combination entry = moves.entries().iterator().next().value;
            // Both entries() calls start from the first entry, so the key and the value come from
            // the same pair.
            entry.key = moves.entries().iterator().next().key;
            best[0] = bestScore;
            best[1] = entry;
        } else {
            // Copies the keys into a plain array so each recursion level can loop over them on its
            // own.
            cards = new Card[moves.size];
            int i = 0;
            for (Card card : moves.keys()) {
                cards[i] = card;
                i++;
            }
            // Depth 2 gives two nested scans over all moves before evaluate runs; the outer scan
            // keeps the first move whose returned score beats the best so far.
            best = minimax(2, null);
        }
        return best;
    }

    // At depth 0 scores the given move; above that, tries every entry of cards one level down and
    // keeps the strictly highest score, so ties keep the earlier card. The second result slot is
    // the move chosen at this level, replacing the argument, and stays null if nothing beats
    // -1000.
    private Object[] minimax(int depth, Combination move) {
        int bestScore;

        if (depth == 0) {
            bestScore = evaluate(move);
        } else {
            bestScore = -1000;
            Combination best = null;

            for (Card card : cards) {
                Combination move2 = moves.get(card);
                // The hand card is stamped on the combination so evaluate can score the card being
                // played.
                move2.key = card;
                if (move2 != null) {
                    Object[] aux = minimax(depth - 1, move2);
                    if ((Integer) aux[0] > bestScore) {
                        bestScore = (Integer) aux[0];
                        best = (Combination) aux[1];
                    }
                }
            }

            move = best;
        }

        return new Object[]{bestScore, move};
    }

    // Starts from the number of captured cards plus one, then applies each weight through
    // updateScore, which adds for a capture and subtracts for a throw. Example: taking the seven
    // of denari with another seven gives 2, +12 for the captured card, +1 for the played seven, 15
    // in all; throwing the seven of denari gives 1 - 12 = -11.
    private int evaluate(Combination combination) {

        int score = combination.getCards().size + 1;
        for (Card c : combination.getCards()) {
            if (c.suit == Suit.DENARI) {
                score = updateScore(score, combination, 1);
            }
            if (c.rank == Rank.SEVEN || c.rank == Rank.SIX) {
                score = updateScore(score, combination, 1);
            }
            if (c.rank == Rank.SEVEN && c.suit == Suit.DENARI) {
                score = updateScore(score, combination, 10);
            }
        }
        // The played card gets the same weights, so throwing a valuable card lowers the score and
        // capturing with it raises it.
        if (combination.key.suit == Suit.DENARI) {
            score = updateScore(score, combination, 1);
        }
        if (combination.key.rank == Rank.SEVEN || combination.key.rank == Rank.SIX) {
            score = updateScore(score, combination, 1);
        }
        if (combination.key.rank == Rank.SEVEN && combination.key.suit == Suit.DENARI) {
            score = updateScore(score, combination, 10);
        }
        /**
         * If Preference.LEVEL = EASY just check score
         */
        if (MyGdxGame.preferences.getLevel() == PreferencesInt.Level.EASY) {
            return score;
        }
        int rem;
        // For a capture rem is the table total minus the taken points; for a throw it is the table
        // total plus the thrown card. Example: table 3 and 4, throwing a 2 gives 9, taking the 4
        // with a 4 gives 3.
        if (combination.getCards().size > 0) {
            //subtract score
            rem = countTotalRankPoints(GameManager.getInstance().cardsOnTheTable) -
                    countTotalRankPoints(combination.getCards());
        } else {
            rem = (countTotalRankPoints(GameManager.getInstance().cardsOnTheTable) + combination.key.rank.getRankpoints());
        }
        // A capture whose points equal the table total leaves rem at 0, which adds 40 and returns
        // before the history check.
        if (rem == 0) {
            score = score + 40;
            return score;
        }

        // Counts known cards worth exactly rem: 4 adds 20, 3 subtracts 10, any other count
        // subtracts 20. Example: rem 5 with three known 5-point cards costs 10.
        if (rem < 11) {
            createHistory();
            int count = 0;
            for (Card val : history) {
                if (val.rank.getRankpoints() == rem) {
                    count += 1;
                }
            }
            if (count == 4) {
                score += 20;
            } else if (count == 3) {
                score -= 10;
            } else {
                score -= 20;
            }
        }

        return score;
    }

    // Rebuilds history from the live table and decks on each call; requires move to have set
    // currentPlayer.
    private void createHistory() {
        history = new Array<Card>();
        history.addAll(currentPlayer.handCards);
        history.addAll(GameManager.getInstance().cardsOnTheTable);
        for (Player player : GameManager.getInstance().players) {
            history.addAll(player.deck);
        }
    }

    // Example: score 3 with 10 points becomes 13 for a capture or -7 for a throw.
    private int updateScore(int score, Combination combination, int points) {
        if (combination.getCards().size > 0) {
            score = score + points;
        } else {
            score = score - points;
        }
        return score;
    }

    // Builds at most one entry per hand card in three passes: single-card matches, then sum
    // captures not blocked by a same-rank single match, then a pass that redoes both checks and
    // marks unmatched cards as throws. put on an existing key replaces its value.
    private ArrayMap<Card, Combination> generateMoves(Player currentPlayer) {
        ArrayMap<Card, Combination> moves = new ArrayMap<Card, Combination>();

        /** check match */
        checkMatch(currentPlayer, GameManager.getInstance().cardsOnTheTable, moves);

        /** check sum */
        checkSumMatch(currentPlayer, GameManager.getInstance().cardsOnTheTable, moves);

        /** card hands */
        for (Card card : currentPlayer.handCards) {
            boolean completed = false;
            Card match = CommonEngine.findCardByRankPreferringDenari(card.rank, GameManager.getInstance().cardsOnTheTable);
            if (match != null) {
                Combination combination = new Combination();
                combination.addCard(match);

                // If the hand holds the denari card of this rank, found by value comparison, the
                // capture is keyed to it. Example: holding the five of denari and another five,
                // with a five on the table, yields one entry, for the denari five.
                int cardFoundIndex = currentPlayer.handCards.indexOf(new Card(card.rank, Suit.DENARI), false);
                if (cardFoundIndex != -1) {
                    Card c = currentPlayer.handCards.get(cardFoundIndex);
                    moves.put(c, combination);
                } else {
                    moves.put(card, combination);
                }

                completed = true;
            }

            Array<Combination> sums = CommonEngine.findCardsByRankSum(card.rank, GameManager.getInstance().cardsOnTheTable);
            if (sums.size > 0) {
                // Skipped when a same-rank key already captures a single card, so a direct match
                // wins over a sum.
                if (!combinationNotValid(card.rank, moves)) {
                    sums.sort(); // uses Combination comparable interface
                    // After the ascending sort, peek returns the last and so greatest Combination.
                    moves.put(card, sums.peek());
                    completed = true;
                }
            }

            // Neither a match nor an allowed sum, so the card maps to an empty Combination, which
            // evaluate treats as a throw.
            if (!completed) {
                moves.put(card, new Combination());
            }
        }

        return moves;
    }

    // Stores the greatest sum capture for each hand card unless a same-rank single capture is
    // already in moves; it must follow checkMatch for that test to see the matches.
    private void checkSumMatch(Player currentPlayer, Array<Card> cardsOnTheTable, ArrayMap<Card, Combination> moves) {
        for (Card card : currentPlayer.handCards) {
            Array<Combination> sums = CommonEngine.findCardsByRankSum(card.rank, cardsOnTheTable);
            if (sums.size > 0) {
                if (!combinationNotValid(card.rank, moves)) {
                    sums.sort();  // uses Combination comparable interface
                    moves.put(card, sums.peek());
                }
            }
        }
    }

    /**
     * A combination is not valid if a card of the same rank already captures a single card
     *
     * @param rank card rank
     * @return if combination not valid
     */
    private boolean combinationNotValid(Rank rank, ArrayMap<Card, Combination> moves) {
        for (Card card : moves.keys()) {
            if (card.rank == rank && moves.get(card).getCards().size == 1) {
                return true;
            }
        }
        return false;
    }

    // Adds a single-card capture for each hand card with a same-rank card on the table, keyed to
    // the denari copy of that rank when the hand holds it.
    private void checkMatch(Player currentPlayer, Array<Card> cardsOnTheTable, ArrayMap<Card, Combination> moves) {
        for (Card card : currentPlayer.handCards) {
            Card match = CommonEngine.findCardByRankPreferringDenari(card.rank, cardsOnTheTable);
            if (match != null) {
                Combination combination = new Combination();
                combination.addCard(match);

                int cardFoundIndex = currentPlayer.handCards.indexOf(new Card(card.rank, Suit.DENARI), false);
                if (cardFoundIndex != -1) {
                    Card c = currentPlayer.handCards.get(cardFoundIndex);
                    moves.put(c, combination);
                } else {
                    moves.put(card, combination);
                }
            }
        }
    }

    // Sums rank points; an empty array gives 0.
    private int countTotalRankPoints(Array<Card> combination) {
        int total = 0;
        for (Card card : combination) {
            total += card.rank.getRankpoints();
        }
        return total;
    }
}
