/*
 * Drives the real app through GameHarness against a local StandInServer, started before each test
 * and reached through a system property. The plus-deck tests open the last deck on the
 * customization screen, start its download, and wait for the completed or ERROR label. They then
 * check the files in the download directory and the stored deck preferences. Other tests check the
 * more-games dialog's fetched icons and market links, and when the rating prompt opens, based on a
 * Remote Config day count. Every test that uses harness sets it first, through startAtMenu or
 * openLastPlusDeck.
 */
package com.lannodor.scopa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altevik.common.api.DownloadInterface;
import com.altevik.common.util.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.PlusDeckManager;
import com.lannodor.scopa.screen.CustomizationScreen;
import com.lannodor.scopa.screen.GameScreen;
import com.lannodor.scopa.screen.MenuScreen;
import com.lannodor.scopa.screen.dialog.MoreGamesDialog;
import com.lannodor.scopa.screen.dialog.RatingPromptDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** The jobs that fetch from the deck host and Remote Config, served by the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private String server;
    private GameHarness harness;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void plusDeckDownloadedFromCustomizationIsDealtInTheNextGame() throws Exception {
        CustomizationScreen screen = openLastPlusDeck();
        Image deck = (Image) harness.find(a -> "plusdeck_sa".equals(a.getName()));
        // The "_off" drawable marks a deck that is not yet on the device.
        assertEquals("settings_plusdeck_sarde_off", GameHarness.name(deck));

        harness.tap(deck); // a dialog closed, then another: only the second one's button downloads, after the video
        harness.tap(harness.named("popup_x"));
        // One frame lets the first dialog close before the deck is tapped again.
        harness.run(1);
        harness.tap(deck);
        AtomicInteger zips = new AtomicInteger();
        DownloadInterface real = MyGdxGame.downloadInterface;
        // The proxy forwards every call to the real interface and only counts getZip, so the count
        // shows how many zip downloads the button starts.
        MyGdxGame.downloadInterface = (DownloadInterface) Proxy.newProxyInstance(DownloadInterface.class.getClassLoader(),
                new Class<?>[] {DownloadInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getZip")) zips.incrementAndGet();
                    return method.invoke(real, args);
                });
        harness.tapText(harness.bundle("downloadPlusDeck_button_play"));
        String completed = harness.bundle("downloadPlusDeck_completed");
        harness.await(() -> harness.label(completed) != null);
        // Two more frames let any late work finish, so a second getZip would still be counted.
        harness.run(2);
        // Exactly one download, even though the deck was tapped twice.
        assertEquals(1, zips.get());

        File files = MyGdxGame.downloadInterface.getFilesDir();
        assertTrue(new File(files, "plusdeck_sa.atlas").isFile() && new File(files, "plusdeck_sa.png").isFile());
        assertEquals(screen, harness.screen());
        // The image switches to the drawable without "_off" while the customization screen stays
        // open.
        assertEquals("settings_plusdeck_sarde", GameHarness.name(deck));
        assertEquals("plusdeck_sa", MyGdxGame.preferences.getPreferedDeck());
        // The stored list of plus decks names this deck followed by "#".
        assertEquals("plusdeck_sa#", MyGdxGame.preferences.getPlusDecks());

        harness.tapText(harness.bundle("back_to_menu"));
        harness.tapText(harness.bundle("play_m_ios"));
        harness.runUntil(() -> harness.screen() instanceof GameScreen && harness.find(Card.class) != null, 10);
        // The first dealt card's front region comes from the downloaded atlas, whose region names
        // start with "sa_".
        assertTrue(((AtlasRegion) GameHarness.field(harness.find(Card.class), "trFront")).name.startsWith("sa_"));

        harness.back();
        harness.tapText(harness.bundle("exit_btn1"));
        harness.runUntil(() -> harness.screen() instanceof MenuScreen, 5);
        harness.tap(harness.named("customize"));
        harness.tap(harness.named("settings_arrow_right"));
        harness.tapText(harness.bundle("back_to_menu"));
        harness.tapText(harness.bundle("play_m_ios"));
        // After moving one deck to the right and starting a game again, the atlas of the deck
        // played before must no longer be loaded.
        assertFalse("the downloaded deck played before is released", Assets.assetManager.isLoaded("plusdeck_sa.atlas"));
    }

    @Test
    public void aPlusDeckCheckWithoutADownloadInterfaceCompletes() {
        PlusDeckManager manager = new PlusDeckManager(null);
        manager.checkUpdatePlusDecks();
        // Without a download interface there is nothing to check, yet the callback must still
        // report the check as complete.
        assertTrue(manager.getPlusDeckCallback().checkComplete());
    }

    @Test
    public void aDeckMissingOnTheServerEndsInErrorAndKeepsTheOldDeck() {
        System.setProperty(StandInServer.SERVER_PROPERTY, server + "missing/");
        try {
            openLastPlusDeck();
            harness.tap(harness.find(a -> "plusdeck_sa".equals(a.getName())));
            harness.tapText(harness.bundle("downloadPlusDeck_button_play"));
            harness.await(() -> harness.label("ERROR") != null);
        } finally {
            // Restored in finally so a failing wait cannot leave later tests pointed at the wrong
            // path.
            System.setProperty(StandInServer.SERVER_PROPERTY, server);
        }
        assertEquals("n_deck", MyGdxGame.preferences.getPreferedDeck());
        // The failed download leaves no file of this deck behind.
        assertEquals(0, MyGdxGame.downloadInterface.getFilesDir().list((dir, name) -> name.startsWith("plusdeck_sa.")).length);
    }

    @Test
    public void aDeckThatCannotBeSavedEndsInErrorAndKeepsTheOldDeck() {
        openLastPlusDeck();
        // mkdir returns true only if no file of that name existed before.
        assertTrue(new File(MyGdxGame.downloadInterface.getFilesDir(), "plusdeck_sa.zip").mkdir());  // in the way of the zip
        harness.tap(harness.find(a -> "plusdeck_sa".equals(a.getName())));
        harness.tapText(harness.bundle("downloadPlusDeck_button_play"));
        harness.await(() -> harness.label("ERROR") != null);
        assertEquals("n_deck", MyGdxGame.preferences.getPreferedDeck());
    }

    @Test
    public void moreGamesListsEveryFetchedGameWithItsIconAndOpensItsMarketPage() throws Exception {
        harness = GameHarness.startAtMenu();
        String[] titles = {"Game One", "Game Two", "Game Three"};
        // Each icon is saved under the game's title in local storage; the wait ends once all three
        // are there.
        harness.await(() -> Gdx.files.local(titles[0] + ".png").exists() && Gdx.files.local(titles[1] + ".png").exists()
                && Gdx.files.local(titles[2] + ".png").exists());
        for (int i = 0; i < titles.length; i++) {
            BufferedImage served = ImageIO.read(new File("stubs/www/icons/game" + (i + 1) + ".png"));
            BufferedImage saved = ImageIO.read(Gdx.files.local(titles[i] + ".png").file());
            // Every ninth pixel in each direction is compared, channel by channel.
            for (int x = 0; x < served.getWidth(); x += 9) {
                for (int y = 0; y < served.getHeight(); y += 9) {
                    for (int shift = 0; shift < 32; shift += 8) {  // 16-bit channels may round either way
                        // Shifts 0, 8, 16 and 24 pick out blue, green, red and alpha from the ARGB
                        // int; each may differ by 1.
                        assertEquals(titles[i] + " pixel", served.getRGB(x, y) >>> shift & 255, saved.getRGB(x, y) >>> shift & 255, 1);
                    }
                }
            }
        }

        harness.tapText(harness.bundle("moregames"));
        MoreGamesDialog dialog = harness.find(MoreGamesDialog.class);
        assertNotNull(dialog);
        Image icon = null;
        Group games = null;
        for (String title : titles) {
            Actor label = harness.find(a -> a instanceof Label && ((Label) a).getText().toString().equals(title));
            // A game's title label and its icon share a parent, and that parent sits in the list
            // group of all games.
            games = label.getParent().getParent();
            icon = null;
            for (Actor sibling : label.getParent().getChildren()) {
                if (sibling instanceof Image) icon = (Image) sibling;
            }
            assertNotNull(title + " icon", icon);
            // Each icon is drawn 100 units wide, whatever size it was served at.
            assertEquals(100, icon.getDrawable().getMinWidth(), 0);
        }
        int entries = 0;
        for (Actor entry : games.getChildren()) {
            // Only children of exactly Group are game entries, so other actors in the list are not
            // counted.
            if (entry.getClass() == Group.class) entries++;
        }
        assertEquals(titles.length, entries);

        // After the loop, icon is the third game's, so its market page opens.
        harness.tap(icon);
        Intent market = shadowOf(harness.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.gamethree", market.getDataString());
    }

    @Test
    public void ratingPromptOpensOnceTheStoredDateIsOlderThanTheRemoteDays() {
        harness = GameHarness.startAtMenu();
        assertNull(harness.find(RatingPromptDialog.class));
        // The prompt decision needs the fetched value, so the test waits until Remote Config
        // returns 3.
        harness.await(() -> MyGdxGame.firebaseService.getRemoteConfigLongValue("rating_dialog_elapsed_days") == 3);

        // Remote Config says 3 days: 3 full days are not enough, 4 are (the default would be 7).
        daysAgo(3);
        reenterMenu();
        assertNull(harness.find(RatingPromptDialog.class));
        daysAgo(4);
        reenterMenu();
        assertNotNull(harness.find(RatingPromptDialog.class));

        harness.tapText(harness.bundle("rating_prompt_later"));
        assertNull(harness.find(RatingPromptDialog.class));
        // "Later" resets the stored date to now, which starts the wait again.
        assertTrue(System.currentTimeMillis() - MyGdxGame.preferences.getRatingPromptDate().getTime() < 60_000);

        daysAgo(4);
        reenterMenu();
        harness.tapText(harness.bundle("rating_prompt_never"));
        // "Never" stores time 0, and the prompt then stays closed even on the next menu visit.
        assertEquals(0, MyGdxGame.preferences.getRatingPromptDate().getTime());
        reenterMenu();
        assertNull(harness.find(RatingPromptDialog.class));

        daysAgo(4);
        reenterMenu();
        harness.tapText(harness.bundle("rating_prompt_now"));
        Intent review = shadowOf(harness.launcher).getNextStartedActivity();
        // "Now" opens the store page of this app and, like "Later", stores the current time.
        assertTrue(review.getDataString().startsWith("market://details?id=com.lannodor.scopa.android"));
        assertTrue(System.currentTimeMillis() - MyGdxGame.preferences.getRatingPromptDate().getTime() < 60_000);
    }

    /** From the menu to the customization screen, then one step left: the last plus deck. */
    private CustomizationScreen openLastPlusDeck() {
        harness = GameHarness.startAtMenu();
        // The customization button is found by its skin style, since it carries no label to tap.
        harness.tap(harness.find(a -> a instanceof Button
                && ((Button) a).getStyle() == Assets.skin.get("customize", Button.ButtonStyle.class)));
        harness.run(1);
        // The left arrow from the first deck reaches the last one, which is a plus deck.
        harness.tap(harness.find(a -> a instanceof Image && "settings_arrow_left".equals(GameHarness.name(a))));
        harness.run(1);
        return (CustomizationScreen) harness.screen();
    }

    /** Leaves the menu for the customization screen and comes back, as a player would. */
    private void reenterMenu() {
        harness.tap(harness.find(a -> a instanceof Button
                && ((Button) a).getStyle() == Assets.skin.get("customize", Button.ButtonStyle.class)));
        harness.run(1);
        harness.tapText(harness.bundle("back_to_menu"));
        harness.run(1);
        // Coming back to the menu is what makes it check the rating date again.
        assertTrue(harness.screen() instanceof MenuScreen);
    }

    private static void daysAgo(int days) {
        // The extra hour keeps the stored time clear of the day boundary, so daysAgo(3) stays
        // three whole days, and not four, while the test runs.
        MyGdxGame.preferences.setRatingPromptDate(new Date(System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(1)));
    }
}
