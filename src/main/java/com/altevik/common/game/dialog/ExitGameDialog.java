/*
 * Builds a quit confirmation on a MyDialog's content table: a logo, a localized message, and two
 * buttons stacked in separate rows. The exit button ends the whole application through libGDX,
 * while the cancel button only hides this dialog. All text comes from the bundle passed to
 * displayDialog, so the dialog shows nothing until that method runs.
 */
package com.altevik.common.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.altevik.common.util.Assets;
import com.altevik.common.util.MyDialog;

public class ExitGameDialog extends MyDialog {

    public ExitGameDialog() {
        super("", 400, 500, "dialog_medium");
    }

    /**
     * Each call appends rows to the content table and nothing clears the earlier ones, so a second
     * call adds a second logo, message and button set.
     */
    public void displayDialog(I18NBundle bundle){

        Image logo = new Image(Assets.instance.uiskinAtlas.findRegion("logo_scopa"));
        // The Cell that row() returns holds defaults for that row, so the 132 height and the
        // padding apply to the logo cell added next.
        getContentTable()
                .row()
                .height(132)
                .padTop(15)
                .padBottom(20);
        getContentTable()
                .add(logo)
                .width(280);
        getContentTable().row();

        Label content = new Label(bundle.get("exit_game_message"), Assets.instance.skin, "dialog_smaller");
        content.setWrap(true);
        content.setAlignment(Align.center);
        getContentTable()
                .add(content)
                .width(330)
                .padBottom(30);

        getContentTable().row().height(80);
        TextButton exitBtn = new TextButton(bundle.get("exit_game_button"),Assets.instance.skin, "quit_game");
        exitBtn.getLabelCell().padLeft(5);
        exitBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ends the application, not just this screen.
                Gdx.app.exit();
            }
        });
        getContentTable().add(exitBtn).width(280);


        TextButton cancelBtn = new TextButton(bundle.get("exit_btn2"), Assets.instance.skin, "cancel");
        // This row() must come before the add below, so the cancel button lands under the exit
        // button rather than beside it.
        getContentTable().row().height(80).padTop(15);
        cancelBtn.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                ExitGameDialog.this.hide();
            }
        });
        getContentTable().add(cancelBtn).width(280);


    }

}
