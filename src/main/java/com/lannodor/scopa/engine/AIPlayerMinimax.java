/*
 * Chooses a play for a player by building each hand card's capture or throw and scoring every one
 * directly with evaluate, returning the highest. Moves come from single-card matches first, then
 * sum captures no same-rank single match blocks, then throws for cards left over. evaluate adds or
 * subtracts weights for denari, sevens and sixes depending on whether cards are taken or thrown.
 * On levels other than EASY it gives a bonus when rem reaches zero, and for players whose name
 * contains "com" it checks the points left on the table against cards gathered by createHistory.
 * Results are {Integer score, Combination}, whose key is the card to play.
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
 * AI player that evaluates every available move and picks the best scoring one
 */
@SuppressWarnings({"unchecked", "SingleStatementInBlock", "rawtypes"})
public class AIPlayerMinimax extends AIPlayer {
    private static final String TAG = AIPlayerMinimax.class.getSimpleName();
    Card[] handsCard;
    @SuppressWarnings("UnusedDeclaration")
    Combination move;
    // Maps each playable hand card to its planned capture and is rebuilt by every call to move; an
    // empty Combination is a throw.
    ArrayMap<Card, Combination> moves;
    // Set at the start of move; evaluate reads its name and createHistory its hand, so both need
    // move to run first.
    Player currentPlayer = null;
    Card[] cards;
    // Known cards (this hand, the table and every player's deck), rebuilt by each createHistory
    // call.
    Array<Card> history;

    // A lone move is returned with score 0 and no evaluation. Otherwise each move gets its key and
    // score stored on its Combination and the first strictly highest in map order wins.
    @Override
    public Object[] move(Player player) {

        currentPlayer = player;
        moves = generateMoves(player);

        Card bestCard;
        int bestScore;
        Object[] best = new Object[2];
        if (moves.size == 1) {
            bestScore = 0;
            Combination entry = moves.entries().iterator().next().value;
            entry.key = moves.entries().iterator().next().key;
            best[0] = bestScore;
            best[1] = entry;
        } else {
            // With no moves, or none scoring above -1000, both result slots stay null.
            bestScore = -1000;
            bestCard = null;

            for (Card card : moves.keys()) {
                Combination move = moves.get(card);
                // key must be set first because evaluate scores the played card through it.
                move.key = card;
                move.score = evaluate(move);

                if (move.score > bestScore) {
                    bestCard = move.key;
                    bestScore = move.score;
                }
            }
            if (bestCard != null) {
                best[0] = bestScore;
                best[1] = moves.get(bestCard);
            }

            MyGdxGame.log(TAG, "best = " + moves.get(bestCard));

        }
        return best;
    }

