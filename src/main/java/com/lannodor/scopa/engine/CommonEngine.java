package com.lannodor.scopa.engine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;

import java.util.Iterator;

/**
 * Common logic for computing game state stuff
 */
public class CommonEngine {

    private static final String TAG = "CommonEngine";

    /**
     * Primiera value of each rank. A rank missing from this map has no value, so primieraPoint and
     * assignPrimieraCardPoint must only ever see the ranks listed here.
     */
    protected static ArrayMap<Rank, Integer> pointsMap = new ArrayMap<>();

    static {
        pointsMap.put(Rank.SEVEN, 21);
        pointsMap.put(Rank.SIX, 18);
        pointsMap.put(Rank.ACE, 16);
        pointsMap.put(Rank.FIVE, 15);
        pointsMap.put(Rank.FOUR, 14);
        pointsMap.put(Rank.THREE, 13);
        pointsMap.put(Rank.DEUCE, 12);
        pointsMap.put(Rank.TEN, 10);
        pointsMap.put(Rank.NINE, 10);
        pointsMap.put(Rank.EIGHT, 10);
    }

    /**
     * Find all the cards with the same suit of the param, but with higher rank
     *
     * @return a possible empty array of cards
     */
    public static Array<Card> findCardsWithHigherRank(Card criteria, Array<Card> collection) {

        Array<Card> result = new Array<>();
        for (int i = 0; i < collection.size; i++) {

            Card ref = collection.get(i);
            if (isHigherAndWithSameSuit(ref, criteria)) {

                result.add(ref);
            }
        }
        return result;
    }

    private static boolean isHigherAndWithSameSuit(Card ref, Card criteria) {
        // Suits must be equal and rank points strictly greater, so a card of equal rank is not
        // returned.
        return (ref.suit == criteria.suit) && (ref.rank.getRankpoints() > criteria.rank.getRankpoints());
    }

    /**
     * Sets ref.chance to the share of the four cards of ref's rank that are not in the pooled
     * cards below. Only other.deck is taken from the opponent, not their hand. Two cards of that
     * rank found gives (4 - 2) / 4 = 0.5.
     */
    public static void countChance(Card ref, Array<Card> tableCards, Player pulling, Player other) {

        // Cards already seen: both decks, the puller's hand and the table. A card in several of
        // them is counted once per array.
        Array<Card> wholeDeck = new Array<>();
        wholeDeck.addAll(other.deck);
        wholeDeck.addAll(pulling.deck);
        wholeDeck.addAll(pulling.handCards);
        wholeDeck.addAll(tableCards);

        // get all the cards with the same rank of the ref that are in the wholeDeck, to exclude them from the deck
        Array<Card> cardsSameRankRef = CommonEngine.findCardsByRank(ref.rank, wholeDeck);

        // that's the chance we have
        double chance = (4 - cardsSameRankRef.size) / 4D;

        MyGdxGame.log(TAG, "Card:" + ref + " - chance:" + chance);

        ref.chance = chance;
    }

    /**
     * Find all the cards with the same suit of the param
     *
     * @return a possible empty array of cards
     */
    public static Array<Card> findCardsWithSameSuit(Suit semeCartaGiocata, Array<Card> tableDeck) {

        Array<Card> result = new Array<>();
        for (int i = 0; i < tableDeck.size; i++) {

            Card tableCard = tableDeck.get(i);
            if (tableCard.suit == semeCartaGiocata) {

                result.add(tableCard);
            }
        }
        return result;
    }

    /**
     * Find all the cards with the same rank of the param
     *
     * @return a possible empty array of cards
     */
    public static Array<Card> findCardsByRank(Rank rank, Array<Card> tableDeck) {

        Array<Card> result = new Array<>();
        for (int i = 0; i < tableDeck.size; i++) {

            Card tableCard = tableDeck.get(i);
            if (tableCard.rank == rank) {

                result.add(tableCard);
            }
        }
        return result;
    }

