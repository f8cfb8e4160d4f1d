package com.lannodor.scopa.util;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.altevik.common.AbstractScreen;
import com.altevik.common.game.dialog.ExitGameDialog;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.screen.GameScreen;
import com.lannodor.scopa.screen.MenuScreen;
import com.lannodor.scopa.screen.SplashScreen;

/**
 * First processor of every screen, in front of its stage. It handles only the back key, for the
 * screen the game shows when the key arrives; every other event goes on to the stage.
 */
public class MyInputProcessor extends InputAdapter {

    private final Game game;

    public MyInputProcessor(Game game) {
        this.game = game;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode != Input.Keys.BACK) {
            return false;
        }
        Screen screen = game.getScreen();
        if (screen instanceof SplashScreen || !(screen instanceof AbstractScreen)
                || isDialogShown((AbstractScreen) screen)) {
            return true;
        }
        if (screen instanceof MenuScreen) {
            ExitGameDialog exitDialog = new ExitGameDialog();
            exitDialog.displayDialog(((MenuScreen) screen).myBundle);
            exitDialog.show(((MenuScreen) screen).stage);
        } else if (screen instanceof GameScreen) {
            ((GameScreen) screen).openExitDialog();
        } else {
            // The other screens go back to the menu, as their own back buttons do.
            game.setScreen(new MenuScreen((MyGdxGame) game));
            screen.dispose();
        }
        return true;
    }

    private boolean isDialogShown(AbstractScreen screen) {
        for (Actor actor : screen.stage.getActors()) {
            if (actor instanceof Dialog) {
                return true;
            }
        }
        return false;
    }
}
