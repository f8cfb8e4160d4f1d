/*
 * Builds and runs the main menu screen of a Scopa card game on a libGDX stage. The constructor
 * registers the screen for sign-in callbacks and prepares shared assets. Each call to show
 * rebuilds every widget through buildScreen and may then raise the privacy-policy dialog. Button
 * listeners either switch to another screen, open a dialog, or call the play-games service after
 * checking that the service exists, the network is up and the player is signed in. When a login
 * callback arrives, the sign-in button is replaced by the player's avatar.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.RemoteConfigGameRepository;
import com.lannodor.scopa.screen.dialog.MoreGamesDialog;
import com.lannodor.scopa.screen.dialog.RatingCreditsDialog;
import com.lannodor.scopa.screen.dialog.RatingPromptDialog;
import com.lannodor.scopa.screen.dialog.SigninDialog;
import com.lannodor.scopa.util.MyInputProcessor;
import com.lannodor.scopa.util.UIBuilder;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.game.dialog.PrivacyPolicyDialog;
import com.altevik.common.listener.PlayerAuthenticationListener;
import com.altevik.common.util.Assets;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the menu and also as a PlayerAuthenticationListener, so sign-in events from the
 * play-games service can update its widgets after they are built.
 */
public class MenuScreen extends AbstractScreen implements PlayerAuthenticationListener {

    private static final String TAG = "MenuScreen";

    private Label score = new Label("", getSkin(), "25_bold", Color.WHITE);
    /**
     * This label is replaced by a new instance in setupCoinLabel, so only the copy built there
     * appears on screen.
     */
    private Label coin = new Label("", getSkin(), "25_bold", Color.GOLD);

    /**
     * Refreshed from the play-games service on each show, after the widgets have been built.
     */
    private boolean signedIn = false;

    private Button profileButton;
    private Button settings;
    private float xPosLeft = 50;
    private float xPosRight = 360;

    private boolean isChristmas = false;

    /**
     * Holds the stats dialog while it is open; its close handler sets the field back to null.
     */
    private Dialog dialog = null;

    public TextureAtlas popupsTextureAtlas;
    /**
     * Loaded only when isChristmas is set, and read by getBackgroundImage and createLogoImage only
     * on that same condition.
     */
    private TextureAtlas xmasTextureAtlas;

    /**
     * Keeps the most recent more-games dialog; each click on the more-games button replaces it.
     */
    MoreGamesDialog moreGamesDialog;

    public MenuScreen(final MyGdxGame game) {
        // super receives the running application listener, not the game parameter. The parameter
        // is used only for updatePlusDeckManager below.
        super((MyGdxGame) Gdx.app.getApplicationListener());

        // Registering here means onPlayerLogin can reach this screen even before show has built
        // its widgets.
        MyGdxGame.playGameService.addPlayerAuthenticationListener(this);
        popupsTextureAtlas = Assets.popupsAtlas;

        if(isChristmas){
            xmasTextureAtlas = Assets.instance.getExtraAtlas("xmasdata");
        }
        RemoteConfigGameRepository.getInstance().fetchImages();

        // Only the game parameter is used here, because super was given the application listener
        // instead.
        game.updatePlusDeckManager();
    }