    /**
     * Card with match rank, preferring the denari one
     **/
    public static Card findCardByRankPreferringDenari(Rank rank, Array<Card> tableDeck) {
        Card card;

        // The lookup relies on Card.equals, so a temporary card stands in for the seven/denari
        // instance. The table's own instance is returned, not the temporary one.
        int indexOfCardDenari = tableDeck.indexOf(new Card(rank, Suit.DENARI), false);
        if (indexOfCardDenari != -1) {

            card = tableDeck.get(indexOfCardDenari);
        } else {

            Array<Card> list = findCardsByRank(rank, tableDeck);
            // Null when the table holds no card of this rank. Otherwise the first one in table
            // order.
            card = list.size > 0 ? list.first() : null;
        }
        return card;
    }

    /**
     * Returns the first card of the suit in array order, or null if there is none.
     */
    public static Card findCardBySuit(Suit suit, Array<Card> tableDeck) {

        for (int i = 0; i < tableDeck.size; i++) {

            Card card = tableDeck.get(i);
            if (card.suit == suit) {

                return card;
            }
        }
        return null;
    }

    @Deprecated
    public static Array<Array<Card>> findCardsPairByRankSum(Rank rank, Array<Card> tableDeck) {

        Array<Card> pair = new Array<>();
        Array<Array<Card>> result = new Array<>();

        // filter out all the rank superior to the rank refer
        Array<Card> lowerRanks = new Array<>();
        for (int i = 0; i < tableDeck.size; i++) {

            Card card = tableDeck.get(i);
            if (card.rank.getRankpoints() < rank.getRankpoints()) {

                lowerRanks.add(card);
            }
        }

        if (lowerRanks.size > 0) {

            result = new Array<>();
            // look for pairs that sum is equal to rank refer
            for (int i = 0; i < lowerRanks.size; i++) {

                Card byRank = null;

                if (lowerRanks.get(i).suit == Suit.DENARI) {

                    // try to find a card with the rank diff
                    int diff = rank.getRankpoints() - lowerRanks.get(i).rank.getRankpoints();
                    byRank = findCardByRank(diff, lowerRanks, lowerRanks.get(i));
                } else {

                    int sameRank = lowerRanks.get(i).rank.getRankpoints();
                    Card sameRankCard = findCardByRank(sameRank, lowerRanks, lowerRanks.get(i));
                    if (sameRankCard != null && sameRankCard.suit != Suit.DENARI) {
                    }
                }
                // Pairs are compared as unordered sets, so (a, b) and (b, a) count once.
                if (byRank != null && !findIfPairAlreadyAdded(result, lowerRanks.get(i), byRank)) {

                    pair.add(lowerRanks.get(i));
                    pair.add(byRank);

                    result.add(pair);
                    // A fresh array is needed because result keeps a reference to the one just
                    // added.
                    pair = new Array<>();
                }
            }
        }
        return result;
    }

    public static Array<Combination> findCardsByRankSum(Rank rank, Array<Card> tableDeck) {

        // build all the possible combination with size = 2
        Array<Combination> pairCombination = new Array<>();
        Array<Combination> result = new Array<>();

        // Builds every unordered pair of distinct table instances. Inner indices start at the
        // reference's own index, so each pair appears once. The last card is skipped as a
        // reference because it has no partner after it.
        for (int i = 0; i < tableDeck.size; i++) {

            Card refCard = tableDeck.get(i);

            // skip the card ref if is the last one
            if (tableDeck.peek() != refCard) {

                // shift to find the card coupled
                int index = tableDeck.indexOf(refCard, false);

                for (int j = index; j < tableDeck.size; j++) {

                    // exclude the same card
                    if (tableDeck.get(j) != refCard) {

                        Combination combination = new Combination();
                        combination.addCard(refCard);
                        combination.addCard(tableDeck.get(j));

                        pairCombination.add(combination);
                    }
                }
            }
        }

        // extend the combinations with further cards from the table
        for (int i = 0; i < pairCombination.size; i++) {

            // check if can be a 4-ples
            Array<Combination> foundSets = pairCombination.get(i).findAndAddCards(tableDeck);

            // add them to final list
            pairCombination.addAll(foundSets);
        }

        for (int i = 0; i < pairCombination.size; i++) {

            Combination combination = pairCombination.get(i);
            int sum = combination.getSum();
            // Only sums that exactly equal the played rank are kept. Combinations with the same
            // cards in a different order are kept once.
            if (!combinationAlreadyPresent(result, combination) && sum == rank.getRankpoints()) {

                result.add(combination);
            }
        }
        return result;
    }

