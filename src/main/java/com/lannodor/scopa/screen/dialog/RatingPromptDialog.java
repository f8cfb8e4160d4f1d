/*
 * Builds and immediately shows a modal prompt asking the player to rate the game, with three
 * buttons and a clickable contact line below them. The constructor stores the screen and calls
 * create(). create() lays out the content table, wires one click listener per control and then
 * shows the dialog on the screen's stage, so callers only need to construct it. Each listener
 * plays the tick sound when the screen's preferences allow it. The rate, later and never buttons
 * each record a rating-prompt date in those preferences.
 */
package com.lannodor.scopa.screen.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.lannodor.scopa.MyGdxGame;
import com.altevik.common.AbstractScreen;
import com.altevik.common.util.Assets;

import java.util.Date;

public class RatingPromptDialog extends Dialog {

    /**
     * Mail address appended to a mailto: URI when the contact label is clicked.
     */
    private String CONTACT_US_MAIL = "contact@cardgame.example";
    private String WEBSITE_URL = "http://www.cardgame.example";
    private String FACEBOOK_URL = "https://social.cardgame.example/page/";

    final String TAG = "RatingPromptDialog";
    AbstractScreen screen;

    public RatingPromptDialog(AbstractScreen screen) {
        super("", screen.getPopupsSkin(), "dialog_large");
        this.screen = screen;
        create();
    }

    public void create() {
        // Raises the background's minimum size so the dialog is at least 400 by 580, however short
        // the localized texts are.
        getBackground().setMinWidth(400);
        getBackground().setMinHeight(580);

        Label text = new Label(screen.myBundle.get("rating_prompt_message"), screen.getPopupsSkin(), "25_bold", Color.WHITE);

        TextButton rate = new TextButton(screen.myBundle.get("rating_prompt_now"), screen.getPopupsSkin(), "rate_us");
        TextButton later = new TextButton(screen.myBundle.get("rating_prompt_later"), screen.getPopupsSkin(), "rate_us");
        TextButton never = new TextButton(screen.myBundle.get("rating_prompt_never"), screen.getPopupsSkin(), "rate_us");

        Label contact = new Label(screen.myBundle.get("rating_prompt_negative"), screen.getPopupsSkin(), "medium-font", Color.GOLDENROD);

        Table content = getContentTable();
        content.pad(0);
        content.top();
        // Message row: a wrapped label has no preferred width of its own, so the fixed 370 width
        // on its cell is what decides where lines break.
        content.row().align(Align.center).padTop(30).padBottom(10);
        text.setWrap(true);
        text.setAlignment(Align.center);
        content.add(text).width(370).padRight(15).padLeft(15).padBottom(20);

        // Three 72-high button rows, each 260 wide; the last one has a larger bottom padding that
        // separates the buttons from the contact line.
        content.row().height(72);
        content.add(rate).width(260).padBottom(8);

        content.row().height(72);
        content.add(later).width(260).padBottom(8);

        content.row().height(72);
        content.add(never).width(260).padBottom(25);

        content.row().align(Align.center).padBottom(10);

        contact.setWrap(true);
        contact.setAlignment(Align.center);
        content.add(contact).width(370).padRight(15).padLeft(15);

        rate.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (screen.getPreferences().isSoundEnabled()) {
                    Assets.tic.play();
                }
                // Opens the platform review flow and stamps the current time, but leaves the
                // dialog on screen, unlike the other three controls.
                MyGdxGame.utilInterface.openReview();
                screen.getPreferences().setRatingPromptDate(new Date(TimeUtils.millis()));
            }
        });

        later.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (screen.getPreferences().isSoundEnabled()) {
                    Assets.tic.play();
                }
                MyGdxGame.log(TAG, "ratingPrompt LATERBUTTON was clicked -- resetting ratingPromptDate...");
                // Stores the current time as the prompt date, then detaches and hides the dialog.
                screen.getPreferences().setRatingPromptDate(new Date(TimeUtils.millis()));
                RatingPromptDialog.this.remove();
                RatingPromptDialog.this.hide();
            }
        });

        never.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (screen.getPreferences().isSoundEnabled()) {
                    Assets.tic.play();
                }
                MyGdxGame.log(TAG, "ratingPrompt NEVERBUTTON was clicked -- setting ratingPromptDate to 0...");
                // A Date at millisecond 0 (the epoch) is stored instead of the current time, so
                // this choice leaves a value distinct from the one Later stores.
                Date date = new Date();
                date.setTime(0);
                screen.getPreferences().setRatingPromptDate(date);
                RatingPromptDialog.this.remove();
                RatingPromptDialog.this.hide();
            }
        });

        contact.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (screen.getPreferences().isSoundEnabled()) {
                    Assets.tic.play();
                }
                // openURI returns whether the URI could be opened; that boolean is only logged,
                // and the dialog closes either way.
                MyGdxGame.log(TAG, "ratingPrompt NEGATIVE was opened = " + Gdx.net.openURI("mailto:" + CONTACT_US_MAIL));
                RatingPromptDialog.this.remove();
                RatingPromptDialog.this.hide();
            }
        });

        // Runs at the end of create(), after every listener is attached, so constructing the
        // dialog is enough to put it on the stage.
        show(screen.stage);
    }

}
