/*
 * Lets the player choose or buy a table background from nine entries shown in a scrollable
 * three-column grid, with a coin counter, tab buttons to the other customization screens and a
 * back button. The constructor builds the owned list from three entries that are always owned plus
 * any stored in preferences. Each grid item's click listener either buys the entry, if coins
 * allow, and replaces the whole screen, or selects an owned entry and rebuilds the grid in place.
 * The screen registers itself as the video listener, so a rewarded event tagged 1000 adds coins
 * and refreshes the counter. Nothing is laid out until show() runs setupUi.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.BackgroundItem;
import com.lannodor.scopa.util.MyInputProcessor;
import com.lannodor.scopa.util.UIBuilder;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;
import com.altevik.common.util.VideoEventListener;

public class BackgroundScreen extends AbstractScreen implements VideoEventListener {

    private static final String TAG = "BackgroundScreen";
    /**
     * Grid order follows this array, and each name becomes one BackgroundItem.
     */
    String[] resources = {"bck1", "bck2", "bck3", "bck4", "bck5", "bck6", "bck7", "bck8", "bck9"};
    /**
     * Kept as a field so repeated rebuilds reuse it: initTable wraps it in a new ScrollPane,
     * addResourcesToTable fills it, and a selection clears it first.
     */
    Table scrollableTable = new Table();
    /**
     * Holds the owned names; contains(name, false) compares with equals, so duplicates from
     * preferences do no harm.
     */
    Array bought;
    private Label coin;


    public BackgroundScreen(MyGdxGame game) {
        super(game);
        bought = new Array();
        bought.add("bck1");
        bought.add("bck2");
        bought.add("bck3");
        String[] boughtBackground = MyGdxGame.preferences.getBoughtBackground();
        bought.addAll((Object[]) boughtBackground);

        // Without the service the listener is never set, and onRewardedEvent is never called.
        if (MyGdxGame.playGameService != null) {
            MyGdxGame.playGameService.setVideoEventListener(this);
        }
    }

    @Override
    public void show() {
        super.show();
        setupUi();
    }

    private void setupUi() {
        setupCoinLabel();
        createTabSelection();
        initTable();
        addResourcesToTable();
        createBackButton();
    }

    private void buildAddCoinsButton() {
        Image image = new Image(Assets.gameAtlas.findRegion("button25"));
        image.setSize(140, 59);
        image.setPosition(170, 650);
        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MyGdxGame.playGameService.displayRewardedVideoAd(1000);
                MyGdxGame.firebaseService.logContentTypeEvent("add_coin_button", "button");
            }
        });
        addActor(image);
    }

    /**
     * The current tab is a plain label, while the other two tabs switch screens without disposing
     * this one.
     */
    private Table createTabSelection() {
        Table table = new Table();
        Label tableTab = new Label(myBundle.get("tab_table"), getSkin(), "settings");
        tableTab.setAlignment(Align.center);
        TextButton cardTab = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TAB, myBundle.get("tab_card"), null);
        cardTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new CustomizationScreen((MyGdxGame) game));

            }
        });
        TextButton shopTab = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TAB, myBundle.get("tab_shop"), null);
        shopTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new ShopScreen((MyGdxGame) game));
            }
        });
        table.add(cardTab).center().width(120).height(30);
        table.add(tableTab).center().width(120).height(30).padRight(10);
        table.add(shopTab).center().width(120).height(30);
        table.row().expandX();
        table.setPosition((TARGET_WIDTH - table.getWidth()) / 2, 700);
        addActor(table);
        return table;
    }

    /**
     * Rows hold three items: counter is 3 only after the third add, so the fourth item starts a
     * new row and the counter restarts at 1; with nine names this gives three full rows.
     */
    private void addResourcesToTable() {
        int counter = 0;
        for (final String name : resources) {

            boolean contains = bought.contains(name, false);
            final BackgroundItem stack = new BackgroundItem(name, contains);
            // Only the entry matching the stored preference starts selected.
            if (name.equals(preferences.getPreferedBck())) {
                stack.setSelected(true);
            }
            stack.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    MyGdxGame.log(TAG, "clicked");

                    // A purchase needs at least 200 coins (more than 199). It deducts 200, saves
                    // the name and selects it. A new screen then replaces this one, which is
                    // disposed, because the constructor is what reloads the owned list from
                    // preferences.
                    if (!stack.isPurchased() && MyGdxGame.preferences.getCoin() > 199) {
                        MyGdxGame.preferences.incrementCoins(-200);
                        MyGdxGame.preferences.saveBoughtBackground(name);
                        stack.setPurchased(true);
                        preferences.setPreferedBck(name);
                        game.setScreen(new BackgroundScreen((MyGdxGame) game));
                        dispose();

                    } else {
                        // An owned entry becomes the preference, and the grid is cleared and
                        // refilled so the selection mark moves to it. A locked entry the player
                        // cannot afford falls through with no effect.
                        if (stack.isPurchased()) {
                            preferences.setPreferedBck(name);
                            scrollableTable.clear();
                            initTable();
                            addResourcesToTable();
                        }
                    }
                }
            });


            if (counter == 3) {
                scrollableTable.row();
                counter = 0;
            }
            counter++;
            // Every cell has the same fixed size and padding, whether or not the entry is owned.
            scrollableTable.add(stack).height(120).width(100).pad(20);

        }
    }

    private void setupCoinLabel() {

        Group labelGroup = new Group();
        labelGroup.setPosition(TARGET_WIDTH - 100, 750);

        coin = new Label("x " + MyGdxGame.preferences.getCoin(), getSkin(), "25_bold", Color.WHITE);
        coin.setPosition(30, 0);
        labelGroup.addActor(coin);

        Image star = new Image(Assets.gameAtlas.findRegion("star"));
        star.setSize(25, 25);
        star.setPosition(0, 5);
        labelGroup.addActor(star);

        labelGroup.setPosition(TARGET_WIDTH - 440, 750);

        // Tapping the coin group opens the mini game and disposes this screen.
        labelGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new MiniGameScreen((MyGdxGame) game));
                MyGdxGame.firebaseService.logContentTypeEvent("mini_game_button", "button");
                dispose();
            }
        });
        addActor(labelGroup);

    }

    /**
     * Adds the frame image and a holder table, then puts scrollableTable in a ScrollPane whose
     * horizontal scrolling is off, so only vertical scrolling remains.
     */
    private void initTable() {

        Image back = new Image(getSkin(), "settings_bg_box");
        back.setWidth(420);
        back.setHeight(500);
        back.setPosition((TARGET_WIDTH - back.getWidth()) / 2, 130);
        addActor(back);


        Table table = new Table();
        table.setWidth(410);
        table.setHeight(430);
        table.setPosition((TARGET_WIDTH - table.getWidth()) / 2, 150);

        ScrollPane scrollPane = new ScrollPane(scrollableTable);
        scrollableTable.top();
        scrollableTable.pad(5);
        scrollableTable.row();
        scrollPane.setScrollingDisabled(true, false);

        table.add(scrollPane);
        addActor(table);
    }

    /**
     * Plays the click sound only when sound is enabled, then moves to the menu and disposes this
     * screen.
     */
    private TextButton createBackButton() {

        String backToMenu = myBundle.get("back_to_menu");
        TextButton button = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TRANSPARENT, backToMenu, new Vector2(0, 65));
        button.setX((TARGET_WIDTH - button.getWidth()) / 2);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                super.clicked(event, x, y);
                if (MyGdxGame.preferences.isSoundEnabled()) {
                    Assets.tic.play();
                }
                game.setScreen(new MenuScreen((MyGdxGame) game));
                dispose();
            }
        });
        addActor(button);
        return button;
    }

    @Override
    public Image getBackgroundImage() {
        return new Image(Assets.uiskinAtlas.findRegion("back0"));
    }

    @Override
    public PreferencesInt getPreferences() {
        return MyGdxGame.preferences;
    }

    @Override
    public void createInputProcessor() {
        inputProcessor = new MyInputProcessor(game);
    }

    @Override
    public String getLanguageName() {
        return MyGdxGame.utilInterface.getLocale();
    }

    @Override
    public float getOriginY() {
        return MyGdxGame.utilInterface.getOriginY();
    }

    /**
     * Closing the video needs no action here; coins come only through onRewardedEvent.
     */
    @Override
    public void onRewardedVideoAdClosedEvent() {

    }

    @Override
    public void onRewardedEvent(String rewardType, int rewardAmount) {
        // Only rewards whose amount is 1000 count, and each one adds 25 coins. The label is then
        // set to the new total.
        if (rewardAmount == 1000) {
            MyGdxGame.preferences.incrementCoins(25);
            coin.setText("" + MyGdxGame.preferences.getCoin());
        }
    }
}
