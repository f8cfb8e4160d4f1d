/*
 * Drives the menu screens of the running game by taps through GameHarness and checks what each
 * choice stores in MyGdxGame.preferences and what the next screen or game does with it. Each test
 * starts its own harness at the menu. Persistence is checked by starting a second harness in the
 * same test and reading the choices back. Helpers read screen internals by field name through
 * GameHarness.field and find actors by name, label text or type.
 */
package com.lannodor.scopa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.engine.AIPlayerMinimax;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.game.GameTable44;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.lannodor.scopa.model.BackgroundItem;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Dealer;
import com.lannodor.scopa.screen.BackgroundScreen;
import com.lannodor.scopa.screen.CustomizationScreen;
import com.lannodor.scopa.screen.GameScreen;
import com.lannodor.scopa.screen.MenuScreen;
import com.lannodor.scopa.screen.MiniGameScreen;
import com.lannodor.scopa.screen.SettingsScreen;
import com.lannodor.scopa.screen.ShopScreen;
import com.lannodor.scopa.screen.dialog.MiniGameWinDialog;
import com.lannodor.scopa.screen.dialog.RatingCreditsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Actor names that must be present once the first test's choices are applied: for each option
     * the chosen side shows as active and the other as inactive. The harness that makes the
     * choices and the one started after it both check these names.
     */
    private static final String[] CHOSEN = {"settings_4vs4_active", "settings_2vs2_inactive",
            "settings_trophy_21_active", "settings_trophy_1_inactive", "settings_slow_active",
            "settings_fast_inactive", "settings_easy_active", "settings_hard_inactive",
            "settings_sound_off_active", "settings_sound_on_inactive",
            "settings_vibrate_off_active", "settings_vibrate_on_inactive"};

    @Test
    public void settingsAreStoredAndUsedByTheNextGame() throws Exception {
        GameHarness harness = GameHarness.startAtMenu();
        harness.tap(harness.named("settings"));
        assertTrue(harness.screen() instanceof SettingsScreen);
        // Tapping the inactive image of an option selects it. After the six taps the stored values
        // are checked directly: four players, TO12, MEDIUM speed, EASY level, and sound and
        // vibration off.
        for (String off : new String[] {"settings_4vs4_inactive", "settings_trophy_21_inactive",
                "settings_slow_inactive", "settings_easy_inactive", "settings_sound_off_inactive",
                "settings_vibrate_off_inactive"}) {
            harness.tap(harness.named(off));
        }
        assertShown(harness, CHOSEN);
        assertNotNull(harness.label(harness.bundle("to_21")));
        assertEquals(4, MyGdxGame.preferences.getNumberPlayers());
        assertEquals(PreferencesInt.GameType.TO12, MyGdxGame.preferences.getGameType());
        assertEquals(PreferencesInt.Speed.MEDIUM, MyGdxGame.preferences.getSpeed());
        assertEquals(PreferencesInt.Level.EASY, MyGdxGame.preferences.getLevel());
        assertFalse(MyGdxGame.preferences.isSoundEnabled());
        assertFalse(MyGdxGame.preferences.isVibrateEnabled());
        // A drag that starts on a toggle scrolls the list and switches nothing.
        Vector2 at = harness.named("settings_sound_on_inactive").localToStageCoordinates(new Vector2(24, 27));
        harness.stage().stageToScreenCoordinates(at);
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        // Ten steps of 10 pixels move the pointer 100 pixels up the screen. The test expects the
        // list to take this gesture, so sound must still be off after the release.
        for (int dy = 10; dy <= 100; dy += 10) {
            input.touchDragged((int) at.x, (int) at.y - dy, 0);
        }
        input.touchUp((int) at.x, (int) at.y - 100, 0, Input.Buttons.LEFT);
        assertFalse(MyGdxGame.preferences.isSoundEnabled());

        // A second harness starts the app again, so the settings screen must show the same
        // choices, read from the stored preferences.
        GameHarness next = GameHarness.startAtMenu();
        next.tap(next.named("settings"));
        assertShown(next, CHOSEN);
        next.tapText(next.bundle("back_to_menu"));
        assertTrue(next.screen() instanceof MenuScreen);
        next.tapText(next.bundle("play_m_ios"));
        assertTrue(next.screen() instanceof GameScreen);
        GameScreen game = (GameScreen) next.screen();
        // Four players give a GameTable44. The table's delay field must equal the MEDIUM speed
        // value, with a tolerance of 0.
        assertTrue(game.gameTable instanceof GameTable44);
        assertEquals(PreferencesInt.Speed.MEDIUM.getValue(), (Float) GameHarness.field(game.gameTable, "delay"), 0f);
    }

    @Test
    public void anEasyLevelStopsTheTwoPlayerAiAtTheBaseScore() {
        // Only the launch is needed here: the AI reads the level from MyGdxGame.preferences and
        // the table from the GameManager singleton.
        GameHarness.launch();
        Player com = new Player("com2");
        // The computer holds a four and a five and the table holds one four, so playing the four
        // captures it and empties the table.
        com.handCards = Array.with(card(Rank.FOUR, Suit.BASTONI), card(Rank.FIVE, Suit.COPPE));
        GameManager.getInstance().cardsOnTheTable.clear();
        GameManager.getInstance().cardsOnTheTable.add(card(Rank.FOUR, Suit.SPADE));

        MyGdxGame.preferences.setLevel(PreferencesInt.Level.HARD);
        // move returns an array whose first element is compared here. HARD gives 22 for the
        // capture plus the cleared table; EASY gives 2 for the capture alone.
        assertEquals("capture + cleared table", 22, new AIPlayerMinimax().move(com)[0]);
        MyGdxGame.preferences.setLevel(PreferencesInt.Level.EASY);
        assertEquals("capture only", 2, new AIPlayerMinimax().move(com)[0]);
        // Empties the singleton's table again so no cards from this test stay behind.
        GameManager.getInstance().cardsOnTheTable.clear();
    }

    /**
     * A card with a null third argument and an empty TextureAtlas; the AI test needs only its rank
     * and suit.
     */
    private static Card card(Rank rank, Suit suit) {
        return new Card(rank, suit, null, new TextureAtlas());
    }

    @Test
    public void aChosenBuiltInDeckIsDealtInTheNextGame() throws Exception {
        GameHarness harness = GameHarness.startAtMenu();
        harness.tapText(harness.bundle("play_m_ios"));
        // Starting and quitting a game first loads a deck atlas, so the last assertion can check
        // that the chosen deck replaces it.
        harness.back();
        harness.tapText(harness.bundle("exit_btn1"));
        harness.runUntil(() -> harness.screen() instanceof MenuScreen, 5);
        harness.tap(harness.named("customize"));
        assertTrue(harness.screen() instanceof CustomizationScreen);
        // Each right arrow steps the preferred deck: one step gives s_deck and three steps give
        // f_deck.
        harness.tap(harness.named("settings_arrow_right"));
        assertEquals("s_deck", MyGdxGame.preferences.getPreferedDeck());
        assertNotNull(harness.named("settings_deck_sicilian"));
        harness.tap(harness.named("settings_arrow_right"));
        harness.tap(harness.named("settings_arrow_right"));
        assertEquals("f_deck", MyGdxGame.preferences.getPreferedDeck());

        harness.tapText(harness.bundle("back_to_menu"));
        harness.tapText(harness.bundle("play_m_ios"));
        harness.run(3);
        Card card = harness.find(Card.class);
        // The front region of a dealt card is named from the f_ atlas, so the chosen deck is the
        // one in play.
        assertTrue(((TextureAtlas.AtlasRegion) GameHarness.field(card, "trFront")).name.startsWith("f_"));
        assertFalse("the deck of the game before is released", Assets.assetManager.isLoaded("deck/n_deck.atlas"));
    }

    @Test
    public void aBackgroundIsBoughtWithEnoughCoinsAndRefusedWithout() {
        GameHarness harness = GameHarness.startAtMenu();
        // With 250 coins, buying the item at index 3 leaves 50, so it costs 200. The purchase also
        // selects it as bck4.
        MyGdxGame.preferences.saveCoin(250);
        harness.tap(harness.named("customize"));
        harness.tapText(harness.bundle("tab_table"));
        assertTrue(harness.screen() instanceof BackgroundScreen);

        harness.tap(item(harness, 3));
        assertEquals(50, MyGdxGame.preferences.getCoin());
        assertEquals("bck4", MyGdxGame.preferences.getPreferedBck());
        assertTrue(item(harness, 3).isPurchased());
        assertTrue(item(harness, 3).isSelected());

        // The item at index 4 is refused with 50 coins: nothing is spent, it stays unbought, and
        // the selection stays bck4.
        harness.tap(item(harness, 4));
        assertEquals(50, MyGdxGame.preferences.getCoin());
        assertFalse(item(harness, 4).isPurchased());
        assertEquals("bck4", MyGdxGame.preferences.getPreferedBck());

        // Tapping the item at index 1 only selects it (bck2). Tapping the bought item at index 3
        // selects bck4 again without charging.
        harness.tap(item(harness, 1));
        assertEquals("bck2", MyGdxGame.preferences.getPreferedBck());
        assertTrue(item(harness, 1).isSelected());
        harness.tap(item(harness, 3));
        // The coin counter reads x 50 after the purchase. Tapping it opens the mini game, and back
        // leads to the menu where play starts a game.
        harness.tap(harness.label("x 50"));
        assertTrue(harness.screen() instanceof MiniGameScreen);
        harness.back();
        harness.tapText(harness.bundle("play_m_ios"));
        // The game screen's backgroundImage actor must use the last selected background.
        assertEquals("bck4", GameHarness.name(harness.stage().getRoot().findActor("backgroundImage")));
    }

    @Test
    public void anUnpaidPurchaseChangesNothingWhileATestPaidOneRemovesTheAds() throws Exception {
        GameHarness harness = GameHarness.startAtMenu();
        assertTrue(MyGdxGame.playGameService.isLoadedInterstitial());
        harness.tap(harness.named("customize"));
        harness.tapText(harness.bundle("tab_shop"));
        assertTrue(harness.screen() instanceof ShopScreen);
        assertNotNull(harness.label("N/A"));

        // With the launcher's own purchase manager, a tap on the cart completes no purchase, so
        // premium stays off.
        harness.tap(harness.named("cart_btn"));
        assertFalse(harness.game.isPremiumIAPPurchased());

        AtomicInteger restores = new AtomicInteger();
        // The replacement hands a new transaction for the requested identifier straight to the
        // observer. It also counts each restore before calling the real restore.
        harness.game.purchaseManager = new PurchaseManagerGoogleBilling(harness.launcher) {
            @Override
            public void purchase(String identifier) {
                Transaction transaction = new Transaction();
                transaction.setIdentifier(identifier);
                transaction.setPurchaseTime(new java.util.Date());
                observer.handlePurchase(transaction);
            }

            @Override
            public void purchaseRestore() {
                restores.incrementAndGet();
                super.purchaseRestore();
            }
        };
        // Puts the replacement in use before any button is tapped. The restore tap must then reach
        // it exactly once.
        harness.game.initPurchaseManager();
        harness.tapText(harness.bundle("IAP_restore_purchases"));
        assertEquals(1, restores.get());
        harness.tap(harness.named("cart_btn"));
        // Two frames let the purchase result reach the screen before the premium flag, the
        // purchased label and the hidden ads are checked.
        harness.frames(2);
        assertTrue(harness.game.isPremiumIAPPurchased());
        assertNotNull(harness.label(harness.bundle("purchased")));
        assertTrue((Boolean) GameHarness.field(MyGdxGame.playGameService, "adsHidden"));
        // Leaving the shop for the table tab and coming back must still show the purchased label.
        harness.tapText(harness.bundle("tab_table"));
        harness.tapText(harness.bundle("tab_shop"));
        assertNotNull(harness.label(harness.bundle("purchased")));

        // A fresh launch with the purchase stored must load no interstitial.
        GameHarness next = GameHarness.launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyGdxGame.playGameService.isLoadedInterstitial());
    }

    @Test
    public void tenRightGuessesWinTenCoinsAndAWrongOneLoses() throws Exception {
        GameHarness harness = GameHarness.startAtMenu();
        // Starts with 5 coins: ten right guesses add 10 (15 in all), and the dialog's button25
        // adds 25 more (40).
        MyGdxGame.preferences.saveCoin(5);
        harness.tap(harness.label("x 0"));
        assertTrue(harness.screen() instanceof MiniGameScreen);
        harness.run(2);
        int right = 0;
        // nextRank peeks at the card to come, so each guess points the true way. An equal rank is
        // still guessed but does not count toward the ten.
        while (right < 10) {
            int next = nextRank(harness);
            int target = (Integer) GameHarness.field(harness.screen(), "targetCard");
            if (next != target) {
                right++;
            }
            guess(harness, next > target);
        }
        MiniGameWinDialog dialog = harness.find(MiniGameWinDialog.class);
        assertNotNull(dialog);
        assertEquals(15, MyGdxGame.preferences.getCoin());
        harness.tap(GameHarness.find(dialog, a -> "button25".equals(GameHarness.name(a))));
        harness.frames(3);
        assertEquals(40, MyGdxGame.preferences.getCoin());

        // Closing the win dialog must start a new round as a new MiniGameScreen instance.
        Object round = harness.screen();
        harness.tap(GameHarness.find(dialog, a -> "close_black".equals(GameHarness.name(a))));
        assertTrue(harness.screen() instanceof MiniGameScreen && harness.screen() != round);
        harness.run(2);
        // Each guess now points the opposite way, so the first one with differing ranks is wrong
        // and ends the round. The coins stay at 40.
        while (harness.find(MiniGameWinDialog.class) == null) {
            int next = nextRank(harness);
            guess(harness, next < (Integer) GameHarness.field(harness.screen(), "targetCard"));
        }
        assertNotNull(harness.label("Hai perso"));
        assertEquals(40, MyGdxGame.preferences.getCoin());
        round = harness.screen();
        // The fail dialog's button also starts a new round.
        harness.tapText(harness.bundle("rewarded_video_fail_button"));
        assertTrue(harness.screen() instanceof MiniGameScreen && harness.screen() != round);
    }

    @Test
    public void theStatsDialogShowsTheStoredCounts() {
        GameHarness harness = GameHarness.startAtMenu();
        // Stores two wins, one defeat and three balances before the dialog opens.
        MyGdxGame.preferences.addWin();
        MyGdxGame.preferences.addWin();
        MyGdxGame.preferences.addDefeat();
        for (int i = 0; i < 3; i++) {
            MyGdxGame.preferences.addBalance();
        }
        harness.tap(harness.named("stats"));
        Dialog dialog = harness.find(Dialog.class);
        // Each title and its count must share a parent and sit on the same row, with y within 0.1.
        for (String[] row : new String[][] {{"wins", "2"}, {"loses", "1"}, {"balances", "3"}}) {
            Label title = harness.label(harness.bundle(row[0]));
            Label value = harness.label(row[1]);
            assertEquals(title.getParent(), value.getParent());
            assertEquals(title.getY(), value.getY(), 0.1f);
        }
        // popup_x closes the dialog, and one second of frames lets the close finish before
        // checking that no Dialog remains.
        harness.tap(GameHarness.find(dialog, a -> "popup_x".equals(GameHarness.name(a))));
        harness.run(1);
        assertNull(harness.find(Dialog.class));
    }

    @Test
    public void theInfoDialogOpensItsLinks() {
        GameHarness harness = GameHarness.startAtMenu();
        harness.tap(harness.named("info"));
        RatingCreditsDialog dialog = harness.find(RatingCreditsDialog.class);
        assertNotNull(dialog);
        // The credits show the bundle's version text followed by 2.4.4 in parentheses.
        assertNotNull(harness.label("(" + harness.bundle("version") + " 2.4.4)"));
        harness.tap(GameHarness.find(dialog, a -> "email".equals(GameHarness.name(a))));
        Intent intent = shadowOf(harness.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("mailto:"));
        harness.tapText(harness.bundle("rateus"));
        assertTrue(shadowOf(harness.launcher).getNextStartedActivity().getDataString().startsWith("market://"));
    }

    // ---------------------------------------------------------------------------------------------

    private static void guess(GameHarness harness, boolean up) {
        // The mini game's higher and lower buttons carry the speed_high and speed_medium texts;
        // one second of frames lets the answer play out.
        harness.tapText(harness.bundle(up ? "speed_high" : "speed_medium"));
        harness.run(1);
    }

    /** The card the mini game pulls next: Dealer.getCards pops the end of its deck. */
    private static int nextRank(GameHarness harness) throws Exception {
        // peek reads the last card without removing it, so its rank is the one the next draw
        // shows.
        Dealer dealer = (Dealer) GameHarness.field(harness.screen(), "dealer");
        return dealer.deck.peek().rank.getRankpoints();
    }

    /**
     * Returns the index-th BackgroundItem in the order harness.find visits actors. The counter
     * lives in a one-element array so the lambda can bump it, and it rises only on
     * BackgroundItems, so index 3 is the fourth item.
     */
    private static BackgroundItem item(GameHarness harness, int index) {
        int[] seen = {0};
        return (BackgroundItem) harness.find(actor -> actor instanceof BackgroundItem && seen[0]++ == index);
    }

    /**
     * Each name is also the assertion message, so a failure names the missing actor.
     */
    private static void assertShown(GameHarness harness, String[] names) {
        for (String name : names) {
            assertNotNull(name, harness.named(name));
        }
    }
}
