package com.lannodor.scopa.engine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.lannodor.scopa.game.AbstractGameTable;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;

import java.util.Iterator;

/**
 * Handle all the logic involved in choosing which card to play
 */
public class GameEngine {

    private static final String TAG = "GameEngine";
    /**
     * Shared singleton. prepareGame must run before playCards, because the opponent field is read
     * by the chance counting.
     */
    private static GameEngine instance = new GameEngine();
    public AbstractGameTable gameTable;
    ChanceComparator chanceComparator = new ChanceComparator();
    CardRankComparator cardRankComparator = new CardRankComparator();
    private PlayerCom playerCom;
    private Player player;

    private GameEngine() {
    }

    public void prepareGame(Player player, PlayerCom com, AbstractGameTable gameTable) {

        this.player = player;
        this.playerCom = com;

        this.gameTable = gameTable;
    }

    public static GameEngine getInstance() {
        return instance;
    }

    public Array<Card> playCards(Player cpu, Array<Card> tableDeck) {
        Array<Card> result = new Array<>();

        // add all the match
        ArrayMap<Card, Combination> cardsWithMatch = new ArrayMap<>();

        // With nothing on the table, nothing can be captured. The returned array stays empty and
        // only the card to play is set.
        if (tableDeck.size == 0) {
            // no card on the table: choose the card to play by its chance
            for (Card cpuCard : cpu.handCards) {

                CommonEngine.countChance(cpuCard, tableDeck, cpu, player);
            }
            // sort by less chance to count, so higher chance to sweep
            cpu.handCards.sort(chanceComparator);

            // The card played is the first one after sorting by chanceComparator.
            cpu.setPulled(cpu.handCards.first());
            return result;
        }

        // The order matters. checkMatch runs before checkSumMatch so that combinationNotValid can
        // see the single-card captures and block sums for the same rank. ArrayMap.put replaces the
        // value of an existing key, so a later check overrides an earlier one for the same hand
        // card.
        check7Denari(cpu, tableDeck, cardsWithMatch);

        checkMatch(cpu, tableDeck, cardsWithMatch);

        checkSumMatch(cpu, tableDeck, cardsWithMatch);

        // choose the best card
        if (cardsWithMatch.size > 0) {

            if (cardsWithMatch.size > 1) {

                // pick the combination with the highest rank
                Card bestCard = null;
                Combination best = null;
                Iterator<Card> iterator = cardsWithMatch.keys().iterator();
                while (iterator.hasNext()) {

                    Card match = iterator.next();
                    Combination bestMatch = cardsWithMatch.get(match);
                    // The hand card is added so findGameState can evaluate the whole capture. It
                    // is removed again from the chosen combination below.
                    bestMatch.addCard(match);

                    bestMatch.findGameState(tableDeck, cpu, player);

                    // A strictly greater rank is required, so on a tie the first key in map order
                    // is kept.
                    if (best == null || bestMatch.getRank() > best.getRank()) {

                        best = bestMatch;
                        bestCard = match;
                    }
                }

                cpu.setPulled(bestCard);
                best.getCards().removeValue(bestCard, false);

                result.addAll(best.getCards());
            } else {

                cpu.setPulled(cardsWithMatch.firstKey());
                cardsWithMatch.firstValue().findGameState(tableDeck, cpu, player);
                result.addAll(cardsWithMatch.firstValue().getCards());
            }

            // the state of the take the CPU chose
            Combination combination = cardsWithMatch.get(cpu.getPulled());
            if (combination.state == AbstractGameTable.GAME_STATES.IN_TABLE_MIN_10) {

                // For example, a residualRank of 4 gives 11 − 4 = 7. Hand cards above that rank
                // are then searched for.
                int rankResidual = 11 - combination.residualRank;
                // get all card that can sweep this combination
                Array<Card> residualRankCards = CommonEngine.findCardsWithHigherRank(new Card(Rank.findForInt(rankResidual)), cpu.handCards);
                // This only applies when more than one such card is held. A card that is not
                // already a capture key is then played instead, and nothing is taken.
                if (residualRankCards.size > 1) {

                    for (Card residualRankCard : residualRankCards) {

                        // check if this card is different from those present in matches
                        if (!cardsWithMatch.containsKey(residualRankCard)) {

                            // The CPU is pulling the residual card of the combination
                            cpu.setPulled(residualRankCard);

                            return new Array<>();
                        }
                    }
                }
            }
        } else {
            result = new Array<>();
            cpu.setPulled(chooseBestCardToPull(tableDeck, cpu));
        }

        return result;
    }