    @Override
    public void show() {
        super.show();

        // Widgets are built on every show, not once in the constructor, so the coin count and
        // sign-in state are read fresh each time the menu appears.
        buildScreen();

        signedIn = MyGdxGame.playGameService.isSignedIn();

        if (!preferences.getPrivacyPolicyAccepted()) {
            // This dialog is added to the stage after buildScreen, so it sits above the menu
            // widgets until the player accepts the policy.
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(MyGdxGame.utilInterface.getLocale());
            dialog.addPreferencesApi(preferences);
            dialog.show(stage);
        }

    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public Image getBackgroundImage() {
        // Both branches use the region named back0; only the atlas changes.
        return isChristmas ? new Image(xmasTextureAtlas.findRegion("back0")): new Image(getGameUiSkinTextureAtlas().findRegion("back0"));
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
     * The rating check runs before the main buttons are added, so any rating dialog is requested
     * while the screen is still being built.
     */
    private void buildScreen()
    {
        setupCoinLabel();
        setupProfileWidget();
        createSettingsButton();
        checkRatingPrompt();
        createLogoImage();

        createPlayButton(preferences);
        createCustomizeButton(preferences);
        createLeaderboardButton(preferences);
        createAchievementsButton(preferences);

        createInfoButton(preferences);
        createMoreGamesButton(preferences);
        createStatsButton(preferences);
    }

    private void setupProfileWidget() {
        // The top-centre slot shows either the avatar, when already signed in, or a login button
        // that is removed again by onPlayerLogin.
        if (MyGdxGame.playGameService.isSignedIn()) {
            addPlayerAvatarImage();
        } else {
            UIBuilder builder = new UIBuilder();
            profileButton = builder.buildSimpleButton("login_on", new Vector2(0, 750), 50, 50);
            // The y value of 750 comes from the Vector2 above; only x is recomputed so the
            // 50-pixel button is centred across TARGET_WIDTH.
            profileButton.setX((TARGET_WIDTH - profileButton.getWidth()) / 2);
            profileButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // A missing service, a failed network check or an existing sign-in each end
                    // the click with no dialog.
                    if (MyGdxGame.playGameService == null) {
                        return;
                    }

                    if(!checkIfNetworkIsOk()) {
                        return;
                    }

                    if(!MyGdxGame.playGameService.isSignedIn()) openSigninDialog();
                }
            });

            addActor(profileButton);
        }
    }

    private void setupCoinLabel()
    {
        // The star image and the coin label share one group, so a single ClickListener covers both
        // and they move together.
        Group group = new Group();
        group.setPosition(380, 750);
        // The count is read once from preferences, so it does not change while the menu stays
        // open.
        coin = new Label("x " + MyGdxGame.preferences.getCoin(), getSkin(), "25_bold", Color.WHITE);
        coin.setPosition(30, 0);
        group.addActor(coin);

        Image starImage = new Image(Assets.gameAtlas.findRegion("star"));
        starImage.setSize(25, 25);
        starImage.setPosition(0, 5);
        group.addActor(starImage);


        // This second call overrides the earlier position of (380, 750), so the group ends up at
        // the top left, clear of the settings button at x 380.
        group.setPosition(30, 750);

        group.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The new screen is set before this one is disposed, so the switch happens before
                // this screen's resources are released.
                game.setScreen(new MiniGameScreen((MyGdxGame) game));
                MyGdxGame.firebaseService.logContentTypeEvent("mini_game_button", "button");
                UIBuilder.playSound();
                MenuScreen.this.dispose();
            }
        });

        addActor(group);
    }

    private Button createSettingsButton()
    {
        UIBuilder builder = new UIBuilder();
        settings = builder.buildSimpleButton("settings", new Vector2(380, 750), 50, 50);

        // touchDown returns true so the listener keeps receiving this pointer; the sound plays on
        // press and the screen switch waits for touchUp.
        settings.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                UIBuilder.playSound();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // InputListener, unlike ClickListener, calls touchUp on release wherever the
                // pointer ends up, so letting go outside the button still opens settings.
                game.setScreen(new SettingsScreen((MyGdxGame) game));
            }
        });

        addActor(settings);

        return null;
    }

    private void createLogoImage()
    {
        Image logoImage;
        if(isChristmas) {
            logoImage = new Image(xmasTextureAtlas.findRegion("logo_scopa"));
        } else {
            logoImage = new Image(getGameUiSkinTextureAtlas().findRegion("logo_scopa"));
        }
        // The logo is 332 wide and 156.5 high (half of 313), is centred across TARGET_WIDTH, and
        // has its bottom edge at y 550.
        logoImage.setBounds((TARGET_WIDTH - 332)/2, 710 - 160, 332, 313/2f);
        // The start position is read once, when the action is built, so each two-second cycle
        // moves the logo down 20 pixels and then back to the same spot.
        logoImage.addAction(Actions.forever(Actions.sequence(Actions.moveTo(logoImage.getX(), logoImage.getY()-20, 1, Interpolation.linear), Actions.moveTo(logoImage.getX(), logoImage.getY(), 1, Interpolation.linear))));
        if(logoImage != null) {
            addActor(logoImage);
        }
    }

    private void checkRatingPrompt()
    {
        // The current time is used both as the comparison point and, on the first run, as the
        // stored date, which starts the waiting period from the first menu visit.
        Date currentDate = new Date(TimeUtils.millis());
        MyGdxGame.log(TAG, "rating prompt: currentDate = " + currentDate.toString() + "(" + currentDate.getTime() + ")");
        Date saveDate;

        if (preferences.getRatingPromptDate() == null) {
            preferences.setRatingPromptDate(currentDate);
            saveDate = currentDate;
            MyGdxGame.log(TAG, "rating prompt: savedDate = " + saveDate.toString() + "(" + saveDate.getTime() + ")");
        } else {
            saveDate = preferences.getRatingPromptDate();
            MyGdxGame.log(TAG, "rating prompt: savedDate = " + saveDate.toString() + "(" + saveDate.getTime() + ")");

            // a saved time of 0 keeps the prompt from showing
            if(saveDate.getTime() == 0) {
                // Negating the current millis gives a date before the epoch, so the compareTo
                // check below fails for a stored value of 0.
                currentDate.setTime(TimeUtils.millis() * -1);
            }
        }

        // On the first run both dates are equal and compareTo returns 0, so no prompt appears
        // until a later visit.
        if (currentDate.compareTo(saveDate) > 0) {
            long diffInMillisecond = currentDate.getTime() - saveDate.getTime();
            // toDays truncates, so 9 days and 23 hours counts as 9.
            long diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMillisecond);
            MyGdxGame.log(TAG, "rating prompt was showed " + diffInDays + " days ago");

            // For example, with a remote value of 7 and a stored date 10 days old, 10 > 7 and the
            // prompt opens; at exactly 7 days it does not.
            if (diffInDays > MyGdxGame.firebaseService.getRemoteConfigLongValue("rating_dialog_elapsed_days")) {
                openRatingPromptDialog();
            }
        }
    }

    /**
     * touchDown returns true so touchUp is delivered; the click is logged and the credits dialog
     * opens on release.
     */
    private Button createInfoButton(PreferencesInt preferences)
    {
        final Button button = new Button(Assets.skin, "info");
        button.setSize(50, 50);
        button.setPosition(80, 75);
        button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int b) {
                UIBuilder.playSound();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
                MyGdxGame.firebaseService.logContentTypeEvent("rating_credits_button", "button");
                openRatingCreditsDialog();
            }
        });

        addActor(button);
        return null;
    }

    private TextButton createMoreGamesButton(PreferencesInt preferences)
    {
        String text = myBundle.get("moregames");

        UIBuilder builder = new UIBuilder();
        // The builder places the button at y 75; x is then set to 150, to the right of the info
        // button at x 80.
        final TextButton button = builder.buildButton(UIBuilder.ButtonStyle.TRANSPARENT, text, new Vector2(0, 75));
        button.setX(150);

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The label and disabled state are changed before the dialog is built, so the
                // button shows it is busy while the dialog is created.
                button.setText("loading...");
                button.setDisabled(true);
                UIBuilder.playSound();

                openMoreGamesDialog();
            }
        });

        addActor(button);

        return null;
    }

    private void openStatsDialog()
    {
        // The dialog is stored in the field so that the close handler can reach it, remove it and
        // clear the reference.
        dialog = new Dialog("", getPopupsSkin(), "dialog_small");
        dialog.getBackground().setMinWidth(400);
        dialog.getBackground().setMinHeight(320);

        Image closeImage = new Image(popupsTextureAtlas.findRegion("popup_x"));
        Label winsLabel     = new Label(myBundle.get("wins"), getPopupsSkin(), "big-font", Color.ORANGE);
        Label winsValue     = new Label("" + preferences.getTotalWinnings(), getPopupsSkin(), "big-font", Color.ORANGE);
        Label losesLabel    = new Label(myBundle.get("loses"), getPopupsSkin(), "big-font", Color.ORANGE);
        Label losesValue    = new Label("" + preferences.getTotalDefeats(), getPopupsSkin(), "big-font", Color.ORANGE);
        Label balancesLabel = new Label(myBundle.get("balances"), getPopupsSkin(), "big-font", Color.ORANGE);
        Label balancesValue = new Label("" + preferences.getTotalBalance(), getPopupsSkin(), "big-font", Color.ORANGE);

        Table table = dialog.getContentTable();
        table.pad(0f);
        table.top();
        // The first row holds only the 25-pixel close icon, pushed to the right and spanning both
        // columns.
        table.row().expandX().align(Align.right).colspan(2).padTop(20).padRight(20);
        table.add(closeImage).height(25).width(25);

        Table tableStats = new Table();
        tableStats.pad(0, 20, 0, 20);
        // Each stats row pairs a label with its value; expandX on the value cell pushes the number
        // to the right edge of the inner table.
        tableStats.row().padBottom(10).colspan(2);
        tableStats.add(winsLabel).center().spaceRight(20);
        tableStats.add(winsValue).right().expandX();

        tableStats.row().padBottom(10).colspan(2);
        tableStats.add(losesLabel).center().spaceRight(20);
        tableStats.add(losesValue).right().expandX();

        tableStats.row().padBottom(10).colspan(2);
        tableStats.add(balancesLabel).center().spaceRight(20);
        tableStats.add(balancesValue).right().expandX();

        table.row().padTop(30).expandX();
        table.add(tableStats).center();

        closeImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The tick plays only when sound is enabled, checked directly here rather than
                // through UIBuilder.playSound.
                if (preferences.isSoundEnabled()) {
                    Assets.tic.play();
                }

                dialog.remove();
                dialog.hide();
                dialog = null;
            }
        });

        dialog.show(stage);
    }

    private TextButton createPlayButton(PreferencesInt preferences)
    {

        String text = myBundle.get("play_m_ios");
        UIBuilder builder = new UIBuilder();
        // The play button sits at y 400, and x centres it across TARGET_WIDTH in the same way as
        // the login button.
        TextButton button = builder.buildButton(UIBuilder.ButtonStyle.PLAY_SINGLE, text, new Vector2(0, 400));
        button.setX((TARGET_WIDTH - button.getWidth())/2);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                UIBuilder.playSound();
                MyGdxGame.firebaseService.logContentTypeEvent("play_button", "button");
                // A new GameScreen is made on each click, and this menu is not disposed here,
                // unlike in the mini-game path.
                game.setScreen(new GameScreen((MyGdxGame) game));
            }
        });

        addActor(button);
        return null;
    }

    private void createLeaderboardButton(PreferencesInt preferences)
    {
        UIBuilder builder = new UIBuilder();
        Button button = builder.buildSimpleButton("leaderboard", new Vector2(0, 275));
        // setPosition overrides the builder position. The leaderboard, achievements, customize and
        // stats buttons sit in one row at y 275, 100 pixels apart, at x 50, 150, 250 and 350.
        button.setPosition( 50, 275);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (MyGdxGame.playGameService == null) {
                    return;
                }

                if(!checkIfNetworkIsOk()) {
                    return;
                }

                // When the player is signed in, scores are requested from the service; otherwise
                // the sign-in dialog opens instead.
                if(MyGdxGame.playGameService.isSignedIn()) MyGdxGame.playGameService.getScores();
                else openSigninDialog();

            }
        });

        addActor(button);
    }

    /**
     * Returns false after opening the game's network warning dialog, so a caller only has to
     * return.
     */
    private boolean checkIfNetworkIsOk() {
        // check if network is available
        if(!MyGdxGame.playGameService.isNetworkOk()) {
            ((MyGdxGame)game).openNetworkWarningDialog();
            return false;
        }

        return true;
    }

    private void createAchievementsButton(PreferencesInt preferences)
    {
        UIBuilder builder = new UIBuilder();
        Button button = builder.buildSimpleButton("achievements", new Vector2(0, 0));
        button.setPosition( 150, 275);

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(MyGdxGame.playGameService == null) {
                    return;
                }

                if(!checkIfNetworkIsOk()) {
                    return;
                }

                // Same order of checks as the leaderboard: service present, network up, then
                // achievements if signed in or the sign-in dialog if not.
                if(MyGdxGame.playGameService.isSignedIn()) MyGdxGame.playGameService.getAchievements();
                else openSigninDialog();
            }
        });
        addActor(button);
    }

    private void createCustomizeButton(PreferencesInt preferences)
    {
        UIBuilder builder = new UIBuilder();
        Button button = builder.buildSimpleButton("customize", new Vector2(0, 275));
        button.setPosition( 250, 275);
        button.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int b) {

                UIBuilder.playSound();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
                // The screen switch happens on release, after the sound played on press.
                game.setScreen(new CustomizationScreen((MyGdxGame)game));
            }
        });
        addActor(button);
    }

    private Button createStatsButton(final PreferencesInt preferences)
    {
        UIBuilder builder = new UIBuilder();
        Button button = builder.buildSimpleButton("stats", new Vector2(0, 0));
        button.setPosition( 350, 275);
        button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (preferences.isSoundEnabled()) {
                    Assets.tic.play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A new stats dialog is built on each release, so the totals are read from
                // preferences each time it opens.
                openStatsDialog();
            }
        });
        addActor(button);
        return button;
    }

    private void openSigninDialog()
    {
        // Each opener builds its dialog with this screen as its owner and stores it in
        // GameManager's shared dialog slot, replacing any earlier reference there.
        GameManager.getInstance().dialog = new SigninDialog(this);
    }

    private void openRatingCreditsDialog()
    {
        GameManager.getInstance().dialog = new RatingCreditsDialog(this);
    }

    private void openRatingPromptDialog()
    {
        GameManager.getInstance().dialog = new RatingPromptDialog(this);
    }

    private MoreGamesDialog createMoreGamesDialog()
    {
        return new MoreGamesDialog("", this);
    }

    private void openMoreGamesDialog()
    {
        MyGdxGame.firebaseService.logContentTypeEvent("more_games_button", "button");
        // The dialog is stored in a field before being shown on this screen's stage.
        moreGamesDialog = createMoreGamesDialog();
        moreGamesDialog.show(stage);
    }

    private void addPlayerAvatarImage() {

        // The avatar is built and added on the render thread on a later frame, through
        // postRunnable, not during the current call.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Image avatarImage = UIBuilder.createPlayerAvatar();

                // If no avatar image is available, nothing is added, and the top-centre slot stays
                // empty.
                if (avatarImage != null) {
                    // The avatar is placed at x 220 and y 750, 50 by 50 pixels.
                    avatarImage.setBounds(220, 750, 50, 50);
                    addActor(avatarImage);
                }
            }
        });


    }

    // ---------------------------------------------------------------------------------------------
    // PlayerAuthenticationListener
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onPlayerLogin() {
        MyGdxGame.log(TAG, "=================================");
        MyGdxGame.log(TAG, "============= LOGIN =============");
        MyGdxGame.log(TAG, "=================================");
        // The login button exists only if the player was signed out when the screen was built, so
        // the null check covers sign-ins that happen before or without that button.
        if (profileButton != null) profileButton.remove();
        addPlayerAvatarImage();
    }

    @Override
    public void onPlayerLogout() {

    }

    @Override
    public void onPlayerAvatarIsReady() {

    }

    @Override
    public void onPlayerAvatarIsReady(Pixmap avatarPixmap) {

    }
}
