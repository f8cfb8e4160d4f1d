/*
 * A modal, fixed-position scene2d dialog whose preferred size is the width and height given at
 * construction, with helpers that add a styled text label and text buttons wired to listeners.
 */
package com.altevik.common.util;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class MyDialog extends Dialog {
	float width;
	float height;
	
	public MyDialog(String title, float width, float height) {
		super(title, Assets.skin);
		this.width = width;
		this.height = height;
		initialize();		
	}
	
	public MyDialog(String title, float width, float height, String bgKey ) {
		// bgKey names the window style to look up in the popups skin in place of the default
		// style.
		super(title, Assets.popupsSkin, bgKey);
		this.width = width;
		this.height = height;
		initialize();
	}
	
	private void initialize() {
		padTop(0f);
		getButtonTable()
		.defaults()
		.height(50f);
		padBottom(30f);
		setModal(true);
		setMovable(false);	
	}
	
	@Override
	public MyDialog text(String text) {
		super.text(new Label(text, Assets.skin, "dialog"));
		return this;
	}
	
	/**
	 * The listener is attached to the button itself, so it fires on the button's own input events
	 * alongside Dialog's click handling.
	 */
	public MyDialog button(String text, InputListener listener) {
		TextButton btn = new TextButton(text, Assets.skin);
		btn.addListener(listener);
		button(btn);
		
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
