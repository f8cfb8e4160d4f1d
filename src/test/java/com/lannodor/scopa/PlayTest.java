package com.lannodor.scopa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.game.AbstractGameTable;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.game.GameState;
import com.lannodor.scopa.game.GameState44;
import com.lannodor.scopa.game.GameTable;
import com.lannodor.scopa.game.GameTable44;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.lannodor.scopa.screen.FinalScoreScreen;
import com.lannodor.scopa.screen.GameScreen;
import com.lannodor.scopa.screen.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Scopa against the computer, played from the menu's play button by tapping cards. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private GameHarness harness;

    @Test
    public void twoPlayerHandPlayedByTapsEndsOnTheFinalScore() {
        startFromMenu(2);
        assertTrue(table() instanceof GameTable);

        playToFinalScore();

        Player player = GameManager.getInstance().gameTable.player;
        Player com = GameManager.getInstance().gameTable.com_2;
        System.out.println("PILES " + player.deck.size + " " + com.deck.size + " " + player.getScopa() + " " + com.getScopa() + " " + rules(player, com) + ":" + rules(com, player));
        assertEveryCardInOnePile(player, com);
        Label total = label(harness.bundle("total"));
        Array<Actor> row = total.getParent().getChildren();
        int at = row.indexOf(total, true);
        assertEquals("" + rules(player, com), text(row.get(at + 1)));
        assertEquals("" + rules(com, player), text(row.get(at + 2)));
    }

    // ---- driving the game ----

    private void startFromMenu(int players) {
        GameManager.getInstance().players.clear();
        harness = GameHarness.startAtMenu();
        MyGdxGame.preferences.setNumberPlayers(players);
        harness.tap(harness.find(a -> a instanceof TextButton && ((TextButton) a).getStyle()
                == com.altevik.common.util.Assets.skin.get("play_single", TextButton.TextButtonStyle.class)));
        assertTrue(harness.screen() instanceof GameScreen);
    }

    private AbstractGameTable table() {
        return ((GameScreen) harness.screen()).gameTable;
    }

    /** While the game shows, waits for the player's turn and plays the first card in hand. */
    private void playToFinalScore() {
        for (int frame = 0; frame < 20000 && harness.screen() instanceof GameScreen; frame++) {
            if (playersTurn()) {
                play(table().player.handCards.first());
            } else {
                harness.frame(GameHarness.FRAME);
            }
        }
        assertTrue("no final score: " + harness.screen(), harness.screen() instanceof FinalScoreScreen);
    }

    private boolean playersTurn() {
        AbstractGameTable table = table();
        Object state = table instanceof GameTable ? ((GameTable) table).stateMachine.getCurrentState()
                : ((GameTable44) table).stateMachine.getCurrentState();
        if (state != GameState.WAIT && state != GameState44.WAIT || table.isPlayerCardMoving
                || table.player.handCards.size == 0 || table.hasActions()) {
            return false;
        }
        for (Actor card : table.getChildren()) {
            if (card.hasActions() && ((Card) card).whereIam != 8) {
                return false;
            }
        }
        return true;
    }

    /** Taps the card; when the table waits for a choice, taps the first sum it offers. */
    private void play(Card card) {
        assertTrue(card.clickable);
        harness.tap(card);
        if (table().waitingForSelectCards) {
            Array<Combination> sums = CommonEngine.findCardsByRankSum(card.rank, GameManager.getInstance().cardsOnTheTable);
            for (Card pick : sums.first().getCards()) {
                harness.tap(pick);
            }
            assertFalse(table().waitingForSelectCards);
        }
    }

    // ---- reading the result ----

    private static void assertEveryCardInOnePile(Player a, Player b) {
        Set<Card> cards = new HashSet<>();
        for (Card card : a.deck) cards.add(card);
        for (Card card : b.deck) cards.add(card);
        assertEquals(40, a.deck.size + b.deck.size);
        assertEquals(40, cards.size());
    }

    /** Cards over 20, denari over 5, settebello, the better primiera, and the scope. */
    static int rules(Player side, Player other) {
        int denari = CommonEngine.findCardsWithSameSuit(Suit.DENARI, side.deck).size;
        return (side.deck.size > 20 ? 1 : 0) + (denari > 5 ? 1 : 0)
                + (side.deck.contains(new Card(Rank.SEVEN, Suit.DENARI), false) ? 1 : 0)
                + (CommonEngine.primieraPoint(side.deck) > CommonEngine.primieraPoint(other.deck) ? 1 : 0)
                + side.getScopa();
    }

    private Label label(String text) {
        Label label = (Label) harness.find(a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
        assertNotNull("no label " + text, label);
        return label;
    }

    private static String text(Actor label) {
        return ((Label) label).getText().toString();
    }
}
