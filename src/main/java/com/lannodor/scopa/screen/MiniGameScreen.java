/*
 * Runs a higher-or-lower card game: the dealer's deck slides onto the screen, one card sets the
 * rank to beat, and each tap on one of two buttons draws another card as a bet that its rank is
 * higher or lower. Control passes from a button listener to pullCard, whose scene2d action
 * sequence sets pulledCard and, once the card has moved, raises checkWin; render then calls
 * checkWin() to judge the guess. The score lives only in the counter button's text. Reaching
 * WIN_AT correct guesses credits 10 coins and shows the win dialog, a wrong guess shows the lose
 * dialog, and closing either replaces the screen with a fresh one.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Dealer;
import com.lannodor.scopa.screen.dialog.CloseDialogCallback;
import com.lannodor.scopa.screen.dialog.MiniGameWinDialog;
import com.lannodor.scopa.util.MyInputProcessor;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;

/**
 * Acts as its own dialog callback, so onCloseDialog runs when the win or lose dialog closes.
 */
public class MiniGameScreen extends AbstractScreen implements CloseDialogCallback {
    /**
     * Seconds: pullFirstCard waits delay * 2 = 1 s, initDeck waits delay / 2 = 0.25 s, and
     * pullCard uses delay * 0, so it does not wait.
     */
    float delay = 0.5f;
    /**
     * Seconds each card move takes.
     */
    float duration = 0.5f;
    /**
     * Deck position; every drawn card lands at (deckPosX + 10, deckPosY - 150) = (210, 250), on
     * top of the previous one.
     */
    float deckPosX = 200;
    float deckPosY = 400;
    private Interpolation INTERPOLATION_OUT = Interpolation.exp5Out;
    private Interpolation INTERPOLATION_IN = Interpolation.exp5In;

    Dealer dealer;
    Label coin;
    /**
     * Rank points of the latest drawn card, set when its move starts and compared by checkWin().
     */
    private int pulledCard;
    /**
     * Rank points to beat; the first card sets it, and each tie or correct guess replaces it with
     * pulledCard.
     */
    private int targetCard;
    /**
     * True when the player bets the next card ranks above targetCard. The higherButton sets it and
     * the lowerButton clears it.
     */
    private Boolean selectedUp = false;
    /**
     * Blocks a pull until the first card has set targetCard, while a card is moving or while a
     * dialog is showing. Each click clears it, and only the first card, a tie or a correct guess
     * sets it again.
     */
    private boolean clickable = false;
    /**
     * Correct guesses needed to win, also shown in the info message.
     */
    private int WIN_AT = 10;
    /**
     * Raised by the last step of pullCard's action sequence and consumed in render, so the guess
     * is judged only after the card has finished moving.
     */
    boolean checkWin = false;
    /**
     * Its text is the running score: "0" from setupCounter, parsed and rewritten by checkWin().
     */
    TextButton dealerDeckCounterButton;
    Label counter;

    public MiniGameScreen(MyGdxGame game) {
        super(game);

    }

    @Override
    public void show() {
        super.show();
        initGame();
    }

    /**
     * initDeck must come first because it creates the dealer that pullFirstCard draws from;
     * setupCounter runs in the same call, so the score button exists before any tap can be
     * handled.
     */
    private void initGame() {
        initDeck();
        pullFirstCard();
        setupCoinLabel();
        setupCommands();
        setupCounter();
        setupInfoMessage();
    }

    /**
     * Keeps the skin's font and font colour but uses the same "empty" atlas region for up and
     * down, so the background does not change when pressed.
     */
    private Button createTextButton(String text) {
        TextButton textButton = new TextButton(text, getSkin());
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();

        textButtonStyle.up = new Image(Assets.gameAtlas.findRegion("empty")).getDrawable();
        textButtonStyle.down = new Image(Assets.gameAtlas.findRegion("empty")).getDrawable();
        textButtonStyle.font = textButton.getStyle().font;
        textButtonStyle.fontColor = textButton.getStyle().fontColor;
        textButton.setStyle(textButtonStyle);

        return textButton;
    }

