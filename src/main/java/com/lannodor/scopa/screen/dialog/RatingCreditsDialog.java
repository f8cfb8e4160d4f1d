/*
 * Builds and immediately shows the credits and rating popup: a clickable studio name image, the
 * app version, five decorative stars, a rate button, a contact note, and mail, social and website
 * link buttons. create loads the name texture, builds every widget, lays them into the content
 * table from top to bottom, attaches click listeners, then shows the dialog on the screen's stage.
 * Each listener plays the tap sound when sound is enabled; the link listeners open their target
 * through the platform and log whether it opened. The rate button hands off to the util
 * interface's review flow.
 */
package com.lannodor.scopa.screen.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lannodor.scopa.MyGdxGame;
import com.altevik.common.AbstractScreen;
import com.altevik.common.util.Assets;

public class RatingCreditsDialog extends Dialog {

  final String TAG = "RatingCreditsDialog";

  AbstractScreen screen;

  /**
   * Targets for the mail, social and website buttons; the mail one is prefixed with mailto: when
   * clicked.
   */
  private String CONTACT_US_MAIL = "contact@studio.example";
  private String WEBSITE_URL = "http://www.studio.example";
  private String FACEBOOK_URL = "https://www.facebook.com/example.page/";

  public RatingCreditsDialog(AbstractScreen screen) {
    super("", screen.getPopupsSkin(), "dialog_large");
    this.screen = screen;
    create();
  }

