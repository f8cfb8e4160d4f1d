/*
 * Lets the player browse card decks and stores the deck on display as the preferred deck. The four
 * built-in decks come first in dckImgList, then any plus decks from the manager. deckIndex marks
 * which entry currentDeckImage shows, and the arrow listeners move it with wraparound. Tapping a
 * plus deck that is not yet downloaded opens a dialog whose shared downloadButton either starts
 * the zip download at once or first plays a rewarded video, with onRewardedEvent then starting the
 * download. render polls the download interface each frame to update the button and to close the
 * dialog, which refreshes the plus-deck images and resets the button.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.PlusDeck;
import com.lannodor.scopa.model.PlusDeckManager;
import com.lannodor.scopa.util.MyDialog;
import com.lannodor.scopa.util.MyInputProcessor;
import com.lannodor.scopa.util.UIBuilder;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;
import com.altevik.common.util.VideoEventListener;

import java.util.Calendar;

/**
 * Also receives rewarded-video callbacks, but only when the constructor could register it with the
 * play game service.
 */
public class CustomizationScreen extends AbstractScreen implements VideoEventListener {

    private static final String TAG = "CustomizationScreen";
    private Label nameDeck;
    private Image currentDeckImage;
    /**
     * Stays -1 until createDeckSelection finds the preferred deck; afterwards it always indexes
     * dckImgList.
     */
    private int deckIndex = -1;
    private Sound ticSound;
    private Image close;
    private Table boxTable;
    /**
     * Preferred deck as read at construction. It is written back when a download fails or when a
     * plus deck that is not downloaded is chosen, and it is the reference for wasDeckChanged.
     */
    private String originalDeck;
    /**
     * Set when the download interface reports completion; while it is true, each render schedules
     * closing of the dialog.
     */
    private boolean closingflag;
    /**
     * Only ever set to true, so after one real change it stays true for this screen even if the
     * player returns to the original deck.
     */
    private boolean wasDeckChanged;
    /**
     * Source images only: none of them is put in the layout. Each name is the deck key used for
     * preferences, bundle lookups and the zip file name. Indices 0 to 3 are the built-in decks,
     * and plus deck i of the manager sits at i + 4.
     */
    private Array<Image> dckImgList;
    /**
     * Non-null only while a download dialog is open; render polls the download state only in that
     * case.
     */
    private Dialog downloadDialog;
    private PlusDeckManager plusDeckManager;
    /**
     * One instance is shared by every download dialog, so its text, style and listeners are reset
     * each time a dialog opens or closes.
     */
    private TextButton downloadButton;
    private Label rewardedVideoResultLabel;
    private MyGdxGame gdxGame;
    private boolean isPremium;
    /**
     * Set when a reward arrives and cleared when the dialog closes; it decides whether closing the
     * video shows the failure text.
     */
    boolean rewarded = false;

    public CustomizationScreen(MyGdxGame gdxGame) {
        super(gdxGame);
        this.gdxGame = gdxGame;
        ticSound = Assets.tic;
        // Captured before show builds any UI, so it is the deck that was preferred on entering the
        // screen.
        originalDeck = preferences.getPreferedDeck();
        closingflag = false;
        wasDeckChanged = false;
        plusDeckManager = gdxGame.plusDeckManager;
        close = new Image(Assets.popupsAtlas.findRegion("popup_x"));
        downloadButton = new TextButton(myBundle.get("downloadPlusDeck_button_play"), Assets.instance.popupsSkin, "download");
        // Read once, so this value stays fixed for the life of this screen instance.
        isPremium = gdxGame.isPremiumIAPPurchased();

        // Without a play game service nothing is registered, so onRewardedEvent and
        // onRewardedVideoAdClosedEvent are never called.
        if (MyGdxGame.playGameService != null) {
            MyGdxGame.playGameService.setVideoEventListener(this);
        }

    }

    public void show() {
        super.show();

        createTabSelection();

        Image backMenu = new Image(getSkin(), "settings_bg_box");
        backMenu.setWidth(420);
        backMenu.setHeight(500);
        // The box is 420 wide and horizontally centred in the target width; its bottom edge sits
        // at y = 130.
        backMenu.setPosition((TARGET_WIDTH - backMenu.getWidth()) / 2, 130);
        this.addActor(backMenu);

        //TABLE
        boxTable = new Table();
        boxTable.top();
        boxTable.pad(5);
        boxTable.setWidth(410);
        boxTable.setHeight(500);
        boxTable.setPosition((TARGET_WIDTH - boxTable.getWidth()) / 2, 130);

        //CHANGE_DECK SECTION
        boxTable.row().center().pad(150, 20, 7, 20).growX();
        boxTable.add(createDeckSelection());

        boxTable.row().center().height(1f).growX();


        this.addActor(boxTable);

        //BACK BUTTON
        createBackButton();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Polling happens after the stage has rendered, so button changes made here appear on the
        // next frame.
        checkDownloadDialog();
    }

