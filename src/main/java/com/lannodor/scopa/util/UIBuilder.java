/*
 * Builds scene2d buttons from the default skin using preset styles and sizes, plays the click
 * sound when sound is enabled, and turns the signed-in player's avatar into a round Image.
 */
package com.lannodor.scopa.util;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lannodor.scopa.MyGdxGame;
import com.altevik.common.util.Assets;
import com.altevik.common.util.ImageUtils;

/**
 * Questa classe crea la GameUI
 */
public class UIBuilder {

    /**
     * Each preset pairs a skin style name with a size and a default position; TAB and TRANSPARENT
     * share the "moregames" style but differ in size.
     */
    public enum ButtonStyle {

        PLAY_SINGLE("play_single", new Vector2(300, 75), new Vector2(0, 0)),
        PLAY_MULTI("play_multi", new Vector2(300, 75), new Vector2(0, 0)),
        TAB("moregames", new Vector2(100, 20), new Vector2(0, 0)),
        TRANSPARENT ("moregames", new Vector2(250, 54), new Vector2(0, 0));

        private String value;
        private Vector2 size;
        private Vector2 pos;

        ButtonStyle(String value, Vector2 size, Vector2 pos) {
            this.value = value;
            this.size = size;
            this.pos = pos;
        }

        public String getValue() {
            return this.value;
        }
    }


    /**
     * A null newPosition falls back to the preset's position, which is (0, 0) for every preset;
     * setTransform(true) lets scaling and rotation of the button take effect.
     */
    public TextButton buildButton(ButtonStyle type, String text, Vector2 newPosition) {
        TextButton btn = new TextButton(text, Assets.skin, type.getValue());
        btn.setTransform(true);
        btn.setSize(type.size.x, type.size.y);
        if (newPosition != null) {
            btn.setPosition(newPosition.x, newPosition.y);
        } else {
            btn.setPosition(type.pos.x, type.pos.y);
        }
        return btn;
    }


    /**
     * Fixed 75 by 75 size; the overload below takes an explicit size.
     */
    public Button buildSimpleButton(String buttonStyle, Vector2 pos) {
        Button button = new Button(Assets.skin, buttonStyle);
        button.setPosition(pos.x, pos.y);
        button.setSize(75, 75);
        return button;
    }

    public Button buildSimpleButton(String buttonStyle, Vector2 pos, float width, float height) {
        Button button = new Button(Assets.skin, buttonStyle);
        button.setPosition(pos.x, pos.y);
        button.setSize(width, height);
        return button;
    }

    /**
     * Plays the shared tic sound only when the sound preference is on.
     */
    public static void playSound() {
        if (MyGdxGame.preferences.isSoundEnabled()) Assets.tic.play();
    }

    /**
     * Returns null when the game service has no avatar pixmap; otherwise it rounds the pixmap and
     * wraps it in a new Texture on every call.
     */
    public static Image createPlayerAvatar() {
        Pixmap pixmap = MyGdxGame.playGameService.getPlayerAvatar();
        if (pixmap == null) return null;
        pixmap = ImageUtils.roundPixmap(pixmap);
        Texture texture = new Texture(pixmap);
        return new Image(texture);
    }

}
