/*
 * Starts the Android launcher under Robolectric through GameHarness. It checks that the game and
 * each static service slot on MyGdxGame hold the very objects the launcher built, read through its
 * getters or by field name through GameHarness.field. It also checks that the purchase manager is
 * installed and that an interstitial has loaded for a player with no premium purchase.
 */
package com.lannodor.scopa;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannodor.scopa.android.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherBuildsTheGameWithItsOwnServices() throws Exception {
        GameHarness harness = GameHarness.launch();
        AndroidLauncher launcher = harness.launcher;
        // Runs the work posted to the main looper during launch, so the ad load has run before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(launcher.getMyGdxGame(), harness.game);
        assertSame(launcher.getPreferencesManager(), MyGdxGame.preferences);
        assertSame(launcher.getDownloadManager(), MyGdxGame.downloadInterface);
        assertSame(GameHarness.field(launcher, "firebaseManager"), MyGdxGame.firebaseService);
        assertSame(GameHarness.field(launcher, "playGameServiceManager"), MyGdxGame.playGameService);
        assertSame(GameHarness.field(launcher, "utilInt"), MyGdxGame.utilInterface);
        assertTrue(harness.game.purchaseManager.installed());
        assertTrue("ads are created for a player without the premium code",
                MyGdxGame.playGameService.isLoadedInterstitial());
    }
}
