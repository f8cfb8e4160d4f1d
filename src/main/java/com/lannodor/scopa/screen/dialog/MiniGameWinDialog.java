/*
 * Shows the end-of-minigame result: a gold win title with a +10 coin badge and a rewarded-video
 * image, or a red loss title with a hint and a dismiss button. The constructor sets the win flag
 * before setupDialog reads it, then registers the dialog as the game service's video listener when
 * that service exists. A reward carrying the request amount 1000 then credits 25 coins through
 * MyGdxGame.preferences. The top-right close image and the loss button both play the tap sound
 * when sound is enabled, remove and hide the dialog, then call the close callback.
 */
package com.lannodor.scopa.screen.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lannodor.scopa.MyGdxGame;
import com.altevik.common.AbstractScreen;
import com.altevik.common.util.Assets;
import com.altevik.common.util.VideoEventListener;

public class MiniGameWinDialog extends Dialog implements VideoEventListener {

  private AbstractScreen screen;

  /**
   * Both close paths call this without a null check, so addCloseDialogCallback must run before the
   * player can close the dialog.
   */
  private CloseDialogCallback closeDialogCallback;

  private boolean win = false;

  public MiniGameWinDialog(AbstractScreen screen, boolean win) {
    super("", screen.getPopupsSkin(), "dialog_large");
    this.screen = screen;
    this.win = win;
    setupDialog();
    if (MyGdxGame.playGameService != null) {
      MyGdxGame.playGameService.setVideoEventListener(this);
    }
  }

  public void addCloseDialogCallback(CloseDialogCallback closeDialogCallback) {
    this.closeDialogCallback = closeDialogCallback;
  }


  private void setupDialog() {
    // These minimums keep the background at least 300 by 280, the frame the close image is
    // positioned in.
    getBackground().setMinWidth(300f);
    getBackground().setMinHeight(280f);

    // The close image is added as a free actor, not a table cell, so it keeps its absolute
    // position over the content.
    addActor(createCloseButton());
    getContentTable().padTop(40f);
    getContentTable().top();

    Label title;
    if (win) {
      title = new Label("Hai vinto",
              getSkin(), "25_bold", Color.GOLD);
    } else {
      title = new Label("Hai perso",
              getSkin(), "25_bold", Color.RED);
    }

    getContentTable().row();
    getContentTable().add(title).padBottom(20f);

    if (win) {
      getContentTable().row().pad(20f);
      getContentTable().add(createCoinsWonSection()).left().pad(20f);

      TextureAtlas.AtlasRegion region = Assets.gameAtlas.findRegion("button25");
      Image adsButton = new Image(region);


      adsButton.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          super.clicked(event, x, y);
          // Requests a rewarded video with amount 1000; onRewardedEvent matches the same amount
          // before paying coins.
          MyGdxGame.playGameService.displayRewardedVideoAd(1000);
        }
      });
      adsButton.setSize(140f, 59f);
      getContentTable().row();
      getContentTable().add(adsButton).width(adsButton.getWidth()).height(adsButton.getHeight());

    } else {
      getContentTable().row().pad(20);
      getContentTable().add(new Label("Devi arrivare a 10", getSkin(), "25_bold",
              Color.WHITE)).pad(20f);

      Button btn = new TextButton(screen.myBundle.get("rewarded_video_fail_button"),
              Assets.instance.popupsSkin, "rate_us");
      getContentTable().row().padTop(20);
      getContentTable().add(btn).width(160).height(59f);

      btn.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                          super.clicked(event, x, y);
                          if (screen.getPreferences().isSoundEnabled()) {
                            Assets.tic.play();
                          }
                          remove();
                          hide();
                          closeDialogCallback.onCloseDialog();
                        }
                      }
      );
    }
  }

  private Actor createCloseButton() {
    Image closeImage = new Image(Assets.popupsAtlas.findRegion("close_black"));
    // With its 50 by 50 size inside the 300 by 280 background, the image spans x 245 to 295 and y
    // 225 to 275, the top-right corner.
    closeImage.setPosition(245f, 225);
    closeImage.setZIndex(1000);
    closeImage.setSize(50f, 50f);

    closeImage.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        if (screen.getPreferences().isSoundEnabled()) {
          Assets.tic.play();
        }
        remove();
        hide();
        closeDialogCallback.onCloseDialog();
      }
    });
    return closeImage;
  }

  private Actor createCoinsWonSection() {
    Group group = new Group();
    Label label = new Label("+10", getSkin(), "25_bold", Color.GOLD);
    // The label starts at x 30, just right of the 25-wide coin drawn at x 0.
    label.setPosition(30f, 0f);
    group.addActor(label);
    Image coin = new Image(Assets.popupsAtlas.findRegion("rate_star"));
    coin.setSize(25f, 25f);
    coin.setPosition(0f, 5f);
    group.addActor(coin);
    return group;
  }

  @Override
  public void onRewardedEvent(String type, int amount) {
    // Rewards with any other amount are ignored here; the 1000 matches the request sent from the
    // video button.
    if (amount == 1000) {
      MyGdxGame.preferences.incrementCoins(25);
    }
  }

  @Override
  public void onRewardedVideoAdClosedEvent() {

  }

}