    /**
     * Maps the completed flag -1 to error, 0 to in progress and 1 to done. Any other value leaves
     * the dialog as it is, and nothing is polled while no dialog is open.
     */
    private void checkDownloadDialog() {
        if (downloadDialog != null) {

            int completedFlag = MyGdxGame.downloadInterface.getCompletedFlag();

            switch (completedFlag) {
                case -1: {
                    downloadButton.setText("ERROR");
                    downloadButton.getStyle().up = Assets.instance.popupsSkin.getDrawable("button_download_error_default");
                    downloadButton.getStyle().down = Assets.instance.popupsSkin.getDrawable("button_download_error_default");
                    // Removing every listener also removes the click listener that starts the
                    // download, so the error button cannot be tapped again; resetDownloadButton
                    // adds one back on close.
                    downloadButton.clearListeners();
                    // download failed: revert preferredDeck to its original value
                    preferences.setPreferedDeck(originalDeck);

                    // The close icon comes back so the player can dismiss the failed dialog.
                    close.addAction(Actions.fadeIn(0.3f, Interpolation.smooth));
                    break;
                }
                case 0: {
                    // The close icon is faded out during the download, so the dialog cannot be
                    // dismissed halfway through.
                    close.addAction(Actions.fadeOut(0.3f, Interpolation.smooth));
                    // Shows the raw progress value returned by the download interface, with no
                    // unit or percent sign added.
                    downloadButton.setText(String.valueOf(MyGdxGame.downloadInterface.getDownloadProgress()));
                    break;
                }
                case 1: {
                    downloadButton.setText(myBundle.get("downloadPlusDeck_completed"));
                    downloadButton.clearListeners();

                    close.addAction(Actions.fadeIn(0.3f, Interpolation.smooth));
                    closingflag = true;
                }
            }

            // The close runs 0.8 s later so the completed text stays visible. closingflag stays
            // true until the close runs, so a sequence is queued on every frame until then;
            // closeDownloadPlusDeckDialog returns at once when downloadDialog is already null, so
            // only the first run acts.
            if (closingflag) {
                stage.addAction(Actions.sequence(
                        Actions.delay(0.8f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                closeDownloadPlusDeckDialog();
                            }
                        })));
            }
        }
    }

    /**
     * The card tab is a plain label marking the current screen; only the table and shop tabs are
     * buttons, and each one replaces this screen.
     */
    private Table createTabSelection() {

        Table tableSelectTab = new Table();

        Label cardTab = new Label(myBundle.get("tab_card"), getSkin(), "settings");
        cardTab.setAlignment(Align.center);

        TextButton tableTab = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TAB, myBundle.get("tab_table"), null);
        tableTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                game.setScreen(new BackgroundScreen((MyGdxGame) game));
            }
        });

        TextButton shopTab = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TAB, myBundle.get("tab_shop"), null);
        shopTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                game.setScreen(new ShopScreen((MyGdxGame) game));
            }
        });

        tableSelectTab.add(cardTab).center().width(120).height(30);
        tableSelectTab.add(tableTab).center().width(120).height(30).padRight(10);
        tableSelectTab.add(shopTab).center().width(120).height(30);
        tableSelectTab.row().expandX();

        tableSelectTab.setPosition((TARGET_WIDTH - tableSelectTab.getWidth()) / 2, 700);

        this.addActor(tableSelectTab);

        return tableSelectTab;

    }

    /**
     * Builds the deck name header and the arrow row, fills dckImgList in a fixed order and sets
     * deckIndex from the stored preference. The arrow listeners keep the preference in step with
     * the deck on display.
     */
    private Table createDeckSelection() {
        Table tableChangeDeck = new Table();
        Label name = new Label(myBundle.get("change_deck"), getSkin(), "settings");

        nameDeck = new Label(getDeckDescription(originalDeck), getSkin(), "25_font", Color.GOLD);

        Table tableChange = new Table();
        tableChange.center();

        tableChange.row();
        tableChange.add(name).right().colspan(1).spaceRight(5);
        tableChange.add(nameDeck).left().colspan(1).spaceLeft(5);

        tableChangeDeck.row().center().padBottom(10);
        tableChangeDeck.add(tableChange).expandX().colspan(3);

        Image left = new Image(Assets.uiskinAtlas.findRegion("settings_arrow_left"));
        Image right = new Image(Assets.uiskinAtlas.findRegion("settings_arrow_right"));

        // The insertion order matters: the hard-coded indices 0 to 3 below and the loop in
        // updatePlusDeckImages that starts at 4 both rely on the built-in decks coming first.
        dckImgList = new Array<Image>();

        Image nDeck = new Image(Assets.uiskinAtlas.findRegion("settings_deck_neapolitan"));
        nDeck.setName("n_deck");
        dckImgList.add(nDeck);

        Image sDeck = new Image(Assets.uiskinAtlas.findRegion("settings_deck_sicilian"));
        sDeck.setName("s_deck");
        dckImgList.add(sDeck);

        Image pDeck = new Image(Assets.uiskinAtlas.findRegion("settings_deck_piacentine"));
        pDeck.setName("p_deck");
        dckImgList.add(pDeck);

        Image fDeck = new Image(Assets.uiskinAtlas.findRegion("settings_deck_french"));
        fDeck.setName("f_deck");
        dckImgList.add(fDeck);

        // add plusDecks to the list
        if (plusDeckManager.getPlusDecks() != null) {

            // Plus decks are appended after the four built-in decks, so the plus deck at manager
            // position i ends up at list index i + 4.
            for (int i = 0; i < plusDeckManager.getPlusDecks().size(); i++) {
                Image plusDeck = plusDeckManager.getPlusDecks().get(i).getSettingImage();
                plusDeck.setName(plusDeckManager.getPlusDecks().get(i).getFileName()); // the name is needed to download the deck archive
                dckImgList.add(plusDeck);

            }
        }

        for (Image image : dckImgList) {
            MyGdxGame.log(TAG, "*************************** " + image.getName());
        }

        MyGdxGame.log(TAG, "plusDeckManager.getPlusDecks().size() = " + plusDeckManager.getPlusDecks().size());

        // The preference is read again here instead of using originalDeck, although both come from
        // the same source.
        String preferredDeck = preferences.getPreferedDeck();

        MyGdxGame.log("SettingScreen", "current preferred deck = " + preferredDeck);

        // Each built-in name maps to its fixed index: n_deck to 0, s_deck to 1, p_deck to 2 and
        // f_deck to 3.
        if (preferredDeck.equals("n_deck")) {
            currentDeckImage = new Image(dckImgList.get(0).getDrawable());
            currentDeckImage.setName(dckImgList.get(0).getName());
            nameDeck.setText(getDeckDescription(dckImgList.get(0).getName()));
            deckIndex = 0;
        } else {
            if (preferredDeck.equals("s_deck")) {
                currentDeckImage = new Image(dckImgList.get(1).getDrawable());
                currentDeckImage.setName(dckImgList.get(1).getName());
                nameDeck.setText(getDeckDescription(dckImgList.get(1).getName()));
                deckIndex = 1;
            } else {
                if (preferredDeck.equals("p_deck")) {
                    currentDeckImage = new Image(dckImgList.get(2).getDrawable());
                    currentDeckImage.setName(dckImgList.get(2).getName());
                    nameDeck.setText(getDeckDescription(dckImgList.get(2).getName()));
                    deckIndex = 2;
                } else {
                    if (preferredDeck.equals("f_deck")) {
                        currentDeckImage = new Image(dckImgList.get(3).getDrawable());
                        currentDeckImage.setName(dckImgList.get(3).getName());
                        nameDeck.setText(getDeckDescription(dckImgList.get(3).getName()));
                        deckIndex = 3;
                    } else {
                        // A plus-deck preference is matched by file name. For example, if it
                        // matches the second plus deck (i = 1), deckIndex becomes 5. The image
                        // then gets a download listener, so tapping it can start a download if the
                        // deck is still missing.
                        if (plusDeckManager.getPlusDecks().size() > 0) {
                            for (int i = 0; i < plusDeckManager.getPlusDecks().size(); i++) {
                                if (preferredDeck.equals(plusDeckManager.getPlusDecks().get(i).getFileName())) {
                                    currentDeckImage = new Image(dckImgList.get(i + 4).getDrawable());
                                    currentDeckImage.setName(dckImgList.get(i + 4).getName());
                                    nameDeck.setText(getDeckDescription(dckImgList.get(i + 4).getName()));
                                    deckIndex = i + 4;
                                    currentDeckImage.addListener(createDownloadListener(deckIndex));
                                }
                            }
                        } else {
                            // When there are no plus decks and the name matches no built-in deck,
                            // the selector falls back to index 0.
                            currentDeckImage = new Image();
                            setCurrentDeckImage(0);
                            currentDeckImage.setName(dckImgList.get(0).getName());
                            nameDeck.setText(getDeckDescription(dckImgList.get(0).getName()));
                            deckIndex = 0;
                        }
                    }
                }
            }
        }

        Table tableDeckSelection = createTable();
        tableDeckSelection.center();
        // The 83-high row holds the single currentDeckImage; the arrows change its drawable
        // instead of swapping actors.
        tableDeckSelection.row().height(83);
        tableDeckSelection.add(currentDeckImage).width(67);


        tableChangeDeck.row().height(83).expandX().padLeft(25).padRight(25);
        tableChangeDeck.add(left).width(35).height(26).align(Align.center).left();
        tableChangeDeck.add(tableDeckSelection).height(85).align(Align.center).expandX();
        tableChangeDeck.add(right).width(35).height(26).align(Align.center).right();

        left.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (preferences.isSoundEnabled())
                    ticSound.play();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Wraps around: with 4 built-in and 2 plus decks the size is 6, so pressing left
                // at index 0 shows index 5.
                if (deckIndex == 0) {
                    int i = dckImgList.size - 1;
                    setCurrentDeckImage(i);
                    nameDeck.setText(getDeckDescription(dckImgList.get(i).getName()));

                    // Only plus-deck entries get a tap listener on the shown image; clearing it
                    // for built-in decks makes a tap on them do nothing.
                    if (dckImgList.get(i).getName().contains("plusdeck_")) {
                        currentDeckImage.clearListeners();
                        currentDeckImage.addListener(createDownloadListener(i));
                    } else {
                        currentDeckImage.clearListeners();
                    }

                    // check if we unzipped the archive before changing prefs
                    if (dckImgList.get(i).getName().contains("plusdeck_")) {
                        if (gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(i).getName()) != null &&
                                gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(i).getName()).getDownloadStatus()) {
                            updatePrefsWithPlusDeck(i);
                        } else {
                            MyGdxGame.logError(TAG, "cannot set " + dckImgList.get(i).getName() + " - preferred deck is still " + originalDeck);
                            preferences.setPreferedDeck(originalDeck);
                        }
                    } else {
                        updatePrefsWithPlusDeck(i);
                    }
                    // The comparison uses the deck on display, not the stored preference, so
                    // browsing to a plus deck that is not downloaded still counts as a change.
                    if (!(dckImgList.get(i).getName().equals(originalDeck))) wasDeckChanged = true;
                    deckIndex = i;
                } else {
                    // With deckIndex greater than 0, the previous entry is always in range.
                    int i = deckIndex - 1;
                    setCurrentDeckImage(i);
                    nameDeck.setText(getDeckDescription(dckImgList.get(i).getName()));

                    if (dckImgList.get(i).getName().contains("plusdeck_")) {
                        currentDeckImage.clearListeners();
                        currentDeckImage.addListener(createDownloadListener(i));
                    } else {
                        currentDeckImage.clearListeners();
                    }

                    // check if we unzipped the archive before changing prefs
                    if (dckImgList.get(i).getName().contains("plusdeck_")) {
                        if (gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(i).getName()) != null &&
                                gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(i).getName()).getDownloadStatus()) {
                            updatePrefsWithPlusDeck(i);
                        } else {
                            MyGdxGame.logError(TAG, "cannot set " + dckImgList.get(i).getName() + " - preferred deck is still " + originalDeck);
                            preferences.setPreferedDeck(originalDeck);
                        }
                    } else {
                        updatePrefsWithPlusDeck(i);
                    }
                    if (!(dckImgList.get(i).getName().equals(originalDeck))) wasDeckChanged = true;
                    deckIndex = i;
                }
                // fadeOut(0) hides the image at once, then it fades back in, so every arrow press
                // replays the transition.
                currentDeckImage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.4f, Interpolation.exp5In)));
                nameDeck.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.3f, Interpolation.exp5In)));
                // Stores the accumulated change flag, not whether this particular press changed
                // anything.
                preferences.setPreferedDeckChanged(wasDeckChanged);

                MyGdxGame.log(TAG, "new preferred deck = " + preferences.getPreferedDeck());
                MyGdxGame.log(TAG, "index = " + deckIndex);
            }
        });
        right.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (preferences.isSoundEnabled())
                    ticSound.play();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // i is the last index. Pressing right there wraps to 0; for example, with size 6
                // and deckIndex 5 the next deck is index 0.
                int i = dckImgList.size - 1;
                if (deckIndex == i) {
                    setCurrentDeckImage(0);
                    nameDeck.setText(getDeckDescription(dckImgList.get(0).getName()));

                    if (dckImgList.get(0).getName().contains("plusdeck_")) {
                        currentDeckImage.clearListeners();
                        currentDeckImage.addListener(createDownloadListener(0));
                    } else {
                        currentDeckImage.clearListeners();
                    }

                    if (dckImgList.get(0).getName().contains("plusdeck_")) {
                        if (gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(0).getName()) != null &&
                                gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(0).getName()).getDownloadStatus()) {
                            updatePrefsWithPlusDeck(0);
                        } else {
                            MyGdxGame.logError(TAG, "cannot set " + dckImgList.get(0).getName() + " - preferred deck is still " + originalDeck);
                            preferences.setPreferedDeck(originalDeck);
                        }
                    } else {
                        updatePrefsWithPlusDeck(0);
                    }
                    if (!(dckImgList.get(0).getName().equals(originalDeck))) wasDeckChanged = true;
                    deckIndex = 0;
                } else {
                    // Here deckIndex is below the last index, so next is always in range.
                    int next = deckIndex + 1;
                    setCurrentDeckImage(next);
                    nameDeck.setText(getDeckDescription(dckImgList.get(next).getName()));

                    if (dckImgList.get(next).getName().contains("plusdeck_")) {
                        currentDeckImage.clearListeners();
                        currentDeckImage.addListener(createDownloadListener(next));
                    } else {
                        currentDeckImage.clearListeners();
                    }

                    if (dckImgList.get(next).getName().contains("plusdeck_")) {
                        if (gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(next).getName()) != null &&
                                gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(next).getName()).getDownloadStatus()) {
                            updatePrefsWithPlusDeck(next);
                        } else {
                            MyGdxGame.logError(TAG, "cannot set " + dckImgList.get(next).getName() + " - preferred deck is still " + originalDeck);
                            preferences.setPreferedDeck(originalDeck);
                        }
                    } else {
                        updatePrefsWithPlusDeck(next);
                    }
                    if (!(dckImgList.get(next).getName().equals(originalDeck))) wasDeckChanged = true;
                    deckIndex = next;
                }
                currentDeckImage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.4f, Interpolation.exp5In)));
                nameDeck.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(0.3f, Interpolation.exp5In)));
                preferences.setPreferedDeckChanged(wasDeckChanged);
                MyGdxGame.log(TAG, "new preferred deck = " + preferences.getPreferedDeck());
                MyGdxGame.log(TAG, "index = " + deckIndex);

            }
        });

        return tableChangeDeck;
    }

    /**
     * Copies both drawable and name. The name must follow, because the tap listeners,
     * getDeckDescription and the preference writes all read it from the list entry at the same
     * index.
     */
    private void setCurrentDeckImage(int index) {
        currentDeckImage.setDrawable(dckImgList.get(index).getDrawable());
        currentDeckImage.setName(dckImgList.get(index).getName());
    }

    /**
     * Called after the manager has been refreshed: each plus-deck entry takes the drawable of its
     * deck's fresh setting image, and the shown image is then reapplied. The loop starts at 4 to
     * skip the built-in decks.
     */
    private void updatePlusDeckImages() {

        for (int i = 4; i < dckImgList.size; i++) {
            if (dckImgList.get(i).getName().contains("plusdeck_")) {
                PlusDeck outDatedPlusDeck = gdxGame.plusDeckManager.getPlusDeck(dckImgList.get(i).getName());
                MyGdxGame.log(TAG, "updatePlusDeckImages : °°° updating " + outDatedPlusDeck.getFileName() + "(dl? " + outDatedPlusDeck.getDownloadStatus() + ")");
                Image plusDeck = outDatedPlusDeck.getSettingImage();
                dckImgList.get(i).setDrawable(plusDeck.getDrawable());
            }
        }
        setCurrentDeckImage(deckIndex);
    }

    /**
     * index is captured when the listener is built, so the listener keeps pointing at the same
     * list entry.
     */
    private InputListener createDownloadListener(final int index) {

        return new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                MyGdxGame.log(TAG, "click on plusdeck " + dckImgList.get(index).getName() + " - status: " + plusDeckManager.getPlusDeck(dckImgList.get(index).getName()).getDownloadStatus());

                // Returning false for a downloaded deck means this listener does not get the
                // touchUp, so no dialog opens for it.
                if (!plusDeckManager.getPlusDeck(dckImgList.get(index).getName()).getDownloadStatus()) {
                    if (preferences.isSoundEnabled())
                        Assets.tic.play();
                    return true;
                } else
                    return false;

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (Gdx.app.getType() == Application.ApplicationType.iOS) { // no reward in iOS
                    openDownloadPlusDeckDialogWithRewarded(index, false);
                } else {
                    if (isPremium) { // no reward for premium user
                        openDownloadPlusDeckDialogWithRewarded(index, false);
                    } else { // reward!
                        openDownloadPlusDeckDialogWithRewarded(index, true);
                    }
                }
            }
        };
    }

    /**
     * First tries the deck name itself as a bundle key, with any lookup exception logged and
     * ignored. A matching plus deck then overrides the result with the bundle text for its full
     * name. The result stays empty only when both fail.
     */
    private String getDeckDescription(String name) {
        String description = "";

        try {
            description = myBundle.get(name);
        } catch (Exception e) {
            MyGdxGame.utilInterface.logError(TAG, e);

        }

        for (int i = 0; i < plusDeckManager.getPlusDecks().size(); i++) {

            if (name.equals(plusDeckManager.getPlusDecks().get(i).getFileName())) {
                description = myBundle.get(plusDeckManager.getPlusDecks().get(i).getFullName());
                break;
            }
        }
        return description;

    }

    /**
     * Writes the name at any index, built-in or plus deck; the callers decide beforehand whether a
     * plus deck may be stored.
     */
    private void updatePrefsWithPlusDeck(int index) {

        MyGdxGame.log(TAG, "updating preferences with plusdeck '" + dckImgList.get(index).getName() + "'...");
        preferences.setPreferedDeck(dckImgList.get(index).getName());

    }

    /**
     * The parameters deckIndex and rewarded shadow the fields of the same name, so inside this
     * dialog and its listeners they mean the arguments, not the fields.
     */
    private void openDownloadPlusDeckDialogWithRewarded(final int deckIndex, final boolean rewarded) {

        downloadDialog = new MyDialog("", 400, 500, "dialog_medium") {

            {
                getContentTable().pad(0);
                getContentTable().center().top();

                // The close icon and the button are faded to alpha 0 when a dialog closes, so
                // opening a dialog has to restore full alpha.
                close.addAction(Actions.alpha(1f));
                close.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (preferences.isSoundEnabled()) Assets.tic.play();
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        closeDownloadPlusDeckDialog();
                    }
                });

                // row 1 : X
                getContentTable().row().expandX().align(Align.right).colspan(2).padTop(20).padBottom(10).padRight(20);
                getContentTable().add(close).height(25).width(25);

                // The title and message are placed in 350-wide rows, inside the dialog's content
                // width of 400.
                Label title = new Label(myBundle.get("downloadPlusDeck_title"), Assets.instance.skin, "dialog");
                title.setColor(Color.GOLDENROD);
                title.setAlignment(Align.center);

                // row 2 : TITLE
                getContentTable().row().expandX();
                getContentTable().add(title).width(350).padBottom(20).center();

                // message text
                String text;
                if (rewarded) {
                    text = myBundle.get("downloadPlusDeck_msg");

                } else {
                    text = myBundle.get("downloadPlusDeck_msg_no_rwd");

                }

                Label msg = new Label(text, Assets.instance.skin, "dialog_smaller");
                msg.setWrap(true);
                msg.setAlignment(Align.center);

                // row 3 : MSG
                getContentTable().row().expandX();
                getContentTable().add(msg).width(350).center();

                // row 4 : Download
                getContentTable().row().height(77).expandX().center().padTop(25).padBottom(12);
                downloadButton.addAction(Actions.alpha(1f));
                getContentTable().add(downloadButton).width(275);

                // The shared button drops the listeners of earlier dialogs and of
                // resetDownloadButton, so a tap starts only this dialog's download.
                downloadButton.clearListeners();
                // The button's own ClickListener from Button is added back, so pressed and over
                // states keep working after clearListeners.
                downloadButton.addListener(downloadButton.getClickListener());
                downloadButton.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (preferences.isSoundEnabled()) Assets.tic.play();
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // In a rewarded dialog the tap only plays the video, passing the deck
                        // index; the download starts later from onRewardedEvent.
                        if (rewarded) {
                            MyGdxGame.playGameService.displayRewardedVideoAd(deckIndex);
                            updateRewardedVideoResultLabel("", false);
                        } else {
                            downloadPlusDeck(deckIndex);
                        }
                    }
                });

                if (rewarded) {
                    // row 5: watching rewarded video
                    getContentTable().row().expandX();
                    // The result label exists only in rewarded dialogs; non-rewarded dialogs have
                    // no row 5.
                    rewardedVideoResultLabel = new Label("", Assets.instance.skin, "28_font", Color.GOLDENROD);
                    rewardedVideoResultLabel.setWrap(true);
                    rewardedVideoResultLabel.setAlignment(Align.center);
                    rewardedVideoResultLabel.setVisible(false);
                    getContentTable().add(rewardedVideoResultLabel).width(350).center();

                }

            }

            // Left empty because the dialog has no standard buttons; closing goes through the
            // close icon and closeDownloadPlusDeckDialog.
            protected void result(Object object) {
            }
        }.show(stage);

    }

    private void updateRewardedVideoResultLabel(String msg, boolean visible) {
        // This does nothing when no dialog is open or when no rewarded dialog has created the
        // label yet.
        if (downloadDialog != null && rewardedVideoResultLabel != null) {
            rewardedVideoResultLabel.setVisible(visible);
            rewardedVideoResultLabel.setText(msg);
        }
    }

    /**
     * Order matters here. The manager is refreshed before the images, so the drawables show the
     * new download status. The completed flag is reset so the next dialog does not start from this
     * result. downloadDialog is cleared last, which stops render from polling.
     */
    private void closeDownloadPlusDeckDialog() {
        if (downloadDialog != null) {
            downloadDialog.addAction(Actions.fadeOut(0.1f, Interpolation.smooth));

            downloadDialog.hide();
            gdxGame.updatePlusDeckManager();
            updatePlusDeckImages();
            setCurrentDeckImage(deckIndex);
            // reset download button
            close.addAction(Actions.alpha(0f, 0.4f));
            downloadButton.addAction(Actions.alpha(0f, 0.4f));
            resetDownloadButton();
            // If the flag were left at 1 or -1, the next dialog would see it on its first frame
            // and close itself or show an error.
            MyGdxGame.downloadInterface.resetCompletedFlag();
            closingflag = false;
            updateRewardedVideoResultLabel("", false);
            rewarded = false;
            downloadDialog = null;
        }
    }

    /**
     * The error and finished states cleared every listener. This adds one that starts the download
     * for the deck at the current deckIndex and logs an analytics event, until the next dialog
     * replaces it.
     */
    private void resetDownloadButton() {
        downloadButton.setText(myBundle.get("downloadPlusDeck_button_play"));
        downloadButton.getStyle().up = Assets.instance.popupsSkin.getDrawable("button_play_default");
        downloadButton.getStyle().down = Assets.instance.popupsSkin.getDrawable("button_play_click");
        // Listeners added here are removed again when the next dialog opens.
        downloadButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (preferences.isSoundEnabled()) Assets.tic.play();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // This reads the field deckIndex when tapped, so it targets whichever deck is on
                // display at that moment.
                MyGdxGame.log(TAG, ":: STARTING PLUS_DECK DOWNLOAD ::  (" + dckImgList.get(deckIndex).getName() + ".zip )");
                try {
                    MyGdxGame.downloadInterface.getZip(dckImgList.get(deckIndex).getName().concat(".zip"));
                    MyGdxGame.firebaseService.logContentTypeEvent("downloaded_plusdeck_".concat(dckImgList.get(deckIndex).getName()), "button");
                } catch (Exception e) {
                    MyGdxGame.logError(TAG, "Error in getZip(" + dckImgList.get(deckIndex).getName() + ".zip) - " + e.getMessage());
                    MyGdxGame.utilInterface.logError(TAG, e);

                }
            }
        });
    }

    /**
     * For example, the name plusdeck_a becomes the file plusdeck_a.zip. The preference is stored
     * as soon as the request starts, before completion; if the download later reports -1,
     * checkDownloadDialog writes originalDeck back. If getZip throws, the preference is left
     * unchanged.
     */
    public void downloadPlusDeck(int deckIndex) {
        MyGdxGame.log(TAG, ":: STARTING PLUS_DECK DOWNLOAD ::  (" + dckImgList.get(deckIndex).getName() + ".zip )");
        try {
            MyGdxGame.downloadInterface.getZip(dckImgList.get(deckIndex).getName().concat(".zip"));
            updatePrefsWithPlusDeck(deckIndex);
        } catch (Exception e) {
            MyGdxGame.logError(TAG, "Error in getZip(" + dckImgList.get(deckIndex).getName() + ".zip) - " + e.getMessage());
            MyGdxGame.utilInterface.logError(TAG, e);

        }
    }

    private TextButton createBackButton() {

        String text = myBundle.get("back_to_menu");
        TextButton backButton = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TRANSPARENT, text, new Vector2(0, 65));
        backButton.setX((TARGET_WIDTH - backButton.getWidth()) / 2);
        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // super.clicked keeps ClickListener's own state handling before the screen is
                // switched.
                super.clicked(event, x, y);

                if (MyGdxGame.preferences.isSoundEnabled())
                    ticSound.play();

                game.setScreen(new MenuScreen((MyGdxGame) game));

                // dispose runs after setScreen, so this screen's resources are released once the
                // menu has taken over.
                dispose();
            }
        });
        this.addActor(backButton);
        return backButton;
    }

    private Table createTable() {
        Table t = new Table(getSkin());
        t.setFillParent(false);
        t.setWidth(400);
        // The table is added to the stage here, but adding it to a cell later moves it out of the
        // stage root, because a scene2d actor has only one parent.
        this.addActor(t);
        return t;
    }

    @Override
    public void onRewardedEvent(String key, int _deckIndex) {

        // The value 1000 takes the no-ads branch instead of a deck: it stores a duration of 1
        // starting on the current day of the month and hides the ads.
        if (_deckIndex == 1000) {

            int currentDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            preferences.setNoAdsDurationTime(1);
            preferences.setNoAdsStartDay(currentDayOfMonth);
            MyGdxGame.playGameService.hideAds();
        } else {
            downloadButton.setText(myBundle.get("downloadPlusDeck_button_dl"));
            updateRewardedVideoResultLabel(myBundle.get("rewarded_video_success"), true);
            // Marking the reward keeps onRewardedVideoAdClosedEvent from showing the failure text
            // for this dialog.
            rewarded = true;
            // The download starts only when the key is deckIndex; any other key just updates the
            // text.
            if (key.equals("deckIndex")) {
                downloadPlusDeck(_deckIndex);
            }
        }
    }

    @Override
    public void onRewardedVideoAdClosedEvent() {
        // The listeners are left in place, so after a failed video a tap on the button plays the
        // video again.
        if (downloadDialog != null && !rewarded) {
            downloadButton.setText(myBundle.get("rewarded_video_fail_button"));
            downloadButton.getStyle().up = Assets.instance.popupsSkin.getDrawable("button_download_error_default");
            downloadButton.getStyle().down = Assets.instance.popupsSkin.getDrawable("button_download_error_default");
            updateRewardedVideoResultLabel(myBundle.get("rewarded_video_fail"), true);
        }
    }

    @Override
    public Image getBackgroundImage() {
        // Creates a new Image from the back0 region on each call.
        return new Image(Assets.uiskinAtlas.findRegion("back0"));
    }

    @Override
    public PreferencesInt getPreferences() {
        // Returns the game-wide preferences, the same object MyGdxGame exposes as a static field.
        return MyGdxGame.preferences;
    }

    @Override
    public void createInputProcessor() {
        // Builds a new MyInputProcessor for the game and stores it in inputProcessor.
        inputProcessor = new MyInputProcessor(game);
    }

    @Override
    public String getLanguageName() {
        // Returns the locale reported by the platform util interface.
        return MyGdxGame.utilInterface.getLocale();
    }

    @Override
    public float getOriginY() {
        // Returns the origin Y reported by the platform util interface.
        return MyGdxGame.utilInterface.getOriginY();
    }

}