    // Depth 0 evaluates the given move; higher depths scan every entry of cards one level down and
    // keep the strictly highest score with its Combination.
    private Object[] minimax(int depth, Combination move) {
        int bestScore;

        if (depth == 0) {
            bestScore = evaluate(move);
        } else {
            bestScore = -1000;
            Combination best = null;

            for (Card card : cards) {
                Combination move2 = moves.get(card);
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

    /**
     * EVALUATE THE MOVE
     *
     * @param cmb combination
     * @return the score
     */
    private int evaluate(Combination cmb) {

        // A throw has no captured cards, so it starts at 1 and every weight then subtracts.
        int score = cmb.getCards().size + 1;

        // Seven of denari counts three times: +1 as denari, +1 as a seven and +10 more, 12 in all.
        // Example: taking it with another seven scores 2 + 12 + 1 = 15.
        for (Card c : cmb.getCards()) {

            if (c.suit == Suit.DENARI) {
                score = updateScore(score, cmb, 1);
            }
            if (c.rank == Rank.SEVEN || c.rank == Rank.SIX) {
                score = updateScore(score, cmb, 1);
            }
            if (c.rank == Rank.SEVEN && c.suit == Suit.DENARI) {
                score = updateScore(score, cmb, 10);
            }
        }
        // The played card gets the same weights, so throwing the seven of denari gives 1 - 12 =
        // -11.
        if (cmb.key.suit == Suit.DENARI) {
            score = updateScore(score, cmb, 1);
        }
        if (cmb.key.rank == Rank.SEVEN || cmb.key.rank == Rank.SIX) {
            score = updateScore(score, cmb, 1);
        }
        if (cmb.key.rank == Rank.SEVEN && cmb.key.suit == Suit.DENARI) {
            score = updateScore(score, cmb, 10);
        }
        /**
         * If Preference.LEVEL = EASY just check score
         */
        if (MyGdxGame.preferences.getLevel() == PreferencesInt.Level.EASY) {
            return score;
        }

        int rem;
        int tablePoints;
        int cardPoints;
        // rem subtracts taken cards, or the thrown card, from the table; totalPoints is what the
        // table holds after the move. Example: throwing a 4 on a 2 and 3 gives rem 1, totalPoints 9;
        // taking the 3 with a 3 from a 2 and 3 gives rem 2, totalPoints 2.
        if (cmb.getCards().size > 0) {
            rem = countTotalRankPoints(GameManager.getInstance().cardsOnTheTable) - countTotalRankPoints(cmb.getCards());
            tablePoints = countTotalRankPoints(GameManager.getInstance().cardsOnTheTable);
            // cardPoints is negative for a capture, so totalPoints equals rem there; they differ
            // only for a throw, where rem subtracts the thrown card and totalPoints adds it.
            cardPoints = -countTotalRankPoints(cmb.getCards());
        } else {
            rem = countTotalRankPoints(GameManager.getInstance().cardsOnTheTable) - cmb.key.rank.getRankpoints();
            tablePoints = countTotalRankPoints(GameManager.getInstance().cardsOnTheTable);
            cardPoints = cmb.key.rank.getRankpoints();
        }

        int totalPoints = tablePoints + cardPoints;

        // rem is 0 when a capture takes the whole table total or a thrown card's points equal it;
        // both add 20 and skip the later checks.
        if (rem == 0) {
            score += 20;
            return score;
        }

        // only computer players go on with the history based score prediction
        if (!currentPlayer.getName().contains("com")) return score;

        // Counts known cards worth exactly totalPoints: 4 leaves the score, 3 costs 5, any other
        // count costs 10. Example: throwing a 3 on a 4 leaves 7, and two known 7-point cards cost
        // 10.
        if (totalPoints < 11) {

            // Rebuilt on each evaluate that reaches here, so it reflects the table and decks at
            // call time.
            createHistory();

            int count = 0;
            for (Card val : history) {
                if (val.rank.getRankpoints() == totalPoints) {
                    count += 1;
                }
            }
            if (count == 4) {
                score += 0;
            } else if (count == 3) {
                score -= 5;
            } else {
                score -= 10;
            }
        }

        MyGdxGame.log(TAG, "--> evaluate combination = " + cmb + " :: score= " + score);

        return score;
    }

    // Needs currentPlayer from move; gathers the hand, the table and every player's deck into
    // history.
    private void createHistory() {
        history = new Array<Card>();
        history.addAll(currentPlayer.handCards);
        history.addAll(GameManager.getInstance().cardsOnTheTable);
        for (Player player : GameManager.getInstance().players) {
            history.addAll(player.deck);
        }
    }

    // Example: score 3 with 10 points becomes 13 for a capture or -7 for a throw.
    private int updateScore(int score, Combination cmb, int points) {
        if (cmb.getCards().size > 0) {
            score = score + points;
        } else {
            score = score - points;
        }
        return score;
    }

    // Makes three passes over the hand, each put replacing any earlier value for the same key; the
    // last pass also gives unmatched cards an empty Combination.
    private ArrayMap<Card, Combination> generateMoves(Player currentPlayer) {
        ArrayMap<Card, Combination> moves = new ArrayMap<Card, Combination>();

        /** first check match */
        checkMatch(currentPlayer, GameManager.getInstance().cardsOnTheTable, moves);

        /** second check sum */
        checkSumMatch(currentPlayer, GameManager.getInstance().cardsOnTheTable, moves);

        /** card hands */
        for (Card card : currentPlayer.handCards) {
            boolean completed = false;
            Card match = CommonEngine.findCardByRankPreferringDenari(card.rank, GameManager.getInstance().cardsOnTheTable);
            if (match != null) {
                Combination combination = new Combination();
                combination.addCard(match);

                // A same-rank denari card in hand takes the capture. Example: holding the five of
                // denari and another five, with a five on the table, leaves one entry, for the
                // denari five.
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
                // A same-rank single capture already in moves blocks the sum, so a direct match
                // wins.
                if (!combinationNotValid(card.rank, moves)) {
                    sums.sort(); // uses Combination comparable interface
                    // peek takes the last, greatest Combination after the ascending sort.
                    moves.put(card, sums.peek());
                    completed = true;
                }
            }

            // No capture was recorded, so the card is offered as a throw.
            if (!completed) {
                moves.put(card, new Combination());
            }
        }

        return moves;
    }

    // Must run after checkMatch so combinationNotValid sees the single-card matches.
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
     * @param rank CARD RANK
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

    // Adds a single-card capture per hand card with a same-rank table card, keyed to the denari
    // copy of that rank when the hand holds it.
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