    private void setupInfoMessage() {
        Table info = new Table(getSkin());

        Label title = new Label("", getSkin(), "25_font", Color.WHITE);
        title.setText("Indovina carta Alta o Bassa!");
        info.add(title).center();
        info.row();
        info.add("Arriva a " + WIN_AT + " per vincere stelline!");

        info.row();
        info.setWidth(450);
        info.setPosition(20, 640);
        addActor(info);
    }

    private void setupCounter() {
        // A separate Skin over the game atlas supplies the deck_counter drawable.
        Skin gameSkin = new Skin();
        gameSkin.addRegions(getGameTextureAtlas());

        TextButton.TextButtonStyle dealerDeckCounterButtonStyle = new TextButton.TextButtonStyle();
        dealerDeckCounterButtonStyle.up = gameSkin.getDrawable("deck_counter");
        dealerDeckCounterButtonStyle.down = gameSkin.getDrawable("deck_counter");
        dealerDeckCounterButtonStyle.font = Assets.skin.getFont("25_bold");
        dealerDeckCounterButtonStyle.fontColor = Color.WHITE;

        dealerDeckCounterButton = new TextButton("", dealerDeckCounterButtonStyle);
        dealerDeckCounterButton.setBounds(392, 500, 70, 70);
        dealerDeckCounterButton.getLabelCell().center();
        // Starting score; checkWin() reads it with Integer.parseInt, so the text must stay a plain
        // integer.
        dealerDeckCounterButton.setText("0");
        // setBounds above gives the 70 x 70 size; this call moves the button to (350, 450).
        dealerDeckCounterButton.setPosition(350, 450);

        addActor(dealerDeckCounterButton);
    }

