/*
 * Builds a settings screen of six two-choice rows (sound, vibration, player count, game type,
 * speed, difficulty) stacked in a vertically scrolling table over a background box, plus a button
 * back to the menu. Each row comes from its own builder, which reads the stored preference to pick
 * the active icon and gold value label, then attaches a touch listener to each icon that repaints
 * the icons and label and writes the new value back to preferences. The player-count and game-type
 * rows share state through the gameTypeMulti and gameTypeValueLabel fields, because changing the
 * player count repaints the multi-game trophy through updateGameType. All listeners read the pane
 * field, which show assigns after building the rows but before any input can arrive.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.util.MyInputProcessor;
import com.lannodor.scopa.util.UIBuilder;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;

/**
 * Screen lifecycle and input handling come from AbstractScreen; this class supplies the content in
 * show and the hooks overridden at the bottom: background image, preferences, input processor,
 * language and vertical origin.
 */
public class SettingsScreen extends AbstractScreen {

    private static final String TAG = "SettingsScreen";
    private static final float DEFAULT_DELAY = 0.1f;
    private static final float DEFAULT_DURATION = 0.2f;

    /**
     * Both multi-game trophy images are built, but only the one matching the player count becomes
     * gameTypeMulti and is placed in the row; updateGameType later repaints gameTypeMulti in place
     * rather than swapping the actor.
     */
    private Image gameTypeMulti, gameTypeTo12, gameTypeTo21;

    /**
     * Kept as a field, unlike the other rows' value labels, so updateGameType can relabel the game
     * type when the player count changes.
     */
    private Label gameTypeValueLabel;
    private Table boxTable;
    /**
     * Read by every toggle listener to ignore touches that turn into a scroll.
     */
    private ScrollPane pane;
    private Table header;

    /**
     * Copied from Assets.tic when the screen object is constructed, so it holds whatever sound
     * that static referred to at that moment.
     */
    private Sound ticSound = Assets.tic;


    public SettingsScreen(MyGdxGame game) {
        super(game);
    }

    @Override
    public void show() {
        // super.show runs before any actor is added, so the base screen's own setup comes first.
        super.show();
        boxTable = new Table();
        boxTable.center();
        boxTable.pad(5);
        boxTable.setWidth(410f);
        boxTable.setHeight(530f);
        // Centred horizontally: x is half the width left over after the 410-unit box, so the box
        // sits equally far from both edges; y 170 matches the pane built below.
        boxTable.setPosition((TARGET_WIDTH - boxTable.getWidth()) / 2f, 170f);


        // background box image
        Image backgroundBox = new Image(getSkin(), "settings_bg_box");

        // create the selections
        boxTable.row().center().pad(10, 10, 30, 10).growX();
        // Six one-cell rows: the first has 10 above it, every row but the last leaves 30 below it,
        // and the last leaves only 10, giving even gaps between selections. Each cell grows across
        // the row and its content is pushed right.
        boxTable.add(createSoundSelection()).expandX().align(Align.right);
        boxTable.row().center().pad(0, 10, 30, 10).growX();
        boxTable.add(createVibrateSelection()).expandX().align(Align.right);
        boxTable.row().center().pad(0, 10, 30, 10).growX();
        // The player-count row is built before the game-type row, yet its listeners call
        // updateGameType, which uses fields set by createGameTypeSelection; this works because
        // those listeners only fire after show has built both.
        boxTable.add(createNumPlayersSelection()).expandX().align(Align.right);
        boxTable.row().center().pad(0, 10, 30, 10).growX();
        boxTable.add(createGameTypeSelection()).expandX().align(Align.right);
        boxTable.row().center().pad(0, 10, 30, 10).growX();
        boxTable.add(createSpeedSelection()).expandX().align(Align.right);
        boxTable.row().center().pad(0, 10, 10, 10).growX();
        boxTable.add(createLevelSelection()).expandX().align(Align.right);


        // create scroll pane
        ScrollPane.ScrollPaneStyle paneStyle = new ScrollPane.ScrollPaneStyle();
        // A freshly constructed ScrollPaneStyle has no drawables, so the pane draws no background
        // or scroll knobs and only the content moves.
        pane = new ScrollPane(boxTable,  paneStyle);
        // Horizontal scrolling is off and vertical is on; the vertical bar is placed on the right,
        // and overscroll bounce is disabled on both axes.
        pane.setScrollingDisabled(true, false);
        pane.setScrollBarPositions(false, true);
        pane.setOverscroll(false, false);
        pane.setWidth(410f);
        // The 510-unit height is the visible window; content taller than this is reached by
        // scrolling vertically.
        pane.setHeight(510f);
        pane.setPosition((TARGET_WIDTH - pane.getWidth()) / 2f, 170f);
        // The box extends 5 units past the pane on the left and right (x - 5 to x + 415) and runs
        // from y - 12 up to y - 12 + 527 = y + 515, so it sits 12 below the pane's bottom and 5
        // above its top at y + 510.
        backgroundBox.setBounds(pane.getX()-5f, pane.getY()-12f, pane.getWidth()+10f, pane.getHeight()+17f);
        // add the backgroud box image
         addActor(backgroundBox);

        // add the scroll pane
        addActor(pane);

        // add back to menu button
        addActor(createBackButton());

    }

