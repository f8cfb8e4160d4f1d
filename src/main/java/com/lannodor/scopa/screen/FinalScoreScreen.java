/*
 * Shows the result of one played hand. The constructor reads the player and the computer from the
 * GameManager table, scores the hand for each side, adds those points to the static running totals
 * in GameScreen and decides the winner from the totals. show() then calls setupScreen, which
 * checks whether the match is over, submits the score and checks achievements, adds the avatars,
 * score table and buttons and, once the match is over, shows a win, draw or defeat banner and
 * resets the totals. The order matters: gameIsFinished must be set before executeGameLogic and
 * before the button text is chosen, and the totals are reset only after setupBanner has compared
 * them.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.screen.achievement.AbstractAchievementHandler;
import com.lannodor.scopa.screen.achievement.DoubleAchievementsHandler;
import com.lannodor.scopa.screen.achievement.SingleAchievementHandler;
import com.lannodor.scopa.screen.dialog.DisplayPlayerCardsDialog;
import com.lannodor.scopa.screen.table.ScoreTable;
import com.lannodor.scopa.screen.table.ScreenDelegate;
import com.lannodor.scopa.util.MyInputProcessor;
import com.lannodor.scopa.util.UIBuilder;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;
import com.altevik.common.util.ImageUtils;

public class FinalScoreScreen extends AbstractScreen implements ScreenDelegate {
    private static final String TAG = "FinalScoreScreen";

    protected Player player;
    protected PlayerCom com;
    protected int tempPlayerScore;
    protected int tempComScore;
    private TextButton backButton;
    private Table bottomButtons;
    private boolean gameIsFinished;
    private boolean isWinner;
    private Dialog cardsDialog;

    /**
     * Building an instance adds this hand's points to the shared totals, so it must happen exactly
     * once per hand.
     */
    public FinalScoreScreen(MyGdxGame game) {
        super(game);
        Assets.instance.finishLoading();
        player = GameManager.getInstance().gameTable.player;
        MyGdxGame.log(TAG, "player= " + player);
        com = GameManager.getInstance().gameTable.com;

        tempPlayerScore = getPlayerScore(player, com);
        tempComScore = getComScore(player, com);
        GameScreen.totalPlayerScore = GameScreen.totalPlayerScore + tempPlayerScore;
        GameScreen.totalComScore = GameScreen.totalComScore + tempComScore;
        // A strictly higher total wins, so equal totals are not a win.
        isWinner = GameScreen.totalPlayerScore > GameScreen.totalComScore;

        MyGdxGame.log(TAG, "tempPlayerScore= " + tempPlayerScore);
        MyGdxGame.log(TAG, "tempComScore= " + tempComScore);
    }


    @Override
    public void displayPlayerCardsDialog(Array<Card> currentCards) {
        GameManager.getInstance().dialog = new DisplayPlayerCardsDialog(this, currentCards);
        GameManager.getInstance().dialog.show(stage);
    }

    /**
     * bannerType is a bundle key whose translated value names the skin drawable. The banner starts
     * at y 1062 and, after a 0.1 s delay, slides to 662 over 0.6 s with exp10In easing.
     */
    protected void createResultBanner(String bannerType, float height) {
        Image image = new Image();
        float width = 410;
        image.setWidth(410);
        float x = (TARGET_WIDTH - width) / 2;
        image.setPosition(x, 1062);
        image.setDrawable(getSkin().getDrawable(myBundle.get(bannerType)));
        image.setHeight(height);
        addActor(image);

        Action doSlide = Actions.sequence(Actions.delay(0.1f), Actions.moveTo(x, 662, 0.6f, Interpolation.exp10In));
        image.addAction(doSlide);
    }

    public void setupScreen() {
        gameIsFinished = checkIfGameIsFinished();
        executeGameLogic();
        displayAvatars();
        setupTableScreen();

        // Banner and reset happen only at match end, so unfinished matches keep adding to the
        // totals on the next hand.
        if (gameIsFinished) {
            setupBanner();

            //Reset totals
            GameScreen.totalPlayerScore = 0;
            GameScreen.totalComScore = 0;
        }
    }

    /**
     * Score submission runs before the achievement check. Both read gameIsFinished and isWinner,
     * which are already set by this point.
     */
    protected void executeGameLogic() {
        verifyIfSubmitScore();
        checkAchievements();
    }

    protected void setupBanner() {

        if (isWinner) {
            MyGdxGame.preferences.addWin();
            createResultBanner("banner_won_name", 101.5f);
        } else if (GameScreen.totalPlayerScore == GameScreen.totalComScore) {
            MyGdxGame.preferences.addBalance();
            createResultBanner("banner_draw_name", 96f);
        } else {
            MyGdxGame.preferences.addDefeat();
            createResultBanner("banner_defeat_name", 96f);

        }
    }

    /**
     * Puts the avatar and its frame in two same-sized tables inside one group. The frame table is
     * added second, so it draws over the avatar. The group is drawn at half scale, and any
     * exception is logged, leaving that avatar off the screen.
     */
    protected void displayAvatar(Image img, float x, float y) {
        try {

            Image frame = new Image(getGameTextureAtlas().findRegion("game_avatar_frame"));

            WidgetGroup group = new WidgetGroup();
            Table avatarTable = new Table();
            float w = 80;
            float h = 87;
            avatarTable.setWidth(w);
            avatarTable.setHeight(h);
            avatarTable.center();
            avatarTable.row().height(75);
            avatarTable.add(img).width(75).padBottom(7).center();
            Table frameTable = new Table();
            frameTable.setWidth(w);
            frameTable.setHeight(h);
            frameTable.row().height(h);
            frameTable.add(frame).width(w).center();
            group.addActor(avatarTable);
            group.addActor(frameTable);
            group.setBounds(x, y, w, h);
            group.setScale(0.5f);

            addActor(group);

        } catch (Exception e) {
            MyGdxGame.logError(TAG, "displayAvatars exception: " + e.getMessage());
        }
    }


    private void checkAchievements() {
        AbstractAchievementHandler achievementHandler = getAchievementHandler(preferences.getNumberPlayers());
        achievementHandler.verifyAchievementsToUnlock();
    }

    private void verifyIfSubmitScore() {
        MyGdxGame.log(TAG, "gameIsFinished = " + gameIsFinished);
        MyGdxGame.log(TAG, "isWinner = " + isWinner);
        MyGdxGame.log(TAG, "can submit score = " + (gameIsFinished && isWinner));

        // Only a finished match that the player won submits a score, and since the player is ahead
        // in that case the submitted value is positive.
        if (gameIsFinished && isWinner) {
            int finalScore = createFinalScore();
            MyGdxGame.log(TAG, "try to submit  score --> " + finalScore);
            MyGdxGame.playGameService.submitScore(finalScore);
        }
    }

    /**
     * In SINGLE game type every hand ends the match. Otherwise the match ends when either total
     * reaches 12 in a two-player game or 21 for any other player count.
     */
    private boolean checkIfGameIsFinished() {

        if (isGameTypeSingle()) {
            return true;
        } else {
            boolean twoPlayers = preferences.getNumberPlayers() == 2;
            if (twoPlayers) {
                return GameScreen.totalPlayerScore >= 12 || GameScreen.totalComScore >= 12;
            } else {
                return GameScreen.totalPlayerScore >= 21 || GameScreen.totalComScore >= 21;
            }
        }
    }

    private boolean isGameTypeSingle() {
        return preferences.getGameType() == PreferencesInt.GameType.SINGLE;
    }

    /**
     * Four players use the double handler, and any other count uses the single handler.
     */
    private AbstractAchievementHandler getAchievementHandler(int numberPlayers) {
        if (numberPlayers == 4) {
            return new DoubleAchievementsHandler(player, isWinner);
        } else {
            return new SingleAchievementHandler(player, isWinner);
        }
    }

    private void displayAvatars() {

        // Posting the work runs it on the render thread at the start of the next frame rather than
        // during show().
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Image playerImage = UIBuilder.createPlayerAvatar();
                // When the player has no avatar image, a small tab button with the "you" text
                // takes its place.
                if (playerImage != null) {
                    float x = TARGET_WIDTH - 210;
                    displayAvatar(playerImage, x, 590);
                } else {
                    TextButton button = new UIBuilder().buildButton(UIBuilder.ButtonStyle.TAB, myBundle.get("you"), new Vector2(270, 600));
                    button.setSize(40, 25);
                    addActor(button);
                }


                Image comImage = createOpponentAvatar();
                float x = TARGET_WIDTH - 125;
                displayAvatar(comImage, x, 590);
            }
        });

    }

    /**
     * The points are card count, coins, settebello, one point for the larger primiera and the
     * scopa count. For example, 1+1+0+1+2 gives 5.
     */
    private int getPlayerScore(Player player, PlayerCom com) {
        int playerScore = 0;
        playerScore += player.cartePoint();
        playerScore += player.denariPoint();
        playerScore += player.settebelloPoint();
        // The primiera point goes only to the strictly larger value, so a tie gives it to neither
        // side; getComScore mirrors this.
        playerScore += (CommonEngine.primieraPoint(player.deck) > CommonEngine.primieraPoint(com.deck)) ? 1 : 0;
        playerScore += player.getScopa();

        MyGdxGame.log(TAG, "PLAYER SCORE: " + playerScore);
        return playerScore;
    }

    private int getComScore(Player player, PlayerCom com) {
        int comScore = 0;
        comScore += com.cartePoint();
        comScore += com.denariPoint();
        comScore += com.settebelloPoint();
        comScore += (CommonEngine.primieraPoint(com.deck) > CommonEngine.primieraPoint(player.deck)) ? 1 : 0;
        comScore += com.getScopa();

        MyGdxGame.log(TAG, "COMPUTER SCORE: " + comScore);

        return comScore;
    }

    private final void setupTableScreen() {

        Image image = new Image(getSkin(), "settings_bg_box");

        Table table = new Table(getSkin());

        table.top();
        table.setWidth(400);
        table.setHeight(450);
        table.setPosition((TARGET_WIDTH - table.getWidth()) / 2, 250);
        table.setBackground(image.getDrawable());
        table.row().expandX();
        table.add(createScoreTable()).expand();

        addActor(table);

        createBottomButtonsTable();
    }

    /**
     * Loads the computer's avatar from internal files, rounds it with ImageUtils and wraps the
     * result in a texture for the Image.
     */
    private Image createOpponentAvatar() {


        Pixmap pixmap = new Pixmap(Gdx.files.internal("data/avatar/com_avatar.png"));
        Pixmap loaded = pixmap;
        pixmap = ImageUtils.roundPixmap(pixmap);
        Texture t = new Texture(pixmap);
        // The texture holds its own copy of the pixels; roundPixmap returns a non-square one as is.
        pixmap.dispose();
        if (loaded != pixmap) loaded.dispose();

        return new Image(t);
    }

    private Table createScoreTable() {

        ScoreTable builder = new ScoreTable(this);
        return builder.build(getSkin(), myBundle, preferences.isSoundEnabled(), this, false, preferences.getGameType() == PreferencesInt.GameType.SINGLE);
    }

    /**
     * The point difference times 100, so final totals of 15 and 9 give (15 - 9) * 100 = 600.
     */
    private int createFinalScore() {
        int score = GameScreen.totalPlayerScore - GameScreen.totalComScore;
        score = score * 100;
        return score;
    }

    /**
     * Builds a two-row button table with continue above back. Continue always starts a fresh
     * GameScreen, and only its label changes when the match is over.
     */
    private void createBottomButtonsTable() {
        bottomButtons = new Table();
        bottomButtons.bottom();

        // At match end the totals have already been reset, so the next GameScreen starts a new
        // match from zero.
        String continueText = gameIsFinished ? myBundle.get("new_game") : myBundle.get("continue");

        TextButton continueButton = new TextButton(continueText, getSkin(), "continue");
        continueButton.setPosition(260, 70);
        continueButton.setTransform(true);
        continueButton.setWidth(275);
        continueButton.setHeight(77);

        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (preferences.isSoundEnabled()) {
                    Assets.tic.play();
                }
                MyGdxGame.firebaseService.logContentTypeEvent("another_game_button", "button");

                game.setScreen(new GameScreen((MyGdxGame) game));
            }
        });

        backButton = new TextButton(myBundle.get("back_to_menu"), getSkin(), "back");
        backButton.setTransform(true);
        backButton.setWidth(275);
        backButton.setHeight(54);

        backButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (preferences.isSoundEnabled()) {
                    Assets.tic.play();
                }

                game.setScreen(new MenuScreen((MyGdxGame) game));
            }

        });

        bottomButtons.row().height(77).align(Align.center).expandX();
        bottomButtons.add(continueButton).width(275).spaceBottom(15);

        bottomButtons.row().height(54).align(Align.center).expandX();
        bottomButtons.add(backButton).width(275);

        bottomButtons.setPosition((TARGET_WIDTH - bottomButtons.getWidth()) / 2, 90);

        addActor(bottomButtons);
    }

    @Override
    public void show() {
        super.show();
        setupScreen();
    }

    /**
     * Only delegates; any drawing comes from the stage in the superclass.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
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

}