    /**
     * The left button bets higher and the right bets lower. Each listener acts only while
     * clickable is true and clears it first, so further taps during the card's move are ignored.
     */
    private void setupCommands() {
        String speedHigh = myBundle.get("speed_high");
        String speedMedium = myBundle.get("speed_medium");
        final Button higherButton = createTextButton(speedHigh);
        higherButton.setSize(110, 110);

        higherButton.setPosition(70, 100);
        Button lowerButton = createTextButton(speedMedium);
        lowerButton.setSize(110, 110);
        lowerButton.setPosition(300, 100);

        addActor(higherButton);
        addActor(lowerButton);
        higherButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (clickable) {
                    clickable = false;
                    selectedUp = true;
                    pullCard();
                }
            }
        });
        lowerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (clickable) {
                    clickable = false;
                    selectedUp = false;
                    pullCard();
                }
            }
        });


    }

    private void pullFirstCard() {
        // The first card only sets targetCard: after delay * 2 = 1 s its rank becomes the value to
        // beat, and the guess buttons start to work.
        final Card card = dealer.getCards(1).first();
        // scene2d clamps the index to the last child, so 1000 draws this card above all the
        // others.
        card.setZIndex(1000);
        card.addAction(Actions.sequence(
                Actions.delay(delay * 2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        card.whereIam = 7;
                        card.startAnimation();
                        targetCard = card.rank.getRankpoints();
                        clickable = true;
                    }
                }),
                Actions.moveTo(deckPosX + 10, deckPosY - 150, duration, INTERPOLATION_OUT)
        ));
    }

    /**
     * Clears the flag first so render calls this only once per drawn card.
     */
    private void checkWin() {
        checkWin = false;
        // a card of the same rank neither scores nor loses
        if (pulledCard == targetCard) {
            targetCard = pulledCard;
            clickable = true;
            return;
        } else if (pulledCard > targetCard == selectedUp) {
            // The score is read back from the button text, e.g. "3" becomes 4 and is written back
            // as "4".
            int counterInt = Integer.parseInt(dealerDeckCounterButton.getText() + "");
            counterInt++;
            dealerDeckCounterButton.setText(counterInt + "");
            targetCard = pulledCard;
            clickable = true;
            if (counterInt == WIN_AT) {
                handleWin();
            }
        } else {
            // clickable stays false, so the buttons do nothing until the dialog closes and the
            // screen is replaced.
            handleLose();
        }
    }

    /**
     * Credits 10 coins in the stored preferences and refreshes the header label, then shows the
     * dialog with true, where handleLose passes false; registering this screen as the close
     * callback leads to onCloseDialog.
     */
    private void handleWin() {
        MyGdxGame.preferences.incrementCoins(10);
        coin.setText("x " + MyGdxGame.preferences.getCoin());
        MiniGameWinDialog miniGameWinDialog = new MiniGameWinDialog(this, true);
        miniGameWinDialog.addCloseDialogCallback(this);
        miniGameWinDialog.show(stage);
    }

    private void handleLose() {
        MiniGameWinDialog miniGameWinDialog = new MiniGameWinDialog(this, false);
        miniGameWinDialog.addCloseDialogCallback(this);
        miniGameWinDialog.show(stage);
    }

    /**
     * Draws the next card. pulledCard is set as the move starts, but checkWin is raised only after
     * the 0.5 s move, so the result is judged once the card has landed.
     */
    private void pullCard() {
        final Card card = dealer.getCards(1).first();
        card.setZIndex(1000);
        card.addAction(Actions.sequence(
                Actions.delay(delay * 0),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        card.whereIam = 7;
                        card.startAnimation();
                        pulledCard = card.rank.getRankpoints();
                    }
                }),
                Actions.moveTo(deckPosX + 10, deckPosY - 150, duration, INTERPOLATION_OUT),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        checkWin = true;
                    }
                })
        ));

    }

    private void setupCoinLabel() {
        Group group = new Group();
        group.setPosition(380, 750);
        coin = new Label("x " + MyGdxGame.preferences.getCoin(), getSkin(), "25_bold", Color.WHITE);
        coin.setPosition(30, 0);
        group.addActor(coin);
        Image coinImage = new Image(Assets.gameAtlas.findRegion("star"));
        coinImage.setSize(25, 25);
        coinImage.setPosition(0, 5);
        group.addActor(coinImage);
        // This second position is the one that holds and replaces (380, 750); the star sits at the
        // group's left and the coin count 30 px to its right.
        group.setPosition(40, 750);
        addActor(group);
    }

    private void buildBackButton() {
        Image backButton = new Image(Assets.gameAtlas.findRegion("left"));
        backButton.setSize(25, 25);
        backButton.setPosition(40, 755);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new MenuScreen((MyGdxGame) game));
                dispose();
            }
        });
        addActor(backButton);
    }

    /**
     * Reloads deck assets when the preferred standard deck is not loaded or, if a files directory
     * exists, the plus deck is not, and calls finishLoading() before the Dealer below is built
     * from the atlas.
     */
    private void initDeck() {
        if (!Assets.instance.isDeckLoaded(MyGdxGame.preferences) ||
                (MyGdxGame.downloadInterface.getFilesDir() != null &&
                        !Assets.instance.isPlusDeckLoaded(MyGdxGame.downloadInterface.getFilesDir().getPath(), MyGdxGame.preferences))) {
            Assets.instance.loadNewDeck(MyGdxGame.preferences, MyGdxGame.downloadInterface);
            Assets.instance.finishLoading();
        }

        // A preferred name containing "plusdeck_" is used as it is, other names get the deck/
        // folder, and both get .atlas: "abc" becomes "deck/abc.atlas" and "plusdeck_x" becomes
        // "plusdeck_x.atlas".
        boolean isPlus = MyGdxGame.preferences.getPreferedDeck().contains("plusdeck_");
        String deckImage = MyGdxGame.preferences.getPreferedDeck();

        if (!isPlus) {
            deckImage = "deck/" + deckImage;
        }
        deckImage += ".atlas";

        dealer = new Dealer(deckImage, isPlus);
        dealer.playOffline();
        // Every card is added to the screen and slides to the deck position after 0.25 s, well
        // before the first card's 1 s delay.
        for (final Card card : dealer.deck) {
            addActor(card);
            card.addAction(Actions.sequence(
                    Actions.delay(delay / 2),
                    Actions.moveTo(deckPosX, deckPosY, duration, INTERPOLATION_OUT)
            ));
        }

    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Checked every frame, so the comparison and any dialog start here instead of inside the
        // card's action.
        if (checkWin) {
            checkWin();
        }
    }

    @Override
    public Image getBackgroundImage() {
        // The background comes from the player's preferred background region in the game atlas.
        return new Image(getGameTextureAtlas().findRegion(preferences.getPreferedBck()));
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
    public void onCloseDialog() {
        // Closing either dialog starts a new screen, so the counter begins again at 0, and
        // disposes this one.
        game.setScreen(new MiniGameScreen((MyGdxGame) game));
        dispose();
    }
}
