/*
 * Experimental helper that chooses which card to play from a hand in scopa, reading the table from
 * GameManager. choiceCardToPull returns the only card when the hand has one, hands the work to
 * findBestCardToPull when the table has cards, and returns null otherwise. The search methods
 * print what they find to standard output.
 */
package com.lannodor.scopa.test.ai;

import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Card;

public class GameAI {

    /**
     * Captured once in the constructor, so it follows later changes to the same Array but not a
     * later reassignment of cardsOnTheTable.
     */
    Array<Card> cardsTable;
    public GameAI(){
        this.cardsTable = GameManager.getInstance().cardsOnTheTable;
        System.out.println("cardsTable = " + cardsTable);
    }

    public Card choiceCardToPull(Array<Card> handCards) {
        System.out.println("handCards = " + handCards);
        if (handCards.size == 1) {
            return handCards.first();
        } else if (cardsTable.size > 0) {
            return findBestCardToPull(handCards);
        }
        return null;
    }

    /**
     * Prints how many cards each hand card could take, as reported by countCardsCanTake, and then
     * returns null.
     */
    private Card findBestCardToPull(Array<Card> handCards) {

        for (Card handCard : handCards) {
            int canTake = countCardsCanTake(handCard);

            System.out.println("WITH = " + handCard + " can take " + canTake + "cards");
        }
        return null;
    }

    /**
     * Returns 1 at the first table card of the same rank; a hand card that outranks a table card
     * runs the sum search for its own rank points but still returns 0.
     */
    private int countCardsCanTake(Card handCard) {
        for (Card tableCard : cardsTable) {
            if (handCard.rank == tableCard.rank) return 1;
            if (isHigher(handCard, tableCard)) {
                findCardsBySum(handCard.rank.getRankpoints());
            }
        }
        return 0;
    }

    /**
     * Single greedy pass over the table that keeps a running sum, drops any card that would
     * overshoot and records a match when the sum hits the target. Example: with a target of 7 and
     * table points 3, 5, 4, the sum goes 3, then 8 (over, back to 3), then 7, which is recorded.
     * Only slot 0 of combination is ever written.
     */
    public void findCardsBySum(int target) {
        Array<Card[]> combinations = new Array<>();
        Card[] combination = new Card[this.cardsTable.size];
        int sum = 0;
        for (Card value : this.cardsTable) {
            sum = sum + value.rank.getRankpoints();
            combination[0] = value;
            // try to check if the sum reaches the target
            if (sum > target) {
                sum = sum - value.rank.getRankpoints();
                combination[0] = null;
            } else if (sum == target) {
                System.out.println("target = " + target + "combinations = " + combination);
                combinations.add(combination);
                combination[0] = null;
            }
        }
    }

    private boolean isLower(Card lower, Card higher) {
        return lower.rank.getRankpoints() < higher.rank.getRankpoints();
    }

    private boolean isHigher(Card lower, Card higher) {
        return lower.rank.getRankpoints() > higher.rank.getRankpoints();
    }

}