    @Override
    public void render(float delta) {
        // Adds nothing to the base screen's rendering.
        super.render(delta);
    }


    /**
     * Builds a full-width header at y 740 holding the title image, 232 units wide in an
     * 85-unit-high row, and adds it straight to the screen.
     */
    private void createHeaderTable() {
        header = new Table();
        header.setWidth(TARGET_WIDTH);
        header.setPosition(0, 740f);
        header.pad(0).center();
        Image titleImage = new Image(getSkin().getDrawable("settings_title"));
        header.row().height(85f).expandX();
        header.add(titleImage).width(232f);
        addActor(header);
    }

    /**
     * Builds the sound row. Like every row builder here, it returns a two-cell table: on the left
     * a 230-wide sub-table with the title and a gold value label, on the right a sub-table with
     * two 48-wide icons 35 apart (48 + 35 + 48 = 131 units), each icon starting active or inactive
     * from the stored preference. The listeners then keep icons, label and preference in step.
     */
    @SuppressWarnings("Duplicates")
    private Table createSoundSelection() {
        Table table = new Table();

        Label titleLbl = new Label(myBundle.get("sound_title"), getSkin(), "settings");
        Label valueLbl = new Label((MyGdxGame.preferences.isSoundEnabled() ? myBundle.get("sound_on") : myBundle.get("sound_off")),
                                   getSkin(), "25_font", Color.GOLD);

        final Image soundOn =
                new Image(getSkin().getDrawable(MyGdxGame.preferences.isSoundEnabled() ? "settings_sound_on_active" : "settings_sound_on_inactive"));
        final Image soundOff =
                new Image(getSkin().getDrawable(MyGdxGame.preferences.isSoundEnabled() ? "settings_sound_off_inactive" : "settings_sound_off_active"));


        Table subTable1 = new Table();
        subTable1.row().colspan(2);
        subTable1.add(titleLbl).colspan(1).spaceRight(5f);
        subTable1.add(valueLbl).colspan(1);
        subTable1.setWidth(230f);
        subTable1.align(Align.center);

        Table subTable2 = new Table();
        subTable2.row().height(54f);
        subTable2.add(soundOn).width(48f).padRight(35f);
        subTable2.add(soundOff).width(48f);

        table.row().height(54f).padRight(15f).colspan(2);
        table.add(subTable1).left().colspan(1).width(230f);
        table.add(subTable2).right().colspan(1);


        soundOn.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                // Returning true claims the touch, and only a claimed touch later gets touchUp.
                // A drag that makes the pane pan cancels the touch, which also calls touchUp, so
                // touchUp checks the pane again: a drag that scrolls the list never toggles a
                // setting. Every toggle in this screen repeats both guards.
                if (!pane.isPanning()) {
                    // The tic plays only when this tap would switch sound from off to on, so a tap
                    // on the already active icon stays silent and the switching tap is heard.
                    if (!getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            // touchUp has no hit test: it fires wherever the finger lifts after a claimed
            // touchDown. It runs on every claimed tap that did not pan, even when sound is already
            // on, and rewrites the same state.
            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                soundOn.setDrawable(getSkin().getDrawable("settings_sound_on_active"));
                soundOff.setDrawable(getSkin().getDrawable("settings_sound_off_inactive"));
                valueLbl.setText(myBundle.get("sound_on"));
                MyGdxGame.log(TAG, "--> Sounds ON");
                MyGdxGame.preferences.setSoundEnabled(true);
            }
        });
        soundOff.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    // Mirror of the on icon: the tic plays only while sound is still enabled, just
                    // before this tap turns it off.
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                soundOff.setDrawable(Assets.instance.skin.getDrawable("settings_sound_off_active"));
                soundOn.setDrawable(Assets.instance.skin.getDrawable("settings_sound_on_inactive"));
                valueLbl.setText(myBundle.get("sound_off"));
                MyGdxGame.log(TAG, "--> Sounds OFF");
                MyGdxGame.preferences.setSoundEnabled(false);
            }
        });

        return table;
    }

    /**
     * Builds the vibration row with the same layout. Unlike the sound row, its tic depends on the
     * sound preference rather than on whether vibration would change, and neither touchUp compares
     * with the stored value, so a tap on the active icon rewrites the same state.
     */
    @SuppressWarnings("Duplicates")
    private Table createVibrateSelection() {
        Table table = new Table();

        Label titleLbl = new Label(myBundle.get("vibrate_title"), getSkin(), "settings");
        Label valueLbl = new Label((preferences.isVibrateEnabled() ? myBundle.get("vibrate_on") : myBundle.get("vibrate_off")), getSkin(), "25_font", Color.GOLD);

        final Image vibrateOn  = new Image(getSkin().getDrawable(preferences.isVibrateEnabled() ? "settings_vibrate_on_active" : "settings_vibrate_on_inactive"));
        final Image vibrateOff = new Image(getSkin().getDrawable(preferences.isVibrateEnabled() ? "settings_vibrate_off_inactive" : "settings_vibrate_off_active"));

        Table subTable1 = new Table();
        subTable1.row().colspan(2);
        subTable1.add(titleLbl).colspan(1).spaceRight(5f);
        subTable1.add(valueLbl).colspan(1);
        subTable1.setWidth(230f);
        subTable1.align(Align.center);

        Table subTable2 = new Table();
        subTable2.row().height(54f);
        subTable2.add(vibrateOn).width(48f).padRight(35f);
        subTable2.add(vibrateOff).width(48f);

        table.row().height(54f).padRight(15f).colspan(2);
        table.add(subTable1).left().colspan(1).width(230f);
        table.add(subTable2).right().colspan(1);

        vibrateOn.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                // Vibrates on every accepted tap on the on icon, even when vibration is already
                // enabled, and does so before the preference is saved.
                MyGdxGame.utilInterface.vibrate();
                vibrateOn.setDrawable(getSkin().getDrawable("settings_vibrate_on_active"));
                vibrateOff.setDrawable(getSkin().getDrawable("settings_vibrate_off_inactive"));
                valueLbl.setText(myBundle.get("vibrate_on"));
                Gdx.app.log(TAG, "--> VIBRATE ON");
                preferences.setVibrateEnabled(true);
            }
        });
        vibrateOff.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                vibrateOff.setDrawable(getSkin().getDrawable("settings_vibrate_off_active"));
                vibrateOn.setDrawable(getSkin().getDrawable("settings_vibrate_on_inactive"));
                valueLbl.setText(myBundle.get("vibrate_off"));
                Gdx.app.log(TAG, "--> VIBRATE OFF");
                preferences.setVibrateEnabled(false);
            }
        });

        return table;
    }

    /**
     * Builds the player-count row, which stores 2 or 4. The label shows the 2-player text only for
     * exactly 2 and the 4-player text for any other stored value, while each icon is active only
     * on an exact match, so a value other than 2 or 4 leaves both icons inactive.
     */
    @SuppressWarnings("Duplicates")
    private Table createNumPlayersSelection() {
        Table table = new Table();

        Label titleLbl = new Label(myBundle.get("num_players_title"), getSkin(), "settings");
        Label valueLbl = new Label((preferences.getNumberPlayers() == 2 ? myBundle.get("num_players_2") : myBundle.get("num_players_4")),
                                   getSkin(),
                                   "25_font",
                                   Color.GOLD);

        final Image img2P = new Image(getSkin().getDrawable((preferences.getNumberPlayers() == 2 ? "settings_2vs2_active" : "settings_2vs2_inactive")));
        final Image img4P = new Image(getSkin().getDrawable((preferences.getNumberPlayers() == 4 ? "settings_4vs4_active" : "settings_4vs4_inactive")));

        Table subTable1 = new Table();
        subTable1.row().colspan(2);
        subTable1.add(titleLbl).colspan(1).spaceRight(5f);
        subTable1.add(valueLbl).colspan(1);
        subTable1.setWidth(230f);
        subTable1.align(Align.center);

        Table subTable2 = new Table();
        subTable2.row().height(54f);
        subTable2.add(img2P).width(48f).padRight(35f);
        subTable2.add(img4P).width(48f);

        table.row().height(54f).padRight(15f).colspan(2);
        table.add(subTable1).left().colspan(1).width(230f);
        table.add(subTable2).right().colspan(1);


        img2P.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                // Does nothing when 2 is already stored, so the icons, label and game-type row
                // change only on a real switch.
                if (preferences.getNumberPlayers() != 2) {
                    img2P.setDrawable(getSkin().getDrawable("settings_2vs2_active"));
                    img4P.setDrawable(getSkin().getDrawable("settings_4vs4_inactive"));
                    valueLbl.setText(myBundle.get("num_players_2"));
                    Gdx.app.log(TAG, "--> GameType 2-Player");
                    preferences.setNumberPlayers(2);

                    // Called after the new count is saved so the game-type row follows it: with
                    // the multi-game type chosen, switching to 2 players changes the label to the
                    // 12 text and the trophy to its active 12 image.
                    updateGameType(2);
                }
            }
        });
        img4P.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                if (preferences.getNumberPlayers() != 4) {
                    img4P.setDrawable(getSkin().getDrawable("settings_4vs4_active"));
                    img2P.setDrawable(getSkin().getDrawable("settings_2vs2_inactive"));
                    valueLbl.setText(myBundle.get("num_players_4"));
                    Gdx.app.log(TAG, "--> GameType 4-Player");
                    preferences.setNumberPlayers(4);

                    // With the multi-game type chosen, switching to 4 shows the 21 label and
                    // active 21 trophy; with single game chosen only the trophy changes, to its
                    // inactive 21 image.
                    updateGameType(4);
                }
            }

        });

        return table;
    }


    /**
     * Repaints the game-type row after the player count changes, reusing the gameTypeMulti actor
     * for either trophy. With TO12 stored, the label and an active trophy follow the count (2
     * gives 12, 4 gives 21); with SINGLE only the trophy changes, to its inactive image, because
     * the label keeps the single-game text. A count other than 2 or 4 changes no drawing, any
     * other game type is left alone, and both branches write back the same game type.
     */
    private void updateGameType(int players) {
        // Refresh the multi-game trophy (and label, if selected) for the new player count
        if (preferences.getGameType() == PreferencesInt.GameType.TO12) {
            if (players == 4) {
                gameTypeValueLabel.setText(myBundle.get("to_21"));
                gameTypeMulti.setDrawable(getSkin().getDrawable("settings_trophy_21_active"));
                MyGdxGame.log(TAG, "4 player --> GameType TO 21 - " + PreferencesInt.GameType.TO12);
            }
            else if (players == 2) {
                gameTypeValueLabel.setText(myBundle.get("to_12"));
                gameTypeMulti.setDrawable(getSkin().getDrawable("settings_trophy_12_active"));
                MyGdxGame.log(TAG, "2 player --> GameType TO 12 - " + PreferencesInt.GameType.TO12);
            }
            preferences.setGameType(PreferencesInt.GameType.TO12);
        }
        else if (preferences.getGameType() == PreferencesInt.GameType.SINGLE) {
            if (players == 4) {
                gameTypeMulti.setDrawable(getSkin().getDrawable("settings_trophy_21_inactive"));
            } else if (players == 2) {
                gameTypeMulti.setDrawable(getSkin().getDrawable("settings_trophy_12_inactive"));
            }
            preferences.setGameType(PreferencesInt.GameType.SINGLE);
        }


    }


    /**
     * Builds the speed row: MEDIUM on the slow icon, HIGH on the fast one. The label shows the
     * high text only for HIGH and the medium text otherwise, while each icon is active only on an
     * exact match. Both touchUp handlers save on every accepted tap without comparing with the
     * stored speed.
     */
    @SuppressWarnings("Duplicates")
    private Table createSpeedSelection() {
        Table table = new Table();

        Label titleLbl = new Label(myBundle.get("speed_title"), getSkin(), "settings");
        Label valueLbl = new Label((MyGdxGame.preferences.getSpeed() == PreferencesInt.Speed.HIGH ? myBundle.get("speed_high") : myBundle.get("speed_medium") ),
                                   getSkin(),
                                   "25_font",
                                   Color.GOLD);

        final Image imgSlow = new Image(getSkin().getDrawable((MyGdxGame.preferences.getSpeed() == PreferencesInt.Speed.MEDIUM ? "settings_slow_active" : "settings_slow_inactive")));
        final Image imgFast = new Image(getSkin().getDrawable((MyGdxGame.preferences.getSpeed() == PreferencesInt.Speed.HIGH ? "settings_fast_active" : "settings_fast_inactive")));

        Table subTable1 = new Table();
        subTable1.row().colspan(2);
        subTable1.add(titleLbl).colspan(1).spaceRight(5f);
        subTable1.add(valueLbl).colspan(1);
        subTable1.setWidth(230f);
        subTable1.align(Align.center);

        Table subTable2 = new Table();
        subTable2.row().height(54f);
        subTable2.add(imgSlow).width(48f).padRight(35f);
        subTable2.add(imgFast).width(48f);

        table.row().height(54f).padRight(15f).colspan(2);
        table.add(subTable1).left().colspan(1).width(230f);
        table.add(subTable2).right().colspan(1);


        imgSlow.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                imgSlow.setDrawable(getSkin().getDrawable("settings_slow_active"));
                imgFast.setDrawable(Assets.instance.skin.getDrawable("settings_fast_inactive"));
                valueLbl.setText(myBundle.get("speed_medium"));
                MyGdxGame.log(TAG, "--> Speed MEDIUM (slow) - " + PreferencesInt.Speed.MEDIUM);
                MyGdxGame.preferences.setSpeed(PreferencesInt.Speed.MEDIUM);
            }
        });
        imgFast.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                imgFast.setDrawable(getSkin().getDrawable("settings_fast_active"));
                imgSlow.setDrawable(getSkin().getDrawable("settings_slow_inactive"));
                valueLbl.setText(myBundle.get("speed_high"));
                MyGdxGame.log(TAG, "--> Speed HIGH (fast) - " + PreferencesInt.Speed.HIGH);
                MyGdxGame.preferences.setSpeed(PreferencesInt.Speed.HIGH);
            }
        });

        return table;
    }


    /**
     * Builds the game-type row, which stores SINGLE or TO12; the multi-game icon saves TO12
     * whether it shows 12 or 21, and only the displayed target depends on the player count.
     */
    @SuppressWarnings("Duplicates")
    private Table createGameTypeSelection() {
        Table table = new Table();

        // A missing game type is replaced with SINGLE and saved before anything below reads it, so
        // the comparisons that follow start from a stored value.
        if (MyGdxGame.preferences.getGameType() == null) {
            MyGdxGame.preferences.setGameType(PreferencesInt.GameType.SINGLE);
        }
        Label titleLabel = new Label(myBundle.get("game_type_title"), getSkin(), "settings");
        // Worked example: 2 players with TO12 give the to_12 text, 4 players with TO12 give to_21,
        // and SINGLE gives the single-game text whatever the count.
        String valueText = myBundle.get(preferences.getNumberPlayers() == 2 ? "to_12" : "to_21");
        gameTypeValueLabel = (preferences.getGameType() == PreferencesInt.GameType.SINGLE ?
                              new Label(myBundle.get("single_game"), getSkin(), "25_font", Color.GOLD) :
                              new Label(valueText, getSkin(), "25_font", Color.GOLD));


        // Both trophy images start active only when TO12 is stored; the one not picked below is
        // never placed in the layout.
        gameTypeTo12 = new Image(getSkin().getDrawable(preferences.getGameType() == PreferencesInt.GameType.TO12 ?
                                 "settings_trophy_12_active" : "settings_trophy_12_inactive"));
        gameTypeTo21 = new Image(getSkin().getDrawable(preferences.getGameType() == PreferencesInt.GameType.TO12 ?
                                 "settings_trophy_21_active" : "settings_trophy_21_inactive"));

        final Image gameTypeSingle = new Image(getSkin().getDrawable(preferences.getGameType() == PreferencesInt.GameType.SINGLE ?
                                               "settings_trophy_1_active" : "settings_trophy_1_inactive"));

        // Any count other than 4 picks the 12 trophy.
        gameTypeMulti = (preferences.getNumberPlayers() == 4 ? gameTypeTo21 : gameTypeTo12);


        Table subTable1 = new Table();
        subTable1.row().colspan(2);
        subTable1.add(titleLabel).colspan(1).spaceRight(5f);
        subTable1.add(gameTypeValueLabel).colspan(1);
        subTable1.setWidth(230f);
        subTable1.align(Align.center);

        Table subTable2 = new Table();
        subTable2.row().height(54f);
        subTable2.add(gameTypeSingle).width(48f).padRight(35f);
        subTable2.add(gameTypeMulti).width(48f);

        table.row().height(54f).padRight(15f).colspan(2);
        table.add(subTable1).left().colspan(1).width(230f);
        table.add(subTable2).right().colspan(1);


        gameTypeSingle.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                // Switching to single happens only from TO12; a tap while SINGLE is stored does
                // nothing. The multi trophy's inactive image is chosen from the current player
                // count, by the same rule used when it was built.
                if (preferences.getGameType() == PreferencesInt.GameType.TO12) {
                    gameTypeSingle.setDrawable(getSkin().getDrawable("settings_trophy_1_active"));
                    gameTypeMulti.setDrawable(getSkin().getDrawable(preferences.getNumberPlayers() == 4 ?
                                                                    "settings_trophy_21_inactive" : "settings_trophy_12_inactive"));
                    gameTypeValueLabel.setText(myBundle.get("single_game"));
                    MyGdxGame.log(TAG, "--> GameType SINGLE - " + PreferencesInt.GameType.SINGLE);
                    preferences.setGameType(PreferencesInt.GameType.SINGLE);
                }
            }
        });
        gameTypeMulti.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                // Acts only when SINGLE is stored, choosing the trophy and label from the current
                // count: 4 players give the 21 image and to_21, 2 players the 12 image and to_12.
                if (preferences.getGameType() == PreferencesInt.GameType.SINGLE) {
                    gameTypeMulti.setDrawable(getSkin().getDrawable(preferences.getNumberPlayers() == 4 ?
                                                                    "settings_trophy_21_active" : "settings_trophy_12_active"));
                    gameTypeSingle.setDrawable(getSkin().getDrawable("settings_trophy_1_inactive"));
                    gameTypeValueLabel.setText(myBundle.get(preferences.getNumberPlayers() == 2 ? "to_12" : "to_21"));
                    MyGdxGame.log(TAG, "--> GameType TO 12/21 - " + PreferencesInt.GameType.TO12);
                    preferences.setGameType(PreferencesInt.GameType.TO12);
                }
            }

        });

        return table;
    }

    /**
     * Builds the difficulty row with EASY and HARD. The label shows the hard text only for HARD
     * and the easy text otherwise. Each touchUp compares the stored level with equals and does
     * nothing if that level is already chosen.
     */
    @SuppressWarnings("Duplicates")
    private Table createLevelSelection() {
        Table table = new Table();

        Label titleLbl = new Label(myBundle.get("level_title"), getSkin(), "settings");
        Label valueLbl = new Label((preferences.getLevel() == PreferencesInt.Level.HARD ? myBundle.get("level_hard") : myBundle.get("level_easy")),
                                   getSkin(),
                                   "25_font",
                                   Color.GOLD);

        final Image imgEasy = new Image(getSkin().getDrawable((preferences.getLevel() == PreferencesInt.Level.EASY ? "settings_easy_active" : "settings_easy_inactive")));
        final Image imgHard = new Image(getSkin().getDrawable((preferences.getLevel() == PreferencesInt.Level.HARD ? "settings_hard_active" : "settings_hard_inactive")));

        Table subTable1 = new Table();
        subTable1.row().colspan(2);
        subTable1.add(titleLbl).colspan(1).spaceRight(5f);
        subTable1.add(valueLbl).colspan(1);
        subTable1.setWidth(230f);
        subTable1.align(Align.center);

        Table subTable2 = new Table();
        subTable2.row().height(54f);
        subTable2.add(imgEasy).width(48f).padRight(35f);
        subTable2.add(imgHard).width(48f);

        table.row().height(54f).padRight(15f).colspan(2);
        table.add(subTable1).left().colspan(1).width(230f);
        table.add(subTable2).right().colspan(1);


        imgEasy.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                if (!preferences.getLevel().equals(PreferencesInt.Level.EASY)) {
                    imgEasy.setDrawable(getSkin().getDrawable("settings_easy_active"));
                    imgHard.setDrawable(getSkin().getDrawable("settings_hard_inactive"));
                    valueLbl.setText(myBundle.get("level_easy"));
                    MyGdxGame.log(TAG, "--> LEVEL EASY - " + PreferencesInt.Level.EASY);
                    preferences.setLevel(PreferencesInt.Level.EASY);
                }
            }
        });
        imgHard.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!pane.isPanning()) {
                    if (getPreferences().isSoundEnabled()) {
                        ticSound.play();
                    }
                    return true;
                }
                return false;
            }

            public void touchUp(InputEvent event, float x, float y, int p, int b) {
                if (pane.isPanning()) return;
                if (!preferences.getLevel().equals(PreferencesInt.Level.HARD)) {
                    imgHard.setDrawable(getSkin().getDrawable("settings_hard_active"));
                    imgEasy.setDrawable(getSkin().getDrawable("settings_easy_inactive"));
                    valueLbl.setText(myBundle.get("level_hard"));
                    MyGdxGame.log(TAG, "--> LEVEL HARD - " + PreferencesInt.Level.HARD);
                    preferences.setLevel(PreferencesInt.Level.HARD);
                }
            }
        });

        return table;
    }



    /**
     * Builds the transparent back button at y 65, centred by the same half-of-leftover-width rule
     * used for the box.
     */
    private TextButton createBackButton() {
        final TextButton button = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TRANSPARENT,
                                                              myBundle.get("back_to_menu"),
                                                              new Vector2(0, 65f)
                                                             );
        button.setX((TARGET_WIDTH - button.getWidth())/2f);
        button.addListener(new ClickListener() {
            public void clicked(final InputEvent event, final float x, final float y) {
                super.clicked(event, x, y);
                UIBuilder.playSound();
                // The menu screen is set first and this screen disposed afterwards, so the switch
                // happens before this screen's resources are released.
                game.setScreen(new MenuScreen((MyGdxGame) game));
                SettingsScreen.this.dispose();
            }

        });

        return button;
    }


    /**
     * Creates a 400-wide table with the skin, keeps it at its own width instead of filling the
     * parent, adds it to the screen and returns it for the caller to fill.
     */
    private Table createTable() {
        Table t = new Table(getSkin());
        t.setFillParent(false);
        t.setWidth(400f);
        addActor(t);
        return t;
    }



    //	Animation methods
    @SuppressWarnings("Duplicates")
    private void animateFadeIn(final Actor actor, final float delay, final float duration, final Interpolation interpolation) {
        // Alpha drops to zero at once so the actor stays hidden during the delay; the second
        // action then waits delay seconds and fades to full opacity over duration using the given
        // interpolation.
        actor.addAction(Actions.alpha(0f));
        actor.addAction(Actions.sequence
                        (
                        Actions.delay(delay,
                                new SequenceAction(Actions.fadeIn(duration, interpolation))
                             )
                        )
                   );
    }


    @Override
    public Image getBackgroundImage() {
        // Returns a new Image on each call, built from the back0 region of the UI atlas.
        return new Image(Assets.uiskinAtlas.findRegion("back0"));
    }

    @Override
    public PreferencesInt getPreferences() {
        // Hands the game-wide preferences object to the base screen; the toggle listeners read
        // their sound checks through this method.
        return MyGdxGame.preferences;
    }

    @Override
    public void createInputProcessor() {
        // Replaces the inherited processor field with one bound to this screen's game.
        this.inputProcessor = new MyInputProcessor(this.game);
    }


    @Override
    public String getLanguageName() {
        // Language and vertical origin both come from the platform utility interface.
        return MyGdxGame.utilInterface.getLocale();
    }

    @Override
    public float getOriginY() {
        return MyGdxGame.utilInterface.getOriginY();
    }

}
