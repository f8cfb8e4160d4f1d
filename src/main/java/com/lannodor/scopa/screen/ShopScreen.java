/*
 * Builds the no-ads shop page: tab buttons that switch to CustomizationScreen and
 * BackgroundScreen, a two-column panel offering a paid ad removal or a free rewarded video, a
 * restore-purchases button and a back button. The paid path logs an analytics event and asks the
 * game, as a PurchaseService, to buy "remove_ads". The video path requests a rewarded ad with code
 * 1000. onRewardedEvent, reached because the constructor registers this screen as the video
 * listener, records a one-day no-ads period and hides the ads. Premium status is read once when
 * the screen is built and decides whether the price cell shows the local price or the purchased
 * text.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.util.MyInputProcessor;
import com.lannodor.scopa.util.UIBuilder;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.api.PurchaseService;
import com.altevik.common.util.Assets;
import com.altevik.common.util.VideoEventListener;

import java.util.Calendar;

/**
 * Implements VideoEventListener so rewarded-video results come back to onRewardedEvent.
 */
public class ShopScreen extends AbstractScreen implements VideoEventListener {

    /**
     * Read once at construction; later changes reach the panel only through onPurchase().
     */
    private boolean isPremium;
    /**
     * Price cell of the paid column, kept so onPurchase() can replace its text.
     */
    private Label priceLabel;


    public ShopScreen(Game game) {
        super(game);
        // game must be a MyGdxGame, or this cast throws.
        isPremium = ((MyGdxGame) game).isPremiumIAPPurchased();
        // Registered like BackgroundScreen, so the no-ads video reward reaches onRewardedEvent.
        if (MyGdxGame.playGameService != null) {
            MyGdxGame.playGameService.setVideoEventListener(this);
        }
    }


