/*
 * Drives the back key through GameHarness on a launcher under Robolectric and checks what
 * MyInputProcessor does on each screen: the menu opens an exit dialog, a game screen opens its own
 * exit dialog only once, and other screens return to a new menu. Each test starts at the menu with
 * the privacy dialog accepted, and taps buttons by their bundle text.
 */
package com.lannodor.scopa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.altevik.common.game.dialog.ExitGameDialog;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.lannodor.scopa.screen.GameScreen;
import com.lannodor.scopa.screen.MenuScreen;
import com.lannodor.scopa.screen.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    @Test
    public void backOnTheMenuOffersToExitAndExitEndsTheApp() {
        GameHarness harness = GameHarness.startAtMenu();

        harness.back();
        assertNotNull(harness.find(ExitGameDialog.class));

        harness.tapText(harness.bundle("exit_game_button"));
        harness.frames(1);
        assertTrue(harness.launcher.isFinishing());
    }

    @Test
    public void backInAGameOpensOneExitDialogWhoseButtonsCancelOrQuit() {
        GameHarness harness = GameHarness.startAtMenu();
        harness.tapText(harness.bundle("play_m_ios"));
        harness.runUntil(() -> harness.screen() instanceof GameScreen, 5);
        GameScreen game = (GameScreen) harness.screen();

        harness.back();
        // The second back finds the dialog already on the stage and is swallowed, so the count
        // stays at one.
        harness.back();
        assertEquals(1, dialogs(harness));

        // exit_btn2 closes the dialog and keeps the same GameScreen instance; exit_btn1 then
        // leaves for the menu.
        harness.tapText(harness.bundle("exit_btn2"));
        harness.run(1);
        assertEquals(0, dialogs(harness));
        assertTrue(harness.screen() == game);

        harness.back();
        harness.tapText(harness.bundle("exit_btn1"));
        harness.runUntil(() -> harness.screen() instanceof MenuScreen, 5);
    }

    @Test
    public void menuTouchesReachTheButtonsAndBackLeavesSettings() {
        GameHarness harness = GameHarness.startAtMenu();
        harness.tap(harness.named("settings"));
        assertTrue(harness.screen() instanceof SettingsScreen);
        // Counted while settings shows, so the equality after back shows that disposing settings
        // freed as many shaders as the new menu made.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();

        harness.back();
        harness.frames(2);
        assertTrue(harness.screen() instanceof MenuScreen);
        assertFalse(harness.launcher.isFinishing());
        assertEquals("the new menu's batch replaces the settings' one", shaders, ShaderProgram.getNumManagedShaderPrograms());
    }

    /**
     * Counts only the stage's top-level actors, the same level MyInputProcessor checks for a shown
     * dialog.
     */
    private static int dialogs(GameHarness harness) {
        int count = 0;
        for (Actor actor : harness.stage().getActors()) {
            if (actor instanceof Dialog) {
                count++;
            }
        }
        return count;
    }
}