  /**
   * Each call builds a new widget set and texture and shows the dialog again; the constructor
   * already calls it once.
   */
  public void create() {
    getBackground().setMinWidth(400f);
    getBackground().setMinHeight(580f);

    Image closeImage = new Image(Assets.popupsAtlas.findRegion("popup_x"));

    // The texture is owned by this dialog and freed only by the close listener. Linear filtering
    // smooths it when the cell scales it to 208 wide.
    Texture texture = new Texture(Gdx.files.internal("data/altevik_name.png"));
    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    Image credits = new Image(texture);

    Table nameTable = new Table();
    nameTable.row().height(25).padTop(6);
    nameTable.add(credits).center().width(208).expandX();

    // Reads as the bundle's version word plus the version from the util interface, wrapped in
    // parentheses.
    Label versionLabel = new Label(
            "(" + screen.myBundle.get("version") + " " +  MyGdxGame.utilInterface.findVersion() + ")",
            screen.getPopupsSkin(), "25_font", Color.GOLD);
    versionLabel.setAlignment(Align.center);

    Label likeLabel = new Label(screen.myBundle.get("like"), screen.getPopupsSkin(), "dialog_smaller");

    Image star1 = new Image(Assets.popupsAtlas.findRegion("rate_star"));
    // All five stars share the first star's drawable, so one atlas region backs them; they get no
    // listeners.
    Image star2 = new Image(star1.getDrawable());
    Image star3 = new Image(star1.getDrawable());
    Image star4 = new Image(star1.getDrawable());
    Image star5 = new Image(star1.getDrawable());


    TextButton rateUsButton = new TextButton(screen.myBundle.get("rateus"),
            screen.getPopupsSkin(), "rate_us");

    Label contactUsLabel = new Label(screen.myBundle.get("contact_us"), screen.getPopupsSkin(), "dialog_smaller");
    contactUsLabel.setWrap(true);
    contactUsLabel.setAlignment(Align.center);

    Button facebookButton = new Button(screen.getPopupsSkin(), "facebook");
    Button mailButton = new Button(screen.getPopupsSkin(), "email");
    Button websiteButton = new Button(screen.getPopupsSkin(), "website");


    getContentTable().pad(0);
    getContentTable().top();

    // The close row spans both columns and aligns right, with 20 of top and right padding keeping
    // the image off the edge.
    getContentTable().row().expandX()
            .align(Align.right).colspan(2).padTop(20).padRight(20f);
    getContentTable().add(closeImage).height(25).width(25);

    getContentTable().row().align(Align.center).colspan(2);
    getContentTable().add(nameTable);

    getContentTable().row().align(Align.center).padBottom(15f).colspan(2);
    getContentTable().add(versionLabel);

    getContentTable().row().align(Align.center).colspan(2);
    getContentTable().add(likeLabel);

    getContentTable().row();

    Table starsTable = new Table();
    starsTable.center();
    starsTable.row().height(38f);
    // Five 38-wide stars with 6 padding on each side fill a row 5 × (38 + 12) = 250 wide.
    starsTable.add(star1).width(38f).pad(6f);
    starsTable.add(star2).width(38f).pad(6f);
    starsTable.add(star3).width(38f).pad(6f);
    starsTable.add(star4).width(38f).pad(6f);
    starsTable.add(star5).width(38f).pad(6f);

    getContentTable().add(starsTable).colspan(2).padBottom(10f);
    getContentTable().row().height(72f);
    getContentTable().add(rateUsButton).width(260).colspan(2).padBottom(20f);

    getContentTable().row().align(Align.center).colspan(2);
    // Wrapping needs a set width, so the cell fixes it at 370; with 25 padding on each side the
    // cell takes 420.
    getContentTable().add(contactUsLabel).width(370f).padRight(25f).padLeft(25f);

    getContentTable().row().colspan(2).padTop(8f);

    Table linksTable = new Table();
    linksTable.center();
    linksTable.row().height(54f);
    // Table uses the larger of two neighbouring spacings, so each gap is 40 and the row is 3 × 54
    // + 2 × 40 = 242 wide.
    linksTable.add(mailButton).width(54f).space(0f, 0f, 0f, 40f);
    linksTable.add(facebookButton).width(54f).space(0f, 40f, 0f, 40f);
    linksTable.add(websiteButton).width(54f).space(0f, 40f, 0f, 0f);

    getContentTable().add(linksTable);

    closeImage.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        if (screen.getPreferences().isSoundEnabled()) {
          Assets.tic.play();
        }
        // This close removes and hides the dialog and frees its name texture; it changes no
        // screen and calls no callback.
        remove();
        hide();
        // The dialog is already off the stage here, so the freed texture is no longer drawn.
        texture.dispose();
      }
    });

    nameTable.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);

        if (screen.getPreferences().isSoundEnabled()) {
          Assets.tic.play();
        }
        // Clicking the name opens the studio website and logs whether the platform could open it.
        boolean isOpen = Gdx.net.openURI("https://www.studio.example");
        MyGdxGame.log(TAG, "credits was opened = " + isOpen);
      }
    });

    rateUsButton.addListener(new ClickListener() {
                               @Override
                               public void clicked(InputEvent event, float x, float y) {
                                 super.clicked(event, x, y);
                                 if (screen.getPreferences().isSoundEnabled()) {
                                   Assets.tic.play();
                                 }
                                 // The review flow is left entirely to the platform's util
                                 // interface.
                                 MyGdxGame.utilInterface.openReview();
                               }
                             }
    );

    mailButton.addListener(new ClickListener() {
              @Override
              public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (screen.getPreferences().isSoundEnabled()) {
                  Assets.tic.play();
                }
                // openURI returns whether the platform handled the mailto link, and that result is
                // only logged.
                boolean isOpen = Gdx.net.openURI("mailto:" + CONTACT_US_MAIL);
                MyGdxGame.log(TAG, "socialEmail was opened = " + isOpen);
              }
            }
    );

    facebookButton.addListener(new ClickListener() {
                                 @Override
                                 public void clicked(InputEvent event, float x, float y) {
                                   super.clicked(event, x, y);
                                   if (screen.getPreferences().isSoundEnabled()) {
                                     Assets.tic.play();
                                   }

                                   boolean isOpen = Gdx.net.openURI(FACEBOOK_URL);
                                   MyGdxGame.log(TAG, "socialFacebook was opened = " + isOpen);
                                 }
                               }
    );

    websiteButton.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                  super.clicked(event, x, y);
                                  if (screen.getPreferences().isSoundEnabled()) {
                                    Assets.tic.play();
                                  }
                                  boolean isOpen = Gdx.net.openURI(WEBSITE_URL);
                                  MyGdxGame.log(TAG, "socialWebsite was opened = " + isOpen);
                                }
                              }
    );

    // Showing here means constructing the dialog is enough to display it; callers need not call
    // show.
    show(screen.stage);
  }


}
