/*
 * Plays one full automated four-player match in which every seat, human or computer, is moved by
 * the same AI4PlayerMinimax instance, and prints each move and the final scores. The constructor
 * runs the match at once: it creates the four players, shares centralDeck with GameManager as the
 * table, deals ten cards to each hand, and then plays ten rounds in the fixed order com_2, player,
 * com2, player2. Captures by com_2 and com2 go into com_2's pile and captures by player and
 * player2 go into player's pile, so the two piles act as team piles. The table, the hands and the
 * inherited deck are shared mutable arrays that every turn changes in place.
 */
package com.lannodor.scopa.test;

import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.engine.AI4PlayerMinimax;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;

/**
 * Classe di test Authomatica.
 */
public class EngineTest4Players extends AbstractEngineTest {

    private static final String TAG = "EngineTest4Players";
    /**
     * Counts the turns after which the table was left empty, across all four seats, and is printed
     * only as a match total.
     */
    private int scope;
    /**
     * Set only by initTest and used only by test1 and test2; runMatch uses its own local AI
     * instance.
     */
    AI4PlayerMinimax ai;

    public static void main(String[] args) {
        new EngineTest4Players();
    }

    EngineTest4Players() {
        runMatch();
    }

    private void runMatch() {
        player = new Player("player");
        player2 = new Player("player2");
        com_2 = new PlayerCom("com");
        com2 = new PlayerCom("com2");
        // Only player and com_2 are registered with the manager; player2 and com2 exist only
        // inside this test.
        GameManager.getInstance().players.add(player);
        GameManager.getInstance().players.add(com_2);
        // The manager's table becomes the same Array object that the loop below adds to and
        // removes from, so anything that reads cardsOnTheTable sees each move as it happens.
        GameManager.getInstance().cardsOnTheTable = centralDeck;
        AI4PlayerMinimax ai4Player = new AI4PlayerMinimax();

        initHandCards();

        System.out.println("-------------------------------------------------");
        System.out.println("---------------- START MATCH ---------------------");
        System.out.println("-------------------------------------------------");
        // Records which team made the most recent capture, and so which pile collects the cards
        // still on the table when play ends.
        boolean comTookLast = false;
        // Each round plays one card from each of the four ten-card hands, so ten rounds empty
        // every hand.
        for (int round = 0; round < 10; round++) {
            System.out.println("----------------> start round " + (round + 1));
            System.out.println("centralDeck = " + centralDeck);
            // com
            Object[] result = ai4Player.move(com_2);
            // Index 1 of the move result holds the chosen Combination: its key is the card played
            // from the hand and getCards() lists the table cards it captures, which is empty when
            // nothing is taken.
            Combination combination = (Combination) (result[1]);
            Array<Card> take = combination.getCards();
            Card pull = combination.key;
            System.out.println("com pull ---> " + pull);
            System.out.println("com take ---> " + take);
            // With identity set to false, removeValue matches by equals rather than by reference,
            // so an equal Card held by the combination still removes the hand's copy.
            com_2.handCards.removeValue(pull, false);

            // A capture moves the played card and the taken cards into the pile; with no capture,
            // the played card is left on the table instead.
            if (take.size > 0) {
                com_2.deck.add(pull);
                com_2.deck.addAll(take);
                // The check runs before the taken cards leave the table, so it sees the table as
                // it was when the move was chosen.
                assertIfItIsRight(com_2, centralDeck, take);
                for (Card card : take) {
                    centralDeck.removeValue(card, false);
                }
                comTookLast = true;
            } else {
                centralDeck.add(pull);
            }

            // An empty table straight after this seat's move counts as a scopa; an earlier turn
            // could already have emptied it.
            if (centralDeck.size == 0) {
                // you have scopa cards
                scope++;
            }
            result = ai4Player.move(player);
            combination = (Combination) (result[1]);
            take = combination.getCards();
            pull = combination.key;
            System.out.println("player pull ---> " + pull);
            System.out.println("player take ---> " + take);

            player.handCards.removeValue(pull, false);

            if (take.size > 0) {
                player.deck.add(pull);
                player.deck.addAll(take);
                assertIfItIsRight(player, centralDeck, take);
                for (Card card : take) {
                    centralDeck.removeValue(card, false);
                }
                comTookLast = false;
            } else {
                centralDeck.add(pull);
            }

            if (centralDeck.size == 0) {
                // you have scopa cards
                scope++;
            }

            result = ai4Player.move(com2);
            combination = (Combination) (result[1]);
            take = combination.getCards();
            pull = combination.key;
            System.out.println("com2 pull ---> " + pull);
            System.out.println("com2 take ---> " + take);
            com2.handCards.removeValue(pull, false);

            if (take.size > 0) {
                // com2 shares com_2's pile, so this team's cards and scores are all counted under
                // com_2.
                com_2.deck.add(pull);
                com_2.deck.addAll(take);
                assertIfItIsRight(com2, centralDeck, take);
                for (Card card : take) {
                    centralDeck.removeValue(card, false);
                }
                comTookLast = true;
            } else {
                centralDeck.add(pull);
            }

            if (centralDeck.size == 0) {
                // you have scopa cards
                scope++;
            }


            result = ai4Player.move(player2);
            combination = (Combination) (result[1]);
            take = combination.getCards();
            pull = combination.key;
            System.out.println("player2 pull ---> " + pull);
            System.out.println("player2 take ---> " + take);
            player2.handCards.removeValue(pull, false);

            if (take.size > 0) {
                // player2's captures go into player's pile, which makes player and player2 one
                // team for scoring.
                player.deck.add(pull);
                player.deck.addAll(take);
                assertIfItIsRight(player, centralDeck, take);
                for (Card card : take) {
                    centralDeck.removeValue(card, false);
                }
                comTookLast = false;
            } else {
                centralDeck.add(pull);
            }

            if (centralDeck.size == 0) {
                // you have scopa cards
                scope++;
            }

            System.out.println("----------------> end round " + (round + 1));
        }
        // Cards left on the table go to the team that last captured; if nobody ever captured, the
        // flag is still false and they go to player's pile.
        if (comTookLast) {
            com_2.deck.addAll(centralDeck);
        } else {
            player.deck.addAll(centralDeck);
        }
        // Only player and com_2 are reported, because they hold the two team piles.
        System.out.println("Player = " + getPlayerScore(player, com_2) + " [carte= " + player.cartePoint() + ", denari= " + player.denariPoint() + ", primiera= " + CommonEngine.primieraPoint(player.deck) + ", scope= " + player.getScopa() + "]");
        System.out.println("Com = " + getComScore(player, com_2) + " [carte= " + com_2.cartePoint() + ", denari= " + com_2.denariPoint() + ", primiera= " + CommonEngine.primieraPoint(com_2.deck) + ", scope= " + com_2.getScopa() + "]");
        System.out.println(player.deck.size);
        System.out.println(com_2.deck.size);
        System.out.println("scope totali = " + scope);
    }

