/*
 * Builds and immediately shows a small modal dialog inviting the player to sign in to the game
 * service, with a close icon at the top right and one sign-in button. The constructor stores the
 * screen and calls create(). create() picks the iOS-specific text and button style, lays out three
 * rows, attaches the click listeners and shows the dialog on the screen's stage.
 */
package com.lannodor.scopa.screen.dialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.lannodor.scopa.MyGdxGame;
import com.altevik.common.AbstractScreen;
import com.altevik.common.util.Assets;

public class SigninDialog extends Dialog{

    final String TAG = "SigninDialog";
    AbstractScreen screen;

    public SigninDialog(AbstractScreen screen) {
        super("", screen.getPopupsSkin(), "dialog_small");
        this.screen = screen;
        create();
    }

    private void create() {
        getBackground().setMinWidth(400);
        getBackground().setMinHeight(320);

        // Only the label text and the button style differ on iOS; layout and behavior are the same
        // on every platform.
        boolean isIOS = false;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            isIOS = true;
        }

        Image closeImage = new Image(Assets.popupsAtlas.findRegion("popup_x"));

        Label signin = new Label(isIOS ?screen.myBundle.get("signin_label_ios") : screen.myBundle.get("signin_label"), screen.getPopupsSkin(), "dialog_smaller");
        signin.setWrap(true);
        signin.setAlignment(Align.center);

        TextButton signinButton = new TextButton(screen.myBundle.get("sign_in"), screen.getPopupsSkin(), isIOS ? "signin_ios" : "signin");

        Table content = getContentTable();
        content.pad(0);

        content.top();
        // Close-icon row: colspan(2) with expandX and right alignment pushes the 25 by 25 icon to
        // the right edge.
        content.row().expandX().align(Align.right).colspan(2).padTop(20).padRight(20);
        content.add(closeImage).height(25).width(25);

        content.row().padBottom(22).padTop(20);
        content.add(signin).width(370);

        content.row().height(75).center().expandX();
        content.add(signinButton).width(280);

        closeImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (screen.getPreferences().isSoundEnabled()) {
                    Assets.tic.play();
                }
                SigninDialog.this.remove();
                SigninDialog.this.hide();
            }
        });

        signinButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (screen.getPreferences().isSoundEnabled()) {
                    Assets.tic.play();
                }
                // Login runs only when a game service exists and is not yet signed in; otherwise
                // the click just plays the sound and the dialog stays open.
                if (MyGdxGame.playGameService != null && !MyGdxGame.playGameService.isSignedIn()) {
                    MyGdxGame.playGameService.login();
                    // The dialog closes 2 seconds after login() is called, not when it returns a
                    // result, so it closes whether or not sign-in succeeds.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            SigninDialog.this.remove();
                            SigninDialog.this.hide();
                        }
                    }, 2.0f);
                }
            }
        });

        show(screen.stage);
    }

}
