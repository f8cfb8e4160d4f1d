/*
 * Modal, fixed-position scene2d Dialog built from the popups skin, whose preferred size is fixed
 * to the width and height passed to the constructor. text and button wrap their content with the
 * default skin and return this, so calls can be chained.
 */
package com.lannodor.scopa.util;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.altevik.common.util.Assets;

public class MyDialog extends Dialog {

    private float width;
    private float height;

    /**
     * Uses the "dialog_large" window style when no style name is given.
     */
    public MyDialog(String message, float width, float height) {
        super(message, Assets.popupsSkin, "dialog_large");
        this.width = width;
        this.height = height;
        initialize();
    }

    public MyDialog(String message, float width, float height, String windowStyleName) {
        super(message, Assets.popupsSkin, windowStyleName);
        this.width = width;
        this.height = height;
        initialize();
    }

    /**
     * Removes top padding, sets every button row to a height of 50 and adds 30 of bottom padding;
     * the dialog is modal and cannot be dragged.
     */
    private void initialize() {
        padTop(0);
        getButtonTable().defaults().height(50);
        padBottom(30);
        setModal(true);
        setMovable(false);
    }

    @Override
    public MyDialog text(String text) {
        super.text(new Label(text, Assets.skin, "dialog"));
        return this;
    }

    /**
     * The button is added with no result object, so its behaviour comes only from the listener
     * passed in.
     */
    public MyDialog button(String buttonText, InputListener listener) {
        TextButton button = new TextButton(buttonText, Assets.skin);
        button.addListener(listener);
        super.button(button);
        return this;
    }

    @Override
    public float getPrefWidth() {
        return width;
    }

    @Override
    public float getPrefHeight() {
        return height;
    }

}