    public static Array<Combination> findCardsByRankSum2(Rank rank, Array<Card> tableDeck) {

        // build all the possible combination with size = 2
        Array<Combination> pairCombination = new Array<>();
        Array<Combination> result = new Array<>();

        for (int i = 0; i < tableDeck.size; i++) {

            Card refCard = tableDeck.get(i);

            Combination combination = new Combination();
            combination.addCard(refCard);

            for (int j = 0; j < tableDeck.size; j++) {

                Card nextCard = tableDeck.get(j);
                if (nextCard == refCard) {

                    continue;
                }
                combination.addCard(nextCard);

                // if the sum of the new combination doesn't match the rank, go on
                if (combination.getSum() == rank.getRankpoints()) {

                    result.add(combination);
                    // if found a match, better to stop
                    break;
                } else if (combination.getSum() >= rank.getRankpoints()) {

                    // if sum is greater than the rank, discard
                    if (combination.getSum() > rank.getRankpoints()) {

                        combination.getCards().removeValue(nextCard, false);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Two combinations are equal when they have the same size and every card of the stored one is
     * found, by equals, in the candidate.
     */
    private static boolean combinationAlreadyPresent(Array<Combination> result, Combination combination) {

        for (int i = 0; i < result.size; i++) {

            Combination current = result.get(i);
            if (current.getCards().size == combination.getCards().size) {

                int found = 0;
                for (int j = 0; j < current.getCards().size; j++) {

                    Card card = current.getCards().get(j);
                    if (combination.getCards().contains(card, false)) {

                        found++;
                    }
                }
                if (found == current.getCards().size) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Excludes cardToExclude by identity. Among cards with these points, a denari card wins;
     * otherwise the first match is kept.
     */
    private static Card findCardByRank(int rank, Array<Card> tableDeck, Card cardToExclude) {

        Card result = null;
        for (int i = 0; i < tableDeck.size; i++) {

            Card card = tableDeck.get(i);
            if (card != cardToExclude && card.rank.getRankpoints() == rank) {

                if (result == null || card.suit == Suit.DENARI) {

                    result = card;
                }
            }
        }
        return result;
    }

    /**
     * Sum the rank of all the cards
     */
    private static int sumItems(Array<Card> arrayCards) {
        // An empty array sums to 0.
        int result = 0;
        for (int i = 0; i < arrayCards.size; i++) {

            result += arrayCards.get(i).rank.getRankpoints();
        }
        return result;
    }

    private static boolean findIfPairAlreadyAdded(Array<Array<Card>> pairs, Card card1, Card card2) {

        boolean result = false;
        for (int i = 0; i < pairs.size; i++) {

            Array<Card> pair = pairs.get(i);
            if (pair.contains(card1, false) && pair.contains(card2, false)) {

                result = true;
            }
        }
        return result;
    }

    /**
     * Keeps the highest-valued card of each suit and sums their values. For example, a seven in
     * every suit scores 4 × 21 = 84.
     */
    public static int primieraPoint(Array<Card> deck) {
        int result = 0;
        ArrayMap<Suit, Card> bestCards = new ArrayMap<>();
        for (int i = 0; i < deck.size; i++) {

            Card card = deck.get(i);
            assignPrimieraCardPoint(bestCards, card);
        }

        Iterator<Suit> iterator = bestCards.keys().iterator();
        // a card of every suit is needed
        if (bestCards.size < 4) {
            return 0;
        }
        while (iterator.hasNext()) {

            Suit suit = iterator.next();
            // sum the points
            result += pointsMap.get(bestCards.get(suit).rank);
        }

        return result;
    }

    private static void assignPrimieraCardPoint(ArrayMap<Suit, Card> primieraBest, Card card) {
        if (primieraBest.containsKey(card.suit)) {

            Card bestCard = primieraBest.get(card.suit);
            // Strictly greater, so on equal value the card seen first stays as the best of its
            // suit.
            if (pointsMap.get(card.rank) > pointsMap.get(bestCard.rank)) {

                primieraBest.put(card.suit, card);
            }
        } else {
            primieraBest.put(card.suit, card);
        }
    }
}
