/*
 * Runs move scenarios against AIPlayerMinimax. Each scenario builds a hand and a table, registers
 * players with the GameManager and reads the chosen move back as a Combination. Its key is the
 * hand card played and its cards are the table cards taken, as runMatch applies them. Construction
 * deals a fresh position from the inherited shuffled deck and calls GameAI on it. runMatch plays a
 * whole two-player game with the same AI choosing for both sides, moves cards between hands, table
 * and captured piles, awards scope and the leftover table, then prints each side's score
 * breakdown.
 */
package com.lannodor.scopa.test;

import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.engine.AIPlayerMinimax;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.lannodor.scopa.test.ai.GameAI;

/**
 * Inherits the shuffled deck and the empty arrays; the superclass constructor fills them before
 * this class's constructor body runs.
 */
public class EngineTest extends AbstractEngineTest {
    private static final String TAG = "EngineTest";

    public static void main(String[] args) {

        new EngineTest();

    }

    /**
     * Only testNewAi runs on construction. The other scenarios and runMatch run only when called
     * explicitly.
     */
    EngineTest(){
        testNewAi();
    }

    /**
     * Sets no table and registers no players, so move runs with whatever cardsOnTheTable and
     * players the GameManager already holds.
     */
    public void shouldWorks10273() {
        Array<Card> camea = new Array<>();
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        playerHand.add(new Card(Rank.SIX, Suit.SPADE));
        playerHand.add(new Card(Rank.NINE, Suit.COPPE));
        com.handCards = playerHand;

        AIPlayerMinimax ai = new AIPlayerMinimax();
        Object[] move = ai.move(com);
        // move returns an Object array whose second element is cast to Combination. Any other type
        // there throws ClassCastException at this cast.
        Combination combination = (Combination) move[1];
    }