    @Deprecated
    public Array<Card> takeCards(Card cardPulled, Array<Card> tableDeck) {
        Array<Card> result = new Array<>();

        Card card = CommonEngine.findCardByRankPreferringDenari(cardPulled.rank, tableDeck);
        if (card == null) {

            Array<Combination> byRankSum = CommonEngine.findCardsByRankSum(cardPulled.rank, tableDeck);
            if (byRankSum.size > 0) {

                byRankSum.sort();
                result = byRankSum.peek().getCards();
            }
        } else {

            result.add(card);
        }
        return result;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public PlayerCom getPlayerCom() {
        return playerCom;
    }

    public void setPlayerCom(PlayerCom playerCom) {
        this.playerCom = playerCom;
    }

    /**
     * Discards both players. gameTable is left as it was.
     */
    public void reset() {

        this.playerCom = new PlayerCom("com");
        this.player = new Player("player");

    }

    // logica di scelta della prossima carta
    private Card chooseBestCardToPull(Array<Card> tableDeck, Player me) {

        Card result = null;

        // The sort order puts the highest rank last, which is why peek is used.
        me.handCards.sort(cardRankComparator);
        // card with the higher rank
        Card highestRankCard = me.handCards.peek();

        // compute actual point
        int actualPoint = 0;
        for (Card tableCard : tableDeck) {

            actualPoint += tableCard.rank.getRankpoints();
        }
        // Zero only when the table cards carry no points, for example when the table is empty.
        if (actualPoint == 0) {

            // try to check if the card is the final (chance is 1)
            for (int i = me.handCards.size - 1; i >= 0; i--) {

                // Scans from the highest rank down and returns the first card whose rank scores a
                // chance of 1. The dummy card has no suit, so the hand card's own chance is left
                // untouched.
                Card myCard = me.handCards.get(i);
                // build a dummy card to find the chance
                Card check = new Card(Rank.findForInt(myCard.rank.getRankpoints() + actualPoint), null);
                CommonEngine.countChance(check, tableDeck, me, player);
                if (check.chance == 1d) {

                    return myCard;
                }
            }

            // if no cards found, choose the highest chance
            me.handCards.sort(chanceComparator);
            // When no card scores a chance of 1, this falls back to the first card in
            // chanceComparator order.
            result = me.handCards.first();
        } else if (actualPoint <= 10 || highestRankCard.equals(new Card(Rank.SEVEN, Suit.DENARI))) {

            // assign chance to each card
            for (int i = me.handCards.size - 1; i >= 0; i--) {

                CommonEngine.countChance(me.handCards.get(i), tableDeck, me, player);
            }

            me.handCards.sort(chanceComparator);
            // try the card with the highest chance to fit the game
            if (me.handCards.first().chance == 1d) {

                result = me.handCards.first();
            } else {

                // find the card that takes the table sum just over 10
                Card bestChoice = bestCardOver10(me.handCards, actualPoint);

                if (bestChoice == null) {

                    result = me.handCards.first();
                } else {

                    result = bestChoice;
                }
            }
        } else {

            // try to sweep or pull the highest card
            result = highestRankCard;
        }
        return result;
    }

    /*
    Find the card that brings the table sum over 10 by the smallest margin
     */
    private Card bestCardOver10(Array<Card> handCards, int actualPoint) {
        Card result = null;
        for (Card card : handCards) {

            int points = card.rank.getRankpoints();
            if (points + actualPoint > 10) {

                if (result == null || card.rank.getRankpoints() + actualPoint - 10 < result.rank.getRankpoints() + actualPoint - 10) {

                    result = card;
                }
            }
        }
        return result;
    }

    private void checkSumMatch(Player cpu, Array<Card> tableDeck, ArrayMap<Card, Combination> matches) {

        for (Card card : cpu.handCards) {

            // look for all the cards summing up the criteria
            Array<Combination> foundList = CommonEngine.findCardsByRankSum(card.rank, tableDeck);

            // A sum capture is recorded only when no single-card capture of the same rank has
            // already been recorded.
            if (foundList.size > 0 && !combinationNotValid(card.rank, matches)) {

                // Sorted with the natural order of Combination, and the last one is taken.
                foundList.sort();
                matches.put(card, foundList.peek());
            }
        }
    }

    private boolean combinationNotValid(Rank rank, ArrayMap<Card, Combination> matches) {

        boolean result = false;
        ArrayMap.Keys<Card> keys = matches.keys();

        for (Card key : keys) {

            if (key.rank == rank && matches.get(key).getCards().size == 1) {

                result = true;
            }
        }

        return result;
    }

    private void checkMatch(Player cpu, Array<Card> tableDeck, ArrayMap<Card, Combination> matches) {

        for (Card card : cpu.handCards) {

            Card cardMatchingRank = CommonEngine.findCardByRankPreferringDenari(card.rank, tableDeck);

            if (cardMatchingRank != null) {

                Combination combination = new Combination();
                combination.addCard(cardMatchingRank);

                // find if other card with the same rank but denari is present

                int denariCardIndex = cpu.handCards.indexOf(new Card(card.rank, Suit.DENARI), false);

                if (denariCardIndex != -1) {
                    matches.put(cpu.handCards.get(denariCardIndex), combination);
                } else {

                    matches.put(card, combination);
                }
            }
        }
    }

    private void check7Denari(Player cpu, Array<Card> tableDeck, ArrayMap<Card, Combination> matches) {

        // check the 7 denari on table
        if (tableDeck.contains(new Card(Rank.SEVEN, Suit.DENARI), false)) {

            // check if a seven is in hand. if so, add it to all match
            Array<Card> byRank = CommonEngine.findCardsByRank(Rank.SEVEN, cpu.handCards);
            if (byRank.size > 0) {

                Combination combination = new Combination();
                // The table's own seven/denari instance is stored, found through equals. Any seven
                // in hand can take it.
                combination.addCard(tableDeck.get(tableDeck.indexOf(new Card(Rank.SEVEN, Suit.DENARI), false)));

                // get first card, any would be good
                matches.put(byRank.first(), combination);
            }
        }
    }

    private Object getTableRank() {
        return null;
    }
}
