/*
 * Sets up one fixed position and asks AIPlayerMinimax for a move from it, with main reaching the
 * scenario through the constructor. The position is three COPPE cards in a player's hand and four
 * cards on the table, stored in the GameManager.
 */
package com.lannodor.scopa.test;

import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.engine.AIPlayerMinimax;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;

public class AIPlayerMinimaxTest {

    Array<Card> deck = new Array<>();
    Player player = new Player("player");
    PlayerCom com_2 = new PlayerCom("com");
    Array<Card> playerDeck;
    Array<Card> playerHand;
    Array<Card> playerComDeck;
    Array<Card> playerComHand;
    Array<Card> centralDeck;

    /**
     * Runs the scenario during construction, so main only has to create the object.
     */
    AIPlayerMinimaxTest() {
        test();
    }

    public void test() {
        GameManager gameManager = GameManager.getInstance();
        // This local player is the one given the hand and passed to the AI. It shadows the field
        // of the same name.
        Player player = new Player("player");
        Array<Card> playerHand = new Array<>();
        playerHand.add(new Card(Rank.SEVEN, Suit.COPPE));
        playerHand.add(new Card(Rank.SIX, Suit.COPPE));
        playerHand.add(new Card(Rank.FIVE, Suit.COPPE));
        player.handCards = playerHand;
        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.FIVE, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.SIX, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.ACE, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.SEVEN, Suit.SPADE));
        // The table goes to the GameManager rather than to move as an argument, so it is assigned
        // before the AI is created and called.
        gameManager.cardsOnTheTable = cardsOnTheTable;

        AIPlayerMinimax ai = new AIPlayerMinimax();
        ai.move(player);
    }

    public static void main(String[] args){
        new AIPlayerMinimaxTest();
    }
}
