/*
 * Checks the Play Games sign-in, leaderboard and rewarded-video paths from the menu and shop under
 * Robolectric. signedIn taps the login button and the sign-in dialog, then feeds back by hand the
 * RC_SIGN_IN result that Robolectric records but never delivers. The other tests either use it or
 * start plainly at the menu. Started activities are read back from the launcher's shadow, not
 * opened.
 */
package com.lannodor.scopa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.altevik.common.game.dialog.NetworkWarningDialog;
import com.altevik.common.util.Assets;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.games.LeaderboardsClient;
import com.lannodor.scopa.android.AndroidLauncher;
import com.lannodor.scopa.android.PlayGameServiceManager;
import com.lannodor.scopa.screen.ShopScreen;
import com.lannodor.scopa.screen.dialog.SigninDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PlayGameServiceTest {

    @Test
    public void loginButtonAndSigninDialogSignThePlayerInAndShowTheAvatar() {
        GameHarness h = signedIn();

        assertTrue(MyGdxGame.playGameService.isSignedIn());
        // Once signed in, the login_on button and the sign-in dialog are gone and an Image sits at
        // (220, 750).
        assertNull(h.find(a -> "login_on".equals(GameHarness.name(a))));
        assertNull(h.find(SigninDialog.class));
        assertNotNull(h.find(a -> a instanceof Image && a.getX() == 220 && a.getY() == 750));
    }

    @Test
    public void withoutNetworkTheLeaderboardButtonWarns() {
        GameHarness h = GameHarness.startAtMenu();
        ConnectivityManager cm = (ConnectivityManager) h.launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The leaderboard tap must then show
        // the warning, with no sign-in dialog and no started activity.
        shadowOf(cm).setActiveNetworkInfo(null);

        h.tap(h.named("leaderboard"));

        assertNotNull(h.find(NetworkWarningDialog.class));
        assertNull(h.find(SigninDialog.class));
        assertNull(shadowOf(h.launcher).getNextStartedActivityForResult());
    }

    @Test
    public void signedInLeaderboardButtonOpensTheLeaderboard() {
        GameHarness h = signedIn();

        h.tap(h.named("leaderboard"));

        ShadowActivity.IntentForResult started = shadowOf(h.launcher).getNextStartedActivityForResult();
        // The leaderboard opens through a started-for-result activity with the manager's request
        // code and the client's show-leaderboard action.
        assertEquals(PlayGameServiceManager.RC_LEADERBOARD_UI, started.requestCode);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, started.intent.getAction());
    }

    @Test
    public void rewardedVideoInTheShopGrantsANoAdsDay() {
        GameHarness h = GameHarness.startAtMenu();
        h.tap(h.named("customize"));
        h.tapText(h.bundle("tab_shop"));
        assertTrue(h.screen() instanceof ShopScreen);

        // The video button is the Image whose region is the game atlas's video region, compared by
        // identity.
        h.tap(h.find(a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == Assets.gameAtlas.findRegion("video")));

        // One day without ads, starting on today's day of the month.
        assertEquals(1, MyGdxGame.preferences.getNoAdsDurationTime());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), MyGdxGame.preferences.getNoAdsStartDay());
        // A hidden interstitial is not shown, so the loaded one stays loaded.
        assertTrue(MyGdxGame.playGameService.isLoadedInterstitial());
        MyGdxGame.playGameService.displayInterstitial();
        assertTrue(MyGdxGame.playGameService.isLoadedInterstitial());
    }

    /** At the menu, signed in through the login button, the sign-in dialog and Android's result. */
    private static GameHarness signedIn() {
        GameHarness h = GameHarness.startAtMenu();
        h.tap(h.named("login_on"));
        h.tapText(h.bundle("sign_in"));
        ShadowActivity.IntentForResult started = shadowOf(h.launcher).getNextStartedActivityForResult();
        assertEquals(AndroidLauncher.RC_SIGN_IN, started.requestCode);
        // Replies to the sign-in request with RESULT_OK and an empty intent, as Android would.
        shadowOf(h.launcher).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        h.frames(3);
        // The dialog closes on a timer 2 s after login() started.
        h.await(() -> h.find(SigninDialog.class) == null);
        return h;
    }
}