    public void shouldWorks6() {
        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.DEUCE, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.FIVE, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.EIGHT, Suit.COPPE));
        // The raw Array type hands elements back as Object, so the prints below rely on their
        // toString.
        Array cards = CommonEngine.findCardsByRankSum(Rank.TEN, cardsOnTheTable);
        System.out.println(cards.size);
        // libGDX Array.first throws IllegalStateException on an empty array, so this line fails
        // when no matching set of cards is found.
        System.out.println(cards.first());
    }

    public void shouldWorks100() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        playerHand.add(new Card(Rank.TEN, Suit.BASTONI));
        playerHand.add(new Card(Rank.DEUCE, Suit.DENARI));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.SEVEN, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.COPPE));
        GameManager gameManager = GameManager.getInstance();
        // Each scenario appends its two players to the GameManager's list again. The inherited
        // player field stands in as the opponent of the locally built computer.
        gameManager.players.add(player);
        gameManager.players.add(com);

        // Assigned before move is called, so the search starts from this two-card table.
        gameManager.cardsOnTheTable = cardsOnTheTable;
        Object[] move = new AIPlayerMinimax().move(com);
        Combination combination = (Combination) move[1];
        // Logs the whole Combination and then its key, the hand card chosen. Reading key
        // dereferences the Combination, so a null second element fails on the next line.
        MyGdxGame.log("EngineTest", combination+"");
        MyGdxGame.log("EngineTest", combination.key+"");
    }

    public void shouldWorks5() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        // The hand's SEVEN shares its rank with the table's SEVEN of COPPE, so a same-rank pairing
        // is among the choices.
        playerHand.add(new Card(Rank.SEVEN, Suit.BASTONI));
        playerHand.add(new Card(Rank.THREE, Suit.DENARI));
        playerHand.add(new Card(Rank.SIX, Suit.COPPE));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.SEVEN, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.FOUR, Suit.BASTONI));
        GameManager gameManager = GameManager.getInstance();
        gameManager.players.add(player);
        gameManager.players.add(com);

        gameManager.cardsOnTheTable = cardsOnTheTable;
        Object[] move = new AIPlayerMinimax().move(com);
        Combination combination = (Combination) move[1];
        MyGdxGame.log("EngineTest", combination+"");
        MyGdxGame.log("EngineTest", combination.key+"");
    }

    public void shouldWorks7() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        // Both the DEUCE and the THREE in hand share a rank with a table card, giving the AI two
        // same-rank pairings to weigh.
        playerHand.add(new Card(Rank.DEUCE, Suit.BASTONI));
        playerHand.add(new Card(Rank.THREE, Suit.DENARI));
        playerHand.add(new Card(Rank.SIX, Suit.COPPE));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.DEUCE, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.TEN, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.EIGHT, Suit.COPPE));
        GameManager gameManager = GameManager.getInstance();
        gameManager.players.add(player);
        gameManager.players.add(com);

        gameManager.cardsOnTheTable = cardsOnTheTable;
        Object[] move = new AIPlayerMinimax().move(com);
        Combination combination = (Combination) move[1];
        MyGdxGame.log("EngineTest", combination+"");
        MyGdxGame.log("EngineTest", combination.key+"");
    }

    public void ShouldCombine() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        playerHand.add(new Card(Rank.FIVE, Suit.COPPE));
        playerHand.add(new Card(Rank.SEVEN, Suit.SPADE));
        playerHand.add(new Card(Rank.NINE, Suit.BASTONI));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.DEUCE, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.NINE, Suit.SPADE));
        cardsOnTheTable.add(new Card(Rank.SEVEN, Suit.COPPE));
    }

    public void ShouldCombine2() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        // Two NINEs in hand face six table cards, three of them THREEs.
        playerHand.add(new Card(Rank.NINE, Suit.BASTONI));
        playerHand.add(new Card(Rank.NINE, Suit.DENARI));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.SPADE));
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.SIX, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.ACE, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.EIGHT, Suit.SPADE));

    }

    public void ShouldCombine3() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        // The hand holds the SEVEN of DENARI, the card assertIfItIsRight looks up as the
        // settebello.
        playerHand.add(new Card(Rank.SEVEN, Suit.DENARI));
        playerHand.add(new Card(Rank.TEN, Suit.DENARI));
        playerHand.add(new Card(Rank.DEUCE, Suit.BASTONI));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.SPADE));
        cardsOnTheTable.add(new Card(Rank.FOUR, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.ACE, Suit.SPADE));
        cardsOnTheTable.add(new Card(Rank.ACE, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.FOUR, Suit.DENARI));
    }

    public void ShouldCombine4() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        // Two DENARI cards in hand face a table with three DENARI cards and two FIVEs.
        playerHand.add(new Card(Rank.NINE, Suit.DENARI));
        playerHand.add(new Card(Rank.SIX, Suit.DENARI));
        playerHand.add(new Card(Rank.THREE, Suit.COPPE));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.FIVE, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.FIVE, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.ACE, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.SEVEN, Suit.DENARI));
    }

    public void ShouldCombine5() {
        PlayerCom com = new PlayerCom("com");
        Array<Card> playerHand = new Array<>();
        // Two EIGHTs in hand face one EIGHT on the table.
        playerHand.add(new Card(Rank.EIGHT, Suit.COPPE));
        playerHand.add(new Card(Rank.SIX, Suit.COPPE));
        playerHand.add(new Card(Rank.EIGHT, Suit.DENARI));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.EIGHT, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.DEUCE, Suit.DENARI));
        cardsOnTheTable.add(new Card(Rank.SIX, Suit.SPADE));
        cardsOnTheTable.add(new Card(Rank.FOUR, Suit.SPADE));
        cardsOnTheTable.add(new Card(Rank.FIVE, Suit.DENARI));
    }

    public void shouldWorks8() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        // The hand's DEUCE and THREE each share a rank with a table card, while the ACE matches
        // none.
        playerHand.add(new Card(Rank.ACE, Suit.COPPE));
        playerHand.add(new Card(Rank.DEUCE, Suit.DENARI));
        playerHand.add(new Card(Rank.THREE, Suit.COPPE));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.FOUR, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.DEUCE, Suit.BASTONI));
        cardsOnTheTable.add(new Card(Rank.THREE, Suit.SPADE));
        GameManager gameManager = GameManager.getInstance();
        gameManager.players.add(player);
        gameManager.players.add(com);

        gameManager.cardsOnTheTable = cardsOnTheTable;
        Object[] move = new AIPlayerMinimax().move(com);
        Combination combination = (Combination) move[1];
        MyGdxGame.log("EngineTest", combination+"");
        MyGdxGame.log("EngineTest", combination.key+"");
    }

    public void shouldWorks10() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        // With a single card in hand, the AI can only choose how to use that card against the
        // three table cards.
        playerHand.add(new Card(Rank.FIVE, Suit.DENARI));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.FOUR, Suit.SPADE));
        cardsOnTheTable.add(new Card(Rank.ACE, Suit.COPPE));
        cardsOnTheTable.add(new Card(Rank.DEUCE, Suit.BASTONI));
        GameManager gameManager = GameManager.getInstance();
        gameManager.players.add(player);
        gameManager.players.add(com);

        gameManager.cardsOnTheTable = cardsOnTheTable;
        Object[] move = new AIPlayerMinimax().move(com);
        Combination combination = (Combination) move[1];
        MyGdxGame.log("EngineTest", combination+"");
        MyGdxGame.log("EngineTest", combination.key+"");
    }

    public void shouldWorks9() {
        PlayerCom com = new PlayerCom("com");

        Array<Card> playerHand = new Array<>();
        playerHand.add(new Card(Rank.THREE, Suit.COPPE));
        // The hand's NINE shares its rank with the table's NINE of SPADE.
        playerHand.add(new Card(Rank.NINE, Suit.BASTONI));
        playerHand.add(new Card(Rank.EIGHT, Suit.COPPE));
        com.handCards = playerHand;

        Array<Card> cardsOnTheTable = new Array<>();
        cardsOnTheTable.add(new Card(Rank.NINE, Suit.SPADE));
        cardsOnTheTable.add(new Card(Rank.FOUR, Suit.DENARI));
        GameManager gameManager = GameManager.getInstance();
        gameManager.players.add(player);
        gameManager.players.add(com);

        gameManager.cardsOnTheTable = cardsOnTheTable;
        Object[] move = new AIPlayerMinimax().move(com);
        Combination combination = (Combination) move[1];
        MyGdxGame.log("EngineTest", combination+"");
        MyGdxGame.log("EngineTest", combination.key+"");
    }

    /**
     * Replaces player and com_2 with new objects. It deals four table cards and three to each hand
     * from the shuffled deck, leaving 40 - 4 - 6 = 30 cards in deck.
     */
    public void testNewAi() {
        player = new Player("player");
        com_2 = new PlayerCom("com");
        GameManager gameManager = GameManager.getInstance();
        gameManager.players.add(player);
        gameManager.players.add(com_2);
        // cardsOnTheTable now refers to the same Array object as centralDeck, so the pops below
        // also show up through the GameManager.
        gameManager.cardsOnTheTable = centralDeck;
        centralDeck.add(deck.pop());
        centralDeck.add(deck.pop());
        centralDeck.add(deck.pop());
        centralDeck.add(deck.pop());

        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        playerHand.add(deck.pop());
        // handCards and playerHand refer to one Array object, so later changes through either name
        // affect both.
        player.handCards = playerHand;

        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        playerComHand.add(deck.pop());
        com_2.handCards = playerComHand;

        // findCardsBySum receives only the number; the dealt position is not passed as an
        // argument.
        new GameAI().findCardsBySum(8);
    }

    /**
     * Plays a full game. Four cards go to the table, then three-card deals go to each side while
     * the deck lasts, with the computer moving before the player on each turn. From 40 cards, 36
     * remain after the table, which makes six deals of six cards.
     */
    public void runMatch() {
        player = new Player("player");
        com_2 = new PlayerCom("com");
        GameManager gameManager = GameManager.getInstance();
        gameManager.players.add(player);
        gameManager.players.add(com_2);
        gameManager.cardsOnTheTable = centralDeck;
        AIPlayerMinimax ai = new AIPlayerMinimax();
        // The constructor's testNewAi dealt from this deck: its cards go back before the match.
        deck.addAll(centralDeck);
        deck.addAll(playerHand);
        deck.addAll(playerComHand);
        // The same Array objects are emptied rather than replaced, so the GameManager keeps seeing
        // centralDeck as the table.
        centralDeck.clear();
        playerHand.clear();
        playerComHand.clear();
        // A fresh shuffle after the returned cards are added, so the match does not replay
        // testNewAi's deal order.
        deck.shuffle();
        centralDeck.add(deck.pop());
        centralDeck.add(deck.pop());
        centralDeck.add(deck.pop());
        centralDeck.add(deck.pop());
        boolean comTookLastCards = false;
        // A do-while, so a deal always comes before the deck size is checked. It relies on the
        // deck holding a multiple of six after the table deal: 36 cards give six passes of six
        // pops each.
        do {
            playerHand.add(deck.pop());
            playerHand.add(deck.pop());
            playerHand.add(deck.pop());
            // handCards and playerHand are one Array object. Removing a played card through
            // handCards empties playerHand turn by turn, so each deal appends to an empty hand.
            player.handCards = playerHand;

            playerComHand.add(deck.pop());
            playerComHand.add(deck.pop());
            playerComHand.add(deck.pop());
            com_2.handCards = playerComHand;
            // Three turns per deal, one card per side per turn, which uses up both three-card
            // hands before the next deal.
            for (int i = 0; i < 3; i++) {

                boolean comTook = false;
                System.out.println("-------------------------------------------------");
                System.out.println("---------------- START HAND ---------------------");
                System.out.println("-------------------------------------------------");
                log();

                // The same AI instance chooses for the computer here and for the player below.
                // Each call works from the current table, since every change is made on
                // centralDeck.
                Object[] comChoose = ai.move(com_2);
                Array<Card> combinationCards = ((Combination) comChoose[1]).getCards();
                Card comPullCard = ((Combination) comChoose[1]).key;
                System.out.println("com pull ---> " + comPullCard);
                System.out.println("com take ---> " + combinationCards);

                // The played card leaves the hand through equals. The key object itself then goes
                // either to the captured pile or to the table.
                com_2.handCards.removeValue(comPullCard, false);

                // A non-empty cards list means a capture: the played card and the taken cards go
                // to the captured pile. An empty list means the played card is laid on the table.
                if (combinationCards.size > 0) {
                    com_2.deck.add(comPullCard);
                    com_2.deck.addAll(combinationCards);
                    comTook = true;
                    // Records the side of the latest capture for the table sweep at the end of the
                    // match.
                    comTookLastCards = comTook;
                    assertIfItIsRight(com_2, centralDeck, combinationCards);
                    // Taken cards leave the table through equals only after assertIfItIsRight has
                    // seen the table with them still on it.
                    for (Card card : combinationCards) {
                        centralDeck.removeValue(card, false);
                    }

                    // An empty table right after a capture scores a scopa. The check sits inside
                    // the capture branch, so laying a card on the table never scores one.
                    if (centralDeck.size == 0) {
                        System.out.println("COM : Scopa *******************************");
                        com_2.addScopaPoint();
                    }
                } else {
                    centralDeck.add(comPullCard);
                }

                System.out.println("------------------- START PLAYER ------------------------");

                // Runs after the computer's changes to centralDeck, so the player moves on the
                // updated table.
                Object[] playerChoose = ai.move(player);
                Array<Card> playerCombinationCards = ((Combination) playerChoose[1]).getCards();
                Card playerPullCard = ((Combination) playerChoose[1]).key;
                player.handCards.removeValue(playerPullCard, false);

                if (playerCombinationCards.size > 0) {
                    player.deck.add(playerPullCard);
                    player.deck.addAll(playerCombinationCards);
                    // Setting comTook to false makes comTookLastCards name the player as the
                    // latest taker.
                    comTook = false;
                    comTookLastCards = comTook;
                    assertIfItIsRight(player, centralDeck, playerCombinationCards);
                    for (Card card : playerCombinationCards) {
                        centralDeck.removeValue(card, false);
                    }

                    if (centralDeck.size == 0) {
                        System.out.println("PLAYER : Scopa *******************************");
                        player.addScopaPoint();
                    }
                } else {
                    centralDeck.add(playerPullCard);
                }
            }

        } while (deck.size > 0);

        // the last one who took cards collects what is left on the table
        if (comTookLastCards) {
            // The leftover table goes to whichever side captured most recently. If no one captured
            // all game, the flag stays false and the player gets the table.
            com_2.deck.addAll(centralDeck);
        } else {
            player.deck.addAll(centralDeck);
        }
        // Scores are computed after the sweep, so the leftover cards count toward carte, denari
        // and primiera.
        System.out.println("Player = " + getPlayerScore(player, com_2) + " [settebello = " + player.settebelloPoint() + ", carte= " + player.cartePoint() + ", denari= " + player.denariPoint() + ", primiera= " + CommonEngine.primieraPoint(player.deck) + ", scope= " + player.getScopa() + "]");
        System.out.println("Com = " + getComScore(player, com_2) + " [settebello = " + com_2.settebelloPoint() + ", carte= " + com_2.cartePoint() + ", denari= " + com_2.denariPoint() + ", primiera= " + CommonEngine.primieraPoint(com_2.deck) + ", scope= " + com_2.getScopa() + "]");
        // Prints the size of each captured pile after the sweep.
        System.out.println(player.deck.size);
        System.out.println(com_2.deck.size);
    }

}
