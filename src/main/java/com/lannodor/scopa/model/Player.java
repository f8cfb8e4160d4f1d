/*
 * Holds one participant's hand, captured pile and scopa count, and places hand cards at screen
 * destinations looked up by slot index in a coordinate map. setHandCards and setHandCard both go
 * through setPosition, so coordinates must be set before any hand card is placed. The two-argument
 * constructor or setCoordinates sets them, while the one-argument constructor leaves them null.
 * Captured cards enter the pile two at a time through addToDeck, and the three point methods score
 * that pile.
 */
package com.lannodor.scopa.model;

import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.ai.msg.Telegraph;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

public class Player implements Telegraph {

    public static int PULL = 0;
    public Array<Card> handCards;
    public Array<Card> CommonEngine;
    public Array<Card> deck;
    private Card pulled;
    private int scopa = 0;
    /**
     * Maps a slot index to an {x, y} pair; setPosition reads entries 0 and 1, so each index used
     * for a hand card needs an entry here.
     */
    private ObjectMap<Integer, int[]> coordinates;
    private String name;

    public Player(String name) {
        deck = new Array<>();
        this.name = name;
    }

    public Player(ObjectMap<Integer, int[]> coordinates, String name) {
        deck = new Array<>();
        this.coordinates = coordinates;
        this.name = name;
    }

    /**
     * Appends both cards to the captured pile and marks each as lying there; each call adds
     * exactly two cards.
     */
    public void addToDeck(Card card1, Card card2) {
        deck.add(card1);
        card1.whereIam = Card.DECK_PLAYER;
        deck.add(card2);
        card2.whereIam = Card.DECK_PLAYER;
    }


    /**
     * Gives slot indices 0, 1, 2… in iteration order, sets each card's destination and keeps the
     * passed array reference as the hand. Only a player named exactly "player" gets clickable
     * cards; the others keep whatever clickable value the cards already had.
     */
    public void setHandCards(Array<Card> HandCards) {
        int index = 0;

        for (Card card : HandCards) {
            if (this.getName().equals("player")) {
                card.clickable = true;
            }
            card.position = index;
            setPosition(card, index);
            index += 1;
        }
        handCards = HandCards;
    }

    /**
     * Throws NullPointerException if coordinates is null or has no entry for index.
     */
    public void setPosition(Card newCard, int index) {
        newCard.destinationX = coordinates.get(index)[0];
        newCard.destinationY = coordinates.get(index)[1];
    }

    /**
     * One point when the pile holds at least six DENARI cards: five gives 0, six gives 1.
     */
    public int denariPoint() {
        int denari = 0;
        for (Card card : deck) {
            if (card.suit == Suit.DENARI) {
                denari++;
            }
        }
        if (denari > 5) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * One point for more than 20 captured cards: 20 gives 0, 21 gives 1.
     */
    public int cartePoint() {
        if (deck.size > 20) return 1;
        return 0;
    }

    public int settebelloPoint() {
        // Array.contains with identity false compares with equals, so this new probe card matches
        // only if Card.equals compares rank and suit.
        if (deck.contains(new Card(Rank.SEVEN, Suit.DENARI), false)) return 1;
        return 0;
    }

    /**
     * Unlike setHandCards, this always makes the card clickable and appends it to the existing
     * hand, so handCards must already be set.
     */
    public void setHandCard(Card card, int index) {
        card.position = index;
        card.clickable = true;
        setPosition(card, index);
        handCards.add(card);
    }

    public ObjectMap<Integer, int[]> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(ObjectMap<Integer, int[]> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public boolean handleMessage(Telegram telegram) {
        int message = telegram.message;
        return false;
    }


    public Card pull() {
        return null;
    }

    public void addScopaPoint() {
        scopa++;
    }

    public int getScopa() {
        return scopa;
    }


    public Card getPulled() {
        return pulled;
    }

    public void setPulled(Card pulled) {
        this.pulled = pulled;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
