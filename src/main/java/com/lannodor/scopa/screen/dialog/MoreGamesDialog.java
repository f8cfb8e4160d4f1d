/*
 * Builds a menu popup advertising other games: a close image, a gold heading, and a table of game
 * entries. On iOS the table holds two fixed icons that open fixed store pages. On other platforms
 * it is filled from the remote config game list, each entry a truncated title plus a locally saved
 * png icon when one exists. Clicking an entry plays the tap sound, logs the title to the analytics
 * service and opens the game's market link. Closing removes the dialog and replaces the current
 * screen with a new MenuScreen.
 */
package com.lannodor.scopa.screen.dialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.RemoteConfigGame;
import com.lannodor.scopa.model.RemoteConfigGameRepository;
import com.lannodor.scopa.screen.MenuScreen;
import com.altevik.common.util.Assets;

public class MoreGamesDialog extends Dialog {

  private static final String TAG = "MoreGamesDialog";

  private Table appTable;

  /**
   * Counts entries placed in appTable; buildTableRow uses it to start new rows, and nothing resets
   * it between builds.
   */
  private int gameCount = 0;

  MenuScreen menuScreen;

  public MoreGamesDialog(String title, MenuScreen menuScreen) {
    super(title, menuScreen.getPopupsSkin(), "dialog_large");
    this.menuScreen = menuScreen;
    createDialog();
  }

  private TextureAtlas.AtlasRegion findRegion(String filename) {
    return menuScreen.popupsTextureAtlas.findRegion(filename);
  }

  private void createDialog() {
    getBackground().setMinWidth(400f);
    getBackground().setMinHeight(580f);

    Image closeImage = new Image(findRegion("popup_x"));

    getContentTable().pad(0);
    getContentTable().top();

    // The row spans both columns and aligns right, so the close image sits at the top-right of the
    // content.
    getContentTable().row().align(Align.right).colspan(2).padTop(20).padRight(0f);
    getContentTable().add(closeImage).height(25).width(25);

    getContentTable().row().align(Align.center).padTop(30.0f).padBottom(10.0f).colspan(2);
    Label label = new Label(
            menuScreen.myBundle.get("trygames"),
            getSkin(), "base-font", Color.GOLD);
    label.setFontScale(1.0f);
    label.setAlignment(Align.center);
    getContentTable().add(label);

    getContentTable().row().padTop(10.0f).center();
    Table content;
    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
      content = generateIosContent();
    } else {
      content = generateAndroidContentTable();
    }

    getContentTable().add(content).center();

    closeImage.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        close();
      }
    });
  }


  private void close() {
    if (isSoundEnabled()) {
      Assets.tic.play();
    }
    // After removing and hiding, the running application listener is cast to MyGdxGame and handed
    // a freshly built MenuScreen.
    remove();
    hide();
    ((MyGdxGame) Gdx.app.getApplicationListener()).setScreen(new MenuScreen((MyGdxGame) Gdx.app.getApplicationListener()));
  }

  private boolean isSoundEnabled() {
    return menuScreen.getPreferences().isSoundEnabled();
  }

  protected Table generateAndroidContentTable() {
    appTable = new Table(getSkin());
    appTable.pad(20);

    try {
      Iterable<RemoteConfigGame> remoteConfigGames = RemoteConfigGameRepository
              .getInstance().fetchGamesList();

      for (RemoteConfigGame remoteConfigGame : remoteConfigGames) {
        buildTableRow(remoteConfigGame);
      }
    } catch (Exception e) {
      MyGdxGame.logError(TAG, e.getMessage());
    }
    return appTable;
  }

  private void buildTableRow(final RemoteConfigGame remoteConfigGame) {
    // Entries go two per row: before the third and fifth entries a 20-high blank spacer row
    // spanning both columns is inserted. No break follows the sixth, so a seventh or later entry
    // joins the third row.
    if (gameCount == 2 || gameCount == 4) {
      appTable.row().padBottom(20f);
      appTable.add("").colspan(2).height(20f);
      appTable.row().padBottom(20f);
    }

    Group group = new Group();

    Label label = createGameLabel(remoteConfigGame);
    group.addActor(label);

    addIconToGroupIfExists(group, remoteConfigGame);

    // Each cell is 100 by 100; the title label sits at the group's origin and any icon is raised
    // to y 30 above it.
    appTable.add(group).width(100f).height(100f).pad(20).align(Align.center);

    ++gameCount;

    if (label != null) {
      addClickListenerToWidget(label, remoteConfigGame.getMarketUrl(), remoteConfigGame.getTitle());
    }

  }

  void addIconToGroupIfExists(Group group, RemoteConfigGame remoteConfigGame) {
    if (imageExists(remoteConfigGame.getTitle())) {
      MyGdxGame.log(TAG, remoteConfigGame.getTitle() + ".png exists");
      // The icon is read from local storage under the game title plus .png, the same path
      // imageExists checked.
      remoteConfigGame.createImage(new Pixmap(Gdx.files.local(remoteConfigGame.getTitle() + ".png")));
      Image image = remoteConfigGame.getImage();
      image.setSize(100f, 100f);
      image.setPosition(0f, 30f);
      // The icon gets its own click listener, so both the icon and the title open the market link.
      addClickListenerToWidget(image, remoteConfigGame.getMarketUrl(), remoteConfigGame.getTitle());
      group.addActor(remoteConfigGame.getImage());
    }
  }

  private Label createGameLabel(RemoteConfigGame remoteConfigGame) {
    Label.LabelStyle style = new Label.LabelStyle();
    style.font = getStyle().titleFont;
    return new Label(truncate(remoteConfigGame.getTitle()),  style);
  }

  private String truncate(String name) {
    Integer maxLabelLength = 10;
    // Titles longer than ten characters are cut: 'Solitaire Classic' becomes 'Solitaire '.
    if (name.length() > maxLabelLength) {
      return name.substring(0, maxLabelLength);
    }
    return name;
  }

  private void addClickListenerToWidget(Widget widget, final String url, final String title) {
    widget.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        if (isSoundEnabled()) {
          Assets.tic.play();
        }
        String uri = url;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
          uri = "";
        }
        // The title is logged with content type icon_game before the link is opened.
        MyGdxGame.firebaseService.logContentTypeEvent(title, "icon_game");
        Gdx.net.openURI(uri);
      }
    });
  }

  private boolean imageExists(String title) {
    return Gdx.files.local(title + ".png").exists();
  }

  protected Table generateIosContent() {

    Image briscolaIcon = new Image(getSkin().getDrawable("button_briscola_default"));
    Image burracoIcon = new Image(getSkin().getDrawable("burraco"));

    this.appTable = new Table(getSkin());

    appTable.pad(0);


    // Each fixed icon takes its own 140-high row, 140 wide, spanning both columns.
    appTable.row().height(140f).expandX().padBottom(15.0f);
    appTable.add(briscolaIcon).width(140f).center().colspan(2);

    appTable.row().height(140f).expandX();
    appTable.add(burracoIcon).width(140f).center().colspan(2);

    // A final 54-high row is opened but gets no cell.
    appTable.row().height(54f).expandX();

    briscolaIcon.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        if (isSoundEnabled()) {
          Assets.tic.play();
        }
        Gdx.net.openURI("https://store.example/app/card-game-one");
      }
    });

    burracoIcon.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        if (isSoundEnabled()) {
          Assets.tic.play();
        }
        Gdx.net.openURI("https://store.example/app/card-game-two");
      }
    });

    return appTable;
  }

}
