/*
 * Starts the app through GameHarness and checks start-up. The splash loads every shared skin and
 * atlas before the menu shows. Each built-in deck gives a 40-card Dealer whose cards have front
 * and back regions. A wide window centres the screen, and the privacy policy dialog shows until it
 * is accepted and then stays hidden on later starts.
 */
package com.lannodor.scopa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altevik.common.AbstractScreen;
import com.altevik.common.game.dialog.PrivacyPolicyDialog;
import com.altevik.common.util.Assets;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Dealer;
import com.lannodor.scopa.screen.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsEveryAssetThenShowsTheMenu() throws Exception {
        GameHarness harness = GameHarness.startAtMenu();

        assertTrue(harness.screen() instanceof MenuScreen);
        assertNotNull(Assets.skin);
        assertNotNull(Assets.popupsSkin);
        assertNotNull(Assets.gameAtlas);
        assertNotNull(Assets.uiskinAtlas);
        assertNotNull(Assets.popupsAtlas);
        assertNotNull(Assets.plusAtlas);
        for (String deck : new String[] {"n_deck", "p_deck", "f_deck", "s_deck"}) {
            MyGdxGame.preferences.setPreferedDeck(deck);
            // The preferred deck is stored first, because loadNewDeck reads it from the
            // preferences.
            Assets.instance.loadNewDeck(MyGdxGame.preferences, MyGdxGame.downloadInterface);
            Dealer dealer = new Dealer("deck/" + deck + ".atlas", false);
            // playOffline fills dealer.deck; a full deck has 40 cards.
            dealer.playOffline();
            assertEquals(40, dealer.deck.size);
            for (Card card : dealer.deck) {
                for (String region : new String[] {"trFront", "trBack"}) {
                    // Both regions are private fields of Card, read by reflection.
                    assertNotNull(deck + " " + card + " " + region, GameHarness.field(card, region));
                }
            }
        }
        // a deck no screen has loaded is loaded by the Dealer itself
        MyGdxGame.preferences.setPreferedDeck("n_deck");
        Dealer dealer = new Dealer("deck/n_deck.atlas", false);
        dealer.playOffline();
        assertEquals(40, dealer.deck.size);
    }

    @Test
    public void aWindowWiderThanTheTargetCentresTheScreen() {
        GameHarness harness = GameHarness.startAtMenu();
        harness.game.resize(1200, 1000);
        // The root group's x plus half the target width is where the screen's middle ends up.
        float middle = ((AbstractScreen) harness.screen()).getRootGroup().getX() + AbstractScreen.TARGET_WIDTH / 2;
        assertEquals(harness.stage().getViewport().getWorldWidth() / 2, middle, 0.01f);
    }

    @Test
    public void acceptingThePrivacyPolicyIsRemembered() {
        // start() stops before the menu, so the first start shows the policy dialog.
        GameHarness harness = GameHarness.start();
        harness.toMenu();
        assertNotNull(harness.find(PrivacyPolicyDialog.class));

        harness.tapText(harness.bundle("accept"));
        harness.run(1);

        assertTrue(MyGdxGame.preferences.getPrivacyPolicyAccepted());
        assertNull(harness.find(PrivacyPolicyDialog.class));
        // A fresh start must read the acceptance back and skip the dialog.
        GameHarness next = GameHarness.start();
        next.toMenu();
        assertNull(next.find(PrivacyPolicyDialog.class));
    }
}