    /**
     * Deals ten cards per seat by popping from the top of the inherited deck in the order player,
     * com_2, player2, com2, then hands each array to its player by reference.
     */
    private void initHandCards() {
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        player.handCards = playerHand;

        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        com_2.handCards = playerComHand;

        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2Hand.add(deck.pop());
        player2.handCards = player2Hand;

        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        player2ComHand.add(deck.pop());
        com2.handCards = player2ComHand;

    }

    /**
     * Sets up a single-card table (seven of COPPE) and a three-card hand for com_2, then asks the
     * AI for a move and reads the Combination at index 1.
     */
    private void test1() {
        initTest();
        centralDeck.add(new Card(Rank.SEVEN, Suit.COPPE));
        Array<Card> newHand = new Array<Card>();
        newHand.add(new Card(Rank.DEUCE, Suit.BASTONI));
        newHand.add(new Card(Rank.TEN, Suit.BASTONI));
        newHand.add(new Card(Rank.NINE, Suit.DENARI));
        com_2.handCards = newHand;
        Object[] result = ai.move(com_2);

        Combination combination = (Combination) (result[1]);
    }

    /**
     * Like test1, but with two table cards (seven and four of COPPE) and a hand that includes a
     * seven, so a same-rank capture is on offer.
     */
    private void test2() {
        initTest();
        centralDeck.add(new Card(Rank.SEVEN, Suit.COPPE));
        centralDeck.add(new Card(Rank.FOUR, Suit.COPPE));
        Array<Card> newHand = new Array<Card>();
        newHand.add(new Card(Rank.DEUCE, Suit.BASTONI));
        newHand.add(new Card(Rank.TEN, Suit.BASTONI));
        newHand.add(new Card(Rank.NINE, Suit.DENARI));
        newHand.add(new Card(Rank.SEVEN, Suit.SPADE));
        com_2.handCards = newHand;
        Object[] result = ai.move(com_2);

        Combination combination = (Combination) (result[1]);
    }

    /**
     * Repeats runMatch's setup without dealing, and keeps the AI in the field so the test methods
     * can use it.
     */
    private void initTest() {
        player = new Player("player");
        player2 = new Player("player2");
        com_2 = new PlayerCom("com");
        com2 = new PlayerCom("com2");
        GameManager.getInstance().players.add(player);
        GameManager.getInstance().players.add(com_2);
        GameManager.getInstance().cardsOnTheTable = centralDeck;
        ai  = new AI4PlayerMinimax();
    }

}
