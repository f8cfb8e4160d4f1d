/*
 * Holds the values a screen needs and returns them through the getters it overrides from
 * AbstractScreen. The constructor ignores its argument and instead passes the application
 * listener, cast to Game, to the superclass. init must be called next to store the background
 * image, preferences, language name and origin Y. Until then the getters return null and zero.
 */
package com.altevik.common.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;

public class MiniGameUpDownScreen extends AbstractScreen {
    Image backgroundImage;
    String languageName;
    PreferencesInt preferences;
    float originY;

    public MiniGameUpDownScreen(Game game) {
        // The cast throws ClassCastException if the running application listener is not a Game.
        super((Game) Gdx.app.getApplicationListener());

    }

    public void init(Image backgroundImage, PreferencesInt preferences, String languageName, float originY) {
        this.backgroundImage = backgroundImage;
        this.preferences = preferences;
        this.languageName = languageName;
        this.originY = originY;
    }

    @Override
    public void createInputProcessor() {

    }

    @Override
    public float getOriginY() {
        return originY;
    }

    @Override
    public Image getBackgroundImage() {
        return this.backgroundImage;
    }

    @Override
    public PreferencesInt getPreferences() {
        return this.preferences;
    }

    @Override
    public String getLanguageName() {
        return languageName;
    }
}