    @Override
    public void show() {
        super.show();
        createTabSelection();

        // Backdrop box, 420 x 500, centred horizontally from y 130, behind the no-ads panel placed
        // at y 530.
        Image innerTable = new Image(getSkin(), "settings_bg_box");
        innerTable.setWidth(420);
        innerTable.setHeight(500);
        innerTable.setPosition((TARGET_WIDTH - innerTable.getWidth()) / 2, 130);
        addActor(innerTable);

        Table noAdsTable = createNoAdsOption();
        noAdsTable.setPosition((TARGET_WIDTH - noAdsTable.getWidth()) / 2, 530);
        addActor(noAdsTable);

        createBackButton();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    /**
     * Lays out the card tab, the table tab and a plain label for the current shop tab in three 120
     * x 30 cells; only the two buttons are clickable, and each switches screen.
     */
    private Table createTabSelection() {
        Table tabTable = new Table();

        Label defaultTabLabel = new Label(myBundle.get("tab_shop"), getSkin(), "settings");
        defaultTabLabel.setAlignment(Align.center);

        TextButton tableTab = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TAB, myBundle.get("tab_table"), null);
        tableTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new BackgroundScreen((MyGdxGame) game));
            }
        });
        TextButton cardTab = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TAB, myBundle.get("tab_card"), null);
        cardTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new CustomizationScreen((MyGdxGame) game));
            }
        });

        tabTable.add(cardTab).center().width(120).height(30).padRight(10f);
        tabTable.add(tableTab).center().width(120).height(30);
        tabTable.add(defaultTabLabel).center().width(120).height(30);
        tabTable.row().expandX();

        tabTable.setPosition((TARGET_WIDTH - tabTable.getWidth()) / 2, 700);
        addActor(tabTable);

        return tabTable;
    }


    /**
     * Asks for the rewarded video with code 1000, which onRewardedEvent matches; nothing is
     * requested when playGameService is null.
     */
    private Image createPlayButton() {
        Image playButton = new Image(Assets.gameAtlas.findRegion("video"));
        playButton.setSize(30, 32);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (preferences.isSoundEnabled()) {
                    Assets.tic.play();
                }
                if (MyGdxGame.playGameService != null) {
                    MyGdxGame.playGameService.displayRewardedVideoAd(1000);
                }
            }
        });

        // These 20 x 20 bounds replace the 30 x 32 set above, and Scaling.fit keeps the icon's
        // aspect ratio inside them.
        playButton.setSize(20, 20);
        playButton.setScaling(Scaling.fit);

        return playButton;
    }

    private Image createBuyButton() {
        Image purchaseButton = new Image(Assets.gameAtlas.findRegion("cart_btn"));
        purchaseButton.setSize(30, 32);
        purchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (preferences.isSoundEnabled()) {
                    Assets.tic.play();
                }

                // Logs the tap first, then casts game to PurchaseService; the game object must
                // implement it or the cast throws ClassCastException.
                MyGdxGame.firebaseService.logContentTypeEvent("noadsButton", "button");
                ((PurchaseService) game).purchaseItem("remove_ads");
            }
        });
        purchaseButton.setScaling(Scaling.fit);
        return purchaseButton;
    }

    /**
     * Returns "N/A" when the remove-ads price lookup fails for any reason, such as a null purchase
     * manager or missing product information, after logging the error both as a message and with
     * the exception.
     */
    private String getLocalPrice() {
        String localPricing = "N/A";
        try {
            localPricing = ((MyGdxGame) game).purchaseManager.getInformation(MyGdxGame.SKU_ITEM_REMOVE_ADS)
                    .getLocalPricing();
        } catch (Exception e) {
            MyGdxGame.logError(TAG, "error getting local price: " + e.getMessage());
            MyGdxGame.utilInterface.logError(TAG, e);
        }
        return localPricing;
    }

    /**
     * Each table is added to the stage at once; a caller that then puts it in another group moves
     * it there, because scene2d takes an actor from its old parent when it is added to a new one.
     */
    private Table createTable() {
        Table table = new Table(getSkin());
        table.setFillParent(false);
        table.setWidth(400);
        addActor(table);
        return table;
    }

    /**
     * Two columns, pay on the left and free video on the right: a row of labels, a 50-high row of
     * buttons, a row with the price and "Gratis", and a spacer row of two empty 200-wide cells
     * that sets the column widths.
     */
    private Table createNoAdsOption() {
        // Premium users see the purchased text instead of a price, so no price lookup is made for
        // them.
        String price = isPremium ? myBundle.get("purchased") : getLocalPrice();
        Image purchaseButton = createBuyButton();

        Table noAdsTable = createTable();
        noAdsTable.pad(20f);
        noAdsTable.top();

        Table containerTable = createTable();
        containerTable.setWidth(420);
        containerTable.center();

        containerTable.row().padBottom(10f);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = getSkin().getFont("base-font");
        Label labelPay = new Label(myBundle.get("buy_msg_label"), labelStyle);
        Label labelAds = new Label(myBundle.get("watch_msg_label"), labelStyle);
        labelPay.setFontScale(0.80f);
        labelAds.setFontScale(0.80f);
        containerTable.add(labelPay).center();
        containerTable.add(labelAds).center();

        containerTable.row().padBottom(10f).height(50f);
        containerTable.add(purchaseButton).center();
        containerTable.add(createPlayButton()).expand().fill().center();

        containerTable.row().padBottom(8f);
        // The price cell's label is kept in priceLabel for onPurchase().
        priceLabel = containerTable.add(price).colspan(1).center().getActor();
        containerTable.add("Gratis").colspan(1);


        containerTable.row();
        containerTable.add("").width(200).colspan(1);
        containerTable.add("").width(200).colspan(1);

        noAdsTable.row().pad(0, 20, 4, 20).center();

        // Wrapping containerTable in a 400-wide Stack moves it from the stage into the noAdsTable
        // cell.
        Stack stack = new Stack();
        stack.setHeight(containerTable.getHeight());
        stack.setWidth(400);
        stack.addActor(containerTable);

        noAdsTable.add(stack).center().expandX();

        if (isPremium)
            onPurchase();

        noAdsTable.row().align(Align.center).height(46);

        noAdsTable.add(createRestorePurchaseButton()).width(235).padBottom(4).padTop(15);
        return noAdsTable;
    }

    /**
     * Public entry point that switches the price cell to the purchased text; any exception, such
     * as priceLabel still being null before show() has built the panel, is logged instead of
     * thrown.
     */
    public void onPurchase() {
        try {
            priceLabel.setText(myBundle.get("purchased"));
        } catch (Exception ex) {
            MyGdxGame.utilInterface.logError(TAG, ex);
        }
    }

    /**
     * Restores purchases only when the game has a purchase manager, but logs the analytics event
     * on every tap.
     */
    private TextButton createRestorePurchaseButton() {
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = getSkin().getDrawable("settings_back_default");
        textButtonStyle.down = getSkin().getDrawable("settings_back_click");
        textButtonStyle.font = Assets.skin.getFont("medium-font");
        textButtonStyle.fontColor = Color.WHITE;

        TextButton restorePurchaseButton = new TextButton(myBundle.get("IAP_restore_purchases"), textButtonStyle);
        restorePurchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (((MyGdxGame) game).purchaseManager != null) {
                    ((MyGdxGame) game).purchaseManager.purchaseRestore();
                }
                MyGdxGame.firebaseService.logContentTypeEvent("restorePurchasesButton", "button");

            }
        });
        return restorePurchaseButton;
    }

    /**
     * Transparent button given the offset (0, 65) and then centred horizontally; a tap plays the
     * click sound when sound is on, opens MenuScreen and disposes this screen.
     */
    private TextButton createBackButton() {
        String localizedBackButtonText = myBundle.get("back_to_menu");

        TextButton backButton = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TRANSPARENT,
                localizedBackButtonText, new Vector2(0, 65));
        backButton.setX((TARGET_WIDTH - backButton.getWidth()) / 2);
        backButton.addListener(new ClickListener() {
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
        addActor(backButton);
        return backButton;
    }

    @Override
    public Image getBackgroundImage() {
        // Uses the fixed back0 region instead of the player's preferred background.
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

    @Override
    public void onRewardedEvent(String type, int amount) {
        // 1000 is the code passed when requesting the no-ads reward video
        if (amount == 1000) {
            // Only the day of the month, 1 to 31, is stored as the start, together with a duration
            // of 1, before the ads are hidden.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            preferences.setNoAdsDurationTime(1);
            preferences.setNoAdsStartDay(day);
            MyGdxGame.playGameService.hideAds();
        }

    }

    /**
     * Closing the video changes nothing here; the reward is handled in onRewardedEvent.
     */
    @Override
    public void onRewardedVideoAdClosedEvent() {

    }
}
