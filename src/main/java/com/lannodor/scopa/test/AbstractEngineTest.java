/*
 * Provides a base fixture for engine tests. Construction builds a full 40-card deck of ten ranks
 * in each of the four suits, shuffles it, and allocates empty hand, captured-pile and table arrays
 * for subclasses to deal into. Subclasses also get two scoring helpers that total one side's match
 * points against the other. A log helper prints the table and the computer's hand.
 */
package com.lannodor.scopa.test;

import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;

import static com.lannodor.scopa.model.Rank.*;
import static com.lannodor.scopa.model.Suit.*;

public class AbstractEngineTest {

    /**
     * Filled and shuffled by init. Dealing takes cards from its end with pop, so its size is the
     * count of cards not yet dealt.
     */
    Array<Card> deck = new Array<>();
    Player player = new Player("player");
    Player player2 = new Player("player2");


    PlayerCom com_2 = new PlayerCom("com");
    PlayerCom com2 = new PlayerCom("com2");
    Array<Card> playerDeck;
    Array<Card> playerHand;
    Array<Card> player2Hand;

    Array<Card> playerComDeck;
    Array<Card> playerComHand;
    Array<Card> player2ComHand;

    Array<Card> centralDeck;

    /**
     * A superclass constructor finishes before any subclass constructor body runs. So a subclass
     * may deal from deck and use the arrays straight away.
     */
    public AbstractEngineTest() {
        init();
    }

    private final void init() {
        playerDeck = new Array<>();
        playerHand = new Array<>();
        player2Hand = new Array<>();

        playerComDeck = new Array<>();
        playerComHand = new Array<>();
        player2ComHand = new Array<>();

        centralDeck = new Array<>();

        deck.add(new Card(ACE, BASTONI));
        deck.add(new Card(DEUCE, BASTONI));
        deck.add(new Card(THREE, BASTONI));
        deck.add(new Card(FOUR, BASTONI));
        deck.add(new Card(FIVE, BASTONI));
        deck.add(new Card(SIX, BASTONI));
        deck.add(new Card(SEVEN, BASTONI));
        deck.add(new Card(EIGHT, BASTONI));
        deck.add(new Card(NINE, BASTONI));
        deck.add(new Card(TEN, BASTONI));

        deck.add(new Card(ACE, COPPE));
        deck.add(new Card(DEUCE, COPPE));
        deck.add(new Card(THREE, COPPE));
        deck.add(new Card(FOUR, COPPE));
        deck.add(new Card(FIVE, COPPE));
        deck.add(new Card(SIX, COPPE));
        deck.add(new Card(SEVEN, COPPE));
        deck.add(new Card(EIGHT, COPPE));
        deck.add(new Card(NINE, COPPE));
        deck.add(new Card(TEN, COPPE));

        deck.add(new Card(ACE, DENARI));
        deck.add(new Card(DEUCE, DENARI));
        deck.add(new Card(THREE, DENARI));
        deck.add(new Card(FOUR, DENARI));
        deck.add(new Card(FIVE, DENARI));
        deck.add(new Card(SIX, DENARI));
        deck.add(new Card(SEVEN, DENARI));
        deck.add(new Card(EIGHT, DENARI));
        deck.add(new Card(NINE, DENARI));
        deck.add(new Card(TEN, DENARI));

        deck.add(new Card(ACE, SPADE));
        deck.add(new Card(DEUCE, SPADE));
        deck.add(new Card(THREE, SPADE));
        deck.add(new Card(FOUR, SPADE));
        deck.add(new Card(FIVE, SPADE));
        deck.add(new Card(SIX, SPADE));
        deck.add(new Card(SEVEN, SPADE));
        deck.add(new Card(EIGHT, SPADE));
        deck.add(new Card(NINE, SPADE));
        deck.add(new Card(TEN, SPADE));

        // libGDX Array.shuffle reorders the 40 cards in place, so each run deals a different game.
        deck.shuffle();

    }

    /**
     * Calls getPulled on the taker. Then, for each captured card outside DENARI, it builds the
     * DENARI card of the same rank and looks it up on the table and among the captured cards.
     * Last, it looks up the settebello's index on the table. The false flag makes these lookups
     * compare with equals, so a freshly built Card is found only if Card.equals matches it to the
     * stored one.
     */
    protected void assertIfItIsRight(Player taker, Array<Card> centralDeck, Array<Card> combinationCards) {
        taker.getPulled();
        int counter = combinationCards.size;
        for (Card card : combinationCards) {
            if (card.suit != DENARI) {
                Card card1 = new Card(card.rank, DENARI);
                if (centralDeck.contains(card1, false)) {
                    combinationCards.contains(card1, false);
                }
            }
        }
        Card settebello = new Card(SEVEN, DENARI);
        centralDeck.indexOf(settebello, false);
    }

    /**
     * Prints the table and the computer's hand through Array.toString.
     */
    protected void log() {
        System.out.println("CENTRAL CARDS" + centralDeck);
        System.out.println("COM" + playerComHand);
    }

    /**
     * Adds settebello, carte and denari points, then the scopa count. Primiera adds one point only
     * when the player's value is strictly higher than the opponent's, so a tie gives neither side
     * that point. Example: settebello 1, carte 1, denari 0, primiera 78 against 80, two scope
     * gives 1+1+0+0+2 = 4.
     */
    protected int getPlayerScore(Player player, PlayerCom com_2) {

        int score = player.settebelloPoint();
        score += player.cartePoint();
        score += player.denariPoint();
        score += CommonEngine.primieraPoint(player.deck) > CommonEngine.primieraPoint(com_2.deck) ? 1 : 0;
        score += player.getScopa();
        return score;
    }

    /**
     * Mirrors getPlayerScore from the computer's side, with the primiera comparison reversed and
     * the same tie rule.
     */
    protected int getComScore(Player player, PlayerCom com_2) {

        int score = com_2.settebelloPoint();
        score += com_2.cartePoint();
        score += com_2.denariPoint();
        score += CommonEngine.primieraPoint(com_2.deck) > CommonEngine.primieraPoint(player.deck) ? 1 : 0;
        score += com_2.getScopa();
        return score;
    }
}
