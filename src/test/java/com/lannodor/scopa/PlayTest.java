/*
 * Plays whole games of scopa against the computer by tapping cards from the menu, with two and
 * four players. It checks captures, sweeps, the final score screen and match totals. startFromMenu
 * seeds MathUtils.random so each deal repeats, and playToFinalScore steps frames and plays the
 * first card in hand whenever playersTurn finds the table idle. rules recomputes each side's
 * points from its capture pile, so the score table and the banners are checked against the cards
 * actually won. Some tests rewrite ranks, suits or hands in place to force a position.
 */
package com.lannodor.scopa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.altevik.common.util.Assets;
import com.altevik.common.api.PreferencesInt;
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
import com.lannodor.scopa.screen.dialog.DisplayPlayerCardsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Scopa against the computer, played from the menu's play button by tapping cards. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Set by startFromMenu, so each test, and each pass of the sweep loop, gets a fresh harness.
     */
    private GameHarness harness;

    @Test
    public void twoPlayerHandPlayedByTapsEndsOnTheFinalScore() {
        startFromMenu(2, 1);
        assertTrue(table() instanceof GameTable);

        playToFinalScore();

        assertScoreOfEveryCard();
        harness.run(1);
        // After a second of frames, the Button with the skin's info style must open the dialog of
        // the cards each side took.
        harness.tap(harness.find(a -> a instanceof Button
                && ((Button) a).getStyle() == Assets.skin.get("info", Button.ButtonStyle.class)));
        assertNotNull(harness.find(DisplayPlayerCardsDialog.class));
    }

    @Test
    public void severalSumsWaitForThePlayersTapsToChooseTheTake() {
        startFromMenu(2, 36); // the player's first hand holds a six; the table 5, 5 and ace
        harness.runUntil(this::playersTurn, 30);
        Player player = table().player;
        Card six = player.handCards.first();
        Card fiveCoppe = onTable(Rank.FIVE, Suit.COPPE), fiveSpade = onTable(Rank.FIVE, Suit.SPADE);
        Card ace = onTable(Rank.ACE, Suit.BASTONI);

        // A six can be made as 5 plus ace with either five, so the table must wait for the player
        // to pick.
        harness.tap(six);
        harness.run(1);
        assertTrue(table().waitingForSelectCards);
        Label message = harness.label(harness.bundle("selectCards_alert"));
        // While waiting, the prompt is on screen (0 < y < 800); a second after the choice it must
        // have moved below 0.
        assertTrue(message.getY() > 0 && message.getY() < 800);
        harness.tap(fiveCoppe);
        harness.tap(fiveSpade); // 10 is over 6: the picks start again
        assertTrue(table().waitingForSelectCards);
        // The spade five and the ace sum to 6, which completes the take.
        harness.tap(fiveSpade);
        harness.tap(ace);

        assertFalse(table().waitingForSelectCards);
        // The capture pile holds the picked cards first, then the played six.
        assertEquals(Array.with(fiveSpade, ace, six), player.deck);
        assertTrue(GameManager.getInstance().cardsOnTheTable.contains(fiveCoppe, true));
        assertFalse("a card left on the table cannot be played from there", fiveCoppe.clickable);
        harness.run(1);
        assertTrue(message.getY() < 0);
    }

    @Test
    public void aCardTappedWhileTheHandsAreDealtStaysInHand() {
        startFromMenu(2, 1);
        // Taps as soon as the hand holds three cards, before the turn comes to the player; the
        // card must stay in hand.
        harness.runUntil(() -> table().player.handCards != null && table().player.handCards.size == 3, 10);

        harness.tap(table().player.handCards.first());
        assertEquals("the deal hands out the turn", 3, table().player.handCards.size);
    }

    @Test
    public void fourPlayerHandPlayedToItsEnd() {
        startFromMenu(4, 1);
        assertTrue(table() instanceof GameTable44);

        playToFinalScore();

        assertScoreOfEveryCard();
        harness.tapText(harness.bundle("back_to_menu"));
        assertTrue(harness.screen() instanceof MenuScreen);
    }

    @Test
    public void aSweepTakingTheSettebelloScoresItsScopaAndShowsBothMessages() {
        // The same sweep is checked for two and four players, each in a fresh game.
        for (int players : new int[] {2, 4}) {
            startFromMenu(players, 1);
            harness.runUntil(this::playersTurn, 30);
            Array<Card> onTable = GameManager.getInstance().cardsOnTheTable;
            if (onTable.size == 0) { // four players: the first to play finds an empty table
                onTable.add(((GameTable44) table()).com2.handCards.pop());
            }
            // Leaves one card on the table, made the seven of denari, and makes the first card in
            // hand the seven of coppe, so playing it sweeps the table and takes the settebello.
            onTable.truncate(1);
            set(onTable.first(), Rank.SEVEN, Suit.DENARI);
            Card seven = set(table().player.handCards.first(), Rank.SEVEN, Suit.COPPE);

            harness.tap(seven);
            harness.run(0.5f);
            assertEquals(0, onTable.size);
            assertEquals(players + " players", 1, table().player.getScopa());
            // Both messages are found by size and must sit at y 270 within 1: the settebello image
            // half a second after the tap, the scopa image 1.5 s later.
            assertEquals(270, message(101f).getY(), 1); // settebello first
            harness.run(1.5f);
            assertEquals(270, message(82.2f).getY(), 1); // then scopa
        }
    }

    @Test
    public void theFinalSweepOfTheFourPlayerGameScoresNoScopa() {
        startFromMenu(4, 1);
        harness.runUntil(this::playersTurn, 30);
        GameTable44 table = (GameTable44) table();
        Array<Card> onTable = GameManager.getInstance().cardsOnTheTable;
        // Puts a five on the table, empties the other three hands and leaves the player one five.
        // The take clears the table with the last card of the game, which must score no scopa.
        onTable.add(set(table.com2.handCards.pop(), Rank.FIVE, Suit.COPPE));
        table.com.handCards.clear();
        table.player2.handCards.clear();
        table.com2.handCards.clear();
        table.player.handCards.truncate(1);

        harness.tap(set(table.player.handCards.first(), Rank.FIVE, Suit.SPADE));
        harness.run(0.5f);
        assertEquals(0, onTable.size);
        assertEquals(0, table.player.getScopa());
    }

    /**
     * Changes the existing card in place, so its actor stays where it is in hand or on the table;
     * returns it for chaining.
     */
    private static Card set(Card card, Rank rank, Suit suit) {
        card.rank = rank;
        card.suit = suit;
        return card;
    }

    /** GameScreen's scopa (82.2 high) or settebello (101 high) message. */
    private Image message(float height) {
        return (Image) harness.find(a -> a instanceof Image && a.getWidth() == 310 && a.getHeight() == height);
    }

    @Test
    public void theMatchEndsAtItsTargetWithABannerAndOneResult() {
        // A TO12 match: the first hand is played out, then its final score is shown again under
        // chosen running totals.
        startFromMenu(2, 1);
        PreferencesInt prefs = MyGdxGame.preferences;
        prefs.setGameType(PreferencesInt.GameType.TO12);
        playToFinalScore();
        Player player = GameManager.getInstance().gameTable.player;
        Player com = GameManager.getInstance().gameTable.com;
        // hand and comHand are each side's points for this hand, by rules. With the totals
        // starting at 0, the screen's totals must equal them.
        int hand = rules(player, com), comHand = rules(com, player);
        assertEquals(hand, GameScreen.totalPlayerScore);
        assertEquals(comHand, GameScreen.totalComScore);
        assertNull(banner());
        assertNotNull(harness.label(harness.bundle("continue")));

        // The total passed in is topped up by this hand's points, so 11 - hand reaches exactly 11
        // and 12 - hand exactly 12.
        showFinalScore(11 - hand, 0); // 11: the match goes on
        assertNull(banner());
        showFinalScore(12 - hand, 0); // 12 against the computer's hand ends it
        assertEquals("banner_won_name", banner());
        // The won match is recorded once, and the player's running total goes back to 0.
        assertEquals(1, prefs.getTotalWinnings());
        assertEquals(0, prefs.getTotalDefeats() + prefs.getTotalBalance());
        assertEquals(0, GameScreen.totalPlayerScore);

        // Four players move the target to 21 while the game type stays TO12, so 20 gives no banner
        // and 21 wins.
        prefs.setNumberPlayers(4); // two against two play to 21
        showFinalScore(20 - hand, 0);
        assertNull(banner());
        showFinalScore(21 - hand, 0);
        assertEquals("banner_won_name", banner());

        // In SINGLE mode the banner follows this hand alone, so bannerFor decides from hand and
        // comHand. That makes three recorded results: the win at 12, the win at 21 and this one.
        prefs.setGameType(PreferencesInt.GameType.SINGLE); // a single game ends at once
        showFinalScore(0, 0);
        assertEquals(bannerFor(hand, comHand), banner());
        assertEquals(3, prefs.getTotalWinnings() + prefs.getTotalDefeats() + prefs.getTotalBalance());

        // A new game builds new players, and GameManager's player list must hold only them.
        harness.tapText(harness.bundle("new_game"));
        assertTrue(harness.screen() instanceof GameScreen);
        assertNotSame(player, table().player);
        assertEquals("the AI counts only this game's cards", Array.with(table().player, table().com),
                GameManager.getInstance().players);
    }

    @Test
    public void aQuitMatchLeavesNoTotalsInTheNextGame() {
        startFromMenu(2, 1);
        PreferencesInt prefs = MyGdxGame.preferences;
        prefs.setGameType(PreferencesInt.GameType.TO12);
        playToFinalScore();
        harness.run(1);
        // Continue starts the match's next hand; back and exit then leave it midway for the menu.
        harness.tapText(harness.bundle("continue"));
        harness.runUntil(() -> harness.screen() instanceof GameScreen, 5);
        harness.back();
        harness.tapText(harness.bundle("exit_btn1"));
        harness.runUntil(() -> harness.screen() instanceof MenuScreen, 5);

        // The single game after the quit must show totals from its own cards only, which
        // assertScoreOfEveryCard checks.
        prefs.setGameType(PreferencesInt.GameType.SINGLE);
        harness.tapText(harness.bundle("play_m_ios"));
        playToFinalScore();
        assertScoreOfEveryCard(); // the totals shown are this game's own
        Player player = GameManager.getInstance().gameTable.player, com = GameManager.getInstance().gameTable.com;
        assertEquals(bannerFor(rules(player, com), rules(com, player)), banner());
    }

    /** Shows the final score of the same hand again, after these running totals. */
    private void showFinalScore(int playerTotal, int comTotal) {
        // Writes the static running totals, then shows a new FinalScoreScreen and lets a second of
        // frames draw it.
        GameScreen.totalPlayerScore = playerTotal;
        GameScreen.totalComScore = comTotal;
        harness.game.setScreen(new FinalScoreScreen(harness.game));
        harness.run(1);
    }

    /** The banner that these totals earn. */
    private static String bannerFor(int playerTotal, int comTotal) {
        // More points win, equal points draw, fewer lose; for example 3 to 3 gives
        // banner_draw_name.
        return playerTotal > comTotal ? "banner_won_name" : playerTotal == comTotal ? "banner_draw_name" : "banner_defeat_name";
    }

    /**
     * Turns each key into a drawable name through the bundle, then looks for an Image showing that
     * exact drawable; returns the first key found, or null when no banner is shown.
     */
    private String banner() {
        for (String key : new String[] {"banner_won_name", "banner_draw_name", "banner_defeat_name"}) {
            Drawable drawable = Assets.skin.getDrawable(harness.bundle(key));
            if (harness.find(a -> a instanceof Image && ((Image) a).getDrawable() == drawable) != null) {
                return key;
            }
        }
        return null;
    }

    // ---- driving the game ----

    /** Taps the menu's play button; the seed makes the dealer's shuffle repeatable. */
    private void startFromMenu(int players, long seed) {
        // The static totals outlive a game screen, so they are set to 0 before each start.
        GameScreen.totalPlayerScore = GameScreen.totalComScore = 0;
        harness = GameHarness.startAtMenu();
        MyGdxGame.preferences.setNumberPlayers(players);
        // Seeds the shared random before the play tap, so the deal that follows is the same on
        // every run.
        MathUtils.random.setSeed(seed);
        // The play button is the TextButton with the skin's play_single style.
        harness.tap(harness.find(a -> a instanceof TextButton && ((TextButton) a).getStyle()
                == Assets.skin.get("play_single", TextButton.TextButtonStyle.class)));
        assertTrue(harness.screen() instanceof GameScreen);
    }

    private AbstractGameTable table() {
        return ((GameScreen) harness.screen()).gameTable;
    }

    /** While the game shows, waits for the player's turn and plays the first card in hand. */
    /** Also checks that the cards left on the table go to the side that captured last. */
    private void playToFinalScore() {
        // last is the side that took cards most recently; it stays null until the first take.
        Player player = table().player, com = table().com, last = null;
        Array<Card> onTable = GameManager.getInstance().cardsOnTheTable;
        // At most 20000 steps, stopping as soon as the screen is no longer a GameScreen.
        for (int frame = 0; frame < 20000 && harness.screen() instanceof GameScreen; frame++) {
            // Sizes before this step: both piles together, the player's pile, and the cards on the
            // table.
            int piles = player.deck.size + com.deck.size, mine = player.deck.size, left = onTable.size;
            if (playersTurn()) {
                play(table().player.handCards.first());
            } else {
                harness.frame(GameHarness.FRAME);
            }
            // A grown pile marks a take, and the player took if their pile grew. If the table
            // count did not change, these are the leftover cards, so the taker must be last.
            if (player.deck.size + com.deck.size > piles) {
                Player taker = player.deck.size > mine ? player : com;
                if (onTable.size == left) { // a capture takes cards off the table, the end does not
                    assertSame("the leftover goes to the last taker", last, taker);
                }
                last = taker;
            }
        }
        assertTrue("no final score: " + harness.screen(), harness.screen() instanceof FinalScoreScreen);
    }

    private boolean playersTurn() {
        AbstractGameTable table = table();
        Object state = table instanceof GameTable ? ((GameTable) table).stateMachine.getCurrentState()
                : ((GameTable44) table).stateMachine.getCurrentState();
        // && binds tighter than ||, so the first clause is true only when the state is neither
        // kind of WAIT.
        if (state != GameState.WAIT && state != GameState44.WAIT || table.isPlayerCardMoving
                || table.player.handCards.size == 0 || table.hasActions()) {
            return false;
        }
        // Each child is cast to Card. Any child with running actions blocks the turn, except one
        // whose whereIam is 8.
        for (Actor card : table.getChildren()) {
            if (card.hasActions() && ((Card) card).whereIam != 8) {
                return false;
            }
        }
        return true;
    }

    /** Taps the card; when the table waits for a choice, taps the first sum it offers. */
    private void play(Card card) {
        // The first card in hand must be tappable before it is played.
        assertTrue(card.clickable);
        harness.tap(card);
        if (table().waitingForSelectCards) {
            // Picks the first combination whose ranks sum to the played card's rank and taps its
            // cards, which must end the wait.
            Array<Combination> sums = CommonEngine.findCardsByRankSum(card.rank, GameManager.getInstance().cardsOnTheTable);
            for (Card pick : sums.first().getCards()) {
                harness.tap(pick);
            }
            assertFalse(table().waitingForSelectCards);
        }
    }

    // ---- reading the result ----

    private Card onTable(Rank rank, Suit suit) {
        Array<Card> table = GameManager.getInstance().cardsOnTheTable;
        // indexOf with false compares by equals against a new card of that rank and suit, then
        // returns the card that is actually on the table.
        return table.get(table.indexOf(new Card(rank, suit), false));
    }

    /** All 40 cards in the two piles, and the score table's totals are the rules on those piles. */
    private void assertScoreOfEveryCard() {
        Player player = GameManager.getInstance().gameTable.player;
        Player com = GameManager.getInstance().gameTable.com;
        assertEveryCardInOnePile(player, com);
        Label total = harness.label(harness.bundle("total"));
        // The player's total and the computer's total are the two cells right after the total
        // label in its row.
        Array<Actor> row = total.getParent().getChildren();
        int at = row.indexOf(total, true);
        assertEquals("" + rules(player, com), text(row.get(at + 1)));
        assertEquals("" + rules(com, player), text(row.get(at + 2)));
    }

    private static void assertEveryCardInOnePile(Player a, Player b) {
        Set<Card> cards = new HashSet<>();
        for (Card card : a.deck) cards.add(card);
        for (Card card : b.deck) cards.add(card);
        // The size sum proves no card is missing, and the set size proves no card appears twice.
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

    private static String text(Actor label) {
        return ((Label) label).getText().toString();
    }
}
