/*
 * Shows a logo and a title image and fades them in on each resize, while polling the shared asset
 * manager every frame. Once loading completes, it initializes the assets and the deck manager and
 * builds the menu screen. It then fades both images out, and after the title's fade a one-shot
 * action switches to the menu and disposes both textures. The constructor starts the asset load
 * and applies or clears a stored no-ads reward. A private helper builds a game table with a
 * 40-card player deck and five scopa points, then opens the final score screen.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.engine.GameEngine;
import com.lannodor.scopa.game.GameTable;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.lannodor.scopa.util.MyFileHandleResolver;
import com.lannodor.scopa.util.MyInputProcessor;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;

import java.util.Calendar;

public class SplashScreen extends AbstractScreen {

	private static final String TAG = "SplashScreen";
	private Image splashImage;
	private Image splashTitle;
	private Screen nextScreen;
	private MyGdxGame gdxGame;
	/**
	 * Set once loading finishes, so that checkLoadRoutine returns at once on every later frame
	 * instead of repeating the initialization.
	 */
	private boolean loaded = false;
	/**
	 * Appended to the end of the title's fade-out sequence. It returns true, so the stage removes
	 * it after its first call.
	 */
	private Action launchNextScreenAction;
	private Texture splashLogoTexture, splashTitleTexture;

	@Override
	public Image getBackgroundImage() {
		return null;
	}

	public SplashScreen(MyGdxGame game) {
		super(game);
		this.gdxGame = game;
		// Starts the asset load; checkLoadRoutine then polls Assets.assetManager.update() each
		// frame until it reports true.
		Assets.instance.load(new MyFileHandleResolver());

		splashLogoTexture = new Texture(Gdx.files.internal("data/altevik_logo.png"));
		splashTitleTexture = new Texture(Gdx.files.internal("data/altevik_name.png"));

		// Linear filtering smooths both images when they are scaled, as the logo is forced to 180
		// by 180 in resize.
		splashLogoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		splashTitleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		splashImage = new Image(splashLogoTexture);
		splashTitle = new Image(splashTitleTexture);

		// Runs once, when the splash is constructed, before any ad-bearing screen exists.
		checkNoAdsRewardedTime();
		
		
		// defines the final action
		launchNextScreenAction = new Action() {

			// Only added to an actor after checkLoadRoutine has assigned nextScreen, so the switch
			// never targets null. updatePlusDeckManager also runs only after
			// initializePlusDeckManager.
			@Override
			public boolean act(float delta) {
				gdxGame.updatePlusDeckManager();
				gdxGame.setScreen(nextScreen);
				// The splash is not shown again, and both images have faded out.
				splashLogoTexture.dispose();
				splashTitleTexture.dispose();
				return true;
			}
		};

	}
	
	/**
	 * Only the day of the month is compared. With a positive duration and a start day of 12, a run
	 * on the 13th resets both stored values to 0, while a run on the 12th (of any month) hides
	 * ads. A duration of 0 or less skips both branches.
	 */
	private void checkNoAdsRewardedTime(){
		int noAdsDurationTime = MyGdxGame.preferences.getNoAdsDurationTime();
		int noAdsStartDay = MyGdxGame.preferences.getNoAdsStartDay();
		if(noAdsDurationTime>0){
			if(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)!=noAdsStartDay){
				MyGdxGame.preferences.setNoAdsDurationTime(0);
				MyGdxGame.preferences.setNoAdsStartDay(0);
			}else{
				MyGdxGame.playGameService.hideAds();
			}
		}
	}

	@Override
	public void show() {
		super.show();
		addActor(splashImage);
		addActor(splashTitle);
	}

	@Override
	public void render(float deltaTime) {
		// OpenGL clamps clear-color components to the 0 to 1 range, so 255 gives full white.
		Gdx.gl.glClearColor(255, 255, 255, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Actions advance before the load check, so fade-outs queued by this frame's check start
		// moving on the next frame.
		stage.act(deltaTime);
		stage.draw();

		checkLoadRoutine();

	}

	/**
	 * Assets.instance.init() runs only after update() reports completion, and before the menu
	 * screen is constructed.
	 */
	private void checkLoadRoutine() {
		if (loaded) {
			return;
		}
		if (Assets.assetManager.update()) {
			MyGdxGame.log(TAG, "ASSETS LOADED... ");
			loaded = true;
			Assets.instance.init();
			gdxGame.initializePlusDeckManager();
			nextScreen = new MenuScreen((MyGdxGame) game);

			// Both images fade out over 0.7 seconds, but only the title carries the launch action,
			// so the screen switch waits for the title's fade to end.
			splashImage.addAction(Actions.sequence(Actions.fadeOut(0.7f, Interpolation.exp5Out)));
			splashTitle.addAction(Actions.sequence(Actions.fadeOut(0.7f, Interpolation.exp5Out), launchNextScreenAction));

		} else {
			MyGdxGame.log(TAG, "LOADING ... ");
		}

	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Both images are set transparent on every resize and fade in from zero. Layout
		// uses a 480 by 800 frame: the logo goes to x = (480 - 180) / 2 = 150, y = (800 - 180) / 2
		// + 50 = 360.
		this.splashImage.getColor().a = 0;
		this.splashImage.setWidth(180);
		this.splashImage.setHeight(180);
		this.splashImage.setPosition((TARGET_WIDTH - this.splashImage.getWidth()) / 2, ((TARGET_HEIGHT - this.splashImage.getHeight()) / 2) + 50);

		this.splashTitle.setPosition((TARGET_WIDTH - this.splashTitle.getWidth()) / 2, ((TARGET_HEIGHT - this.splashTitle.getHeight()) / 2) - 110);
		// As an action, alpha(0) applies on the next stage act, not immediately, unlike the direct
		// alpha write on the logo.
		this.splashTitle.addAction(Actions.alpha(0));
		splashImage.addAction(Actions.fadeIn(0.7f, Interpolation.exp5In));
		// The logo is fully visible at 0.7 seconds; the title starts at 0.6 seconds and is fully
		// visible at 1.1 seconds.
		splashTitle.addAction(Actions.sequence(Actions.delay(0.6f), Actions.alpha(1.0f, 0.5f, Interpolation.exp5In)));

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
	 * Publishes the new table and both players on the GameEngine singleton before switching
	 * screens. The player holds all 40 cards and five scopa points.
	 */
	private void launchResultGameScreen(Game game) {

		Player playerOut = new Player("player");
		PlayerCom com_out = new PlayerCom("Com");

		GameTable gameTable = new GameTable(new GameScreen((MyGdxGame) game));
		gameTable.player = playerOut;
		gameTable.com = com_out;

		GameEngine.getInstance().setPlayer(playerOut);

		GameEngine.getInstance().gameTable = gameTable;

		playerOut.deck.addAll(initDeck());

		playerOut.addScopaPoint();
		playerOut.addScopaPoint();
		playerOut.addScopaPoint();
		playerOut.addScopaPoint();
		playerOut.addScopaPoint();

		GameEngine.getInstance().setPlayerCom(com_out);

		game.setScreen(new FinalScoreScreen((MyGdxGame) game));
	}

	/**
	 * Returns a new, unshuffled Array each call: four suits of ten ranks, ace to ten, in suit
	 * order, giving 40 cards.
	 */
	private Array<Card> initDeck() {
		// building deck
		Array<Card> d = new Array<Card>();

		d.add(new Card(Rank.ACE, Suit.BASTONI));
		d.add(new Card(Rank.DEUCE, Suit.BASTONI));
		d.add(new Card(Rank.THREE, Suit.BASTONI));
		d.add(new Card(Rank.FOUR, Suit.BASTONI));
		d.add(new Card(Rank.FIVE, Suit.BASTONI));
		d.add(new Card(Rank.SIX, Suit.BASTONI));
		d.add(new Card(Rank.SEVEN, Suit.BASTONI));
		d.add(new Card(Rank.EIGHT, Suit.BASTONI));
		d.add(new Card(Rank.NINE, Suit.BASTONI));
		d.add(new Card(Rank.TEN, Suit.BASTONI));

		d.add(new Card(Rank.ACE, Suit.COPPE));
		d.add(new Card(Rank.DEUCE, Suit.COPPE));
		d.add(new Card(Rank.THREE, Suit.COPPE));
		d.add(new Card(Rank.FOUR, Suit.COPPE));
		d.add(new Card(Rank.FIVE, Suit.COPPE));
		d.add(new Card(Rank.SIX, Suit.COPPE));
		d.add(new Card(Rank.SEVEN, Suit.COPPE));
		d.add(new Card(Rank.EIGHT, Suit.COPPE));
		d.add(new Card(Rank.NINE, Suit.COPPE));
		d.add(new Card(Rank.TEN, Suit.COPPE));

		d.add(new Card(Rank.ACE, Suit.DENARI));
		d.add(new Card(Rank.DEUCE, Suit.DENARI));
		d.add(new Card(Rank.THREE, Suit.DENARI));
		d.add(new Card(Rank.FOUR, Suit.DENARI));
		d.add(new Card(Rank.FIVE, Suit.DENARI));
		d.add(new Card(Rank.SIX, Suit.DENARI));
		d.add(new Card(Rank.SEVEN, Suit.DENARI));
		d.add(new Card(Rank.EIGHT, Suit.DENARI));
		d.add(new Card(Rank.NINE, Suit.DENARI));
		d.add(new Card(Rank.TEN, Suit.DENARI));

		d.add(new Card(Rank.ACE, Suit.SPADE));
		d.add(new Card(Rank.DEUCE, Suit.SPADE));
		d.add(new Card(Rank.THREE, Suit.SPADE));
		d.add(new Card(Rank.FOUR, Suit.SPADE));
		d.add(new Card(Rank.FIVE, Suit.SPADE));
		d.add(new Card(Rank.SIX, Suit.SPADE));
		d.add(new Card(Rank.SEVEN, Suit.SPADE));
		d.add(new Card(Rank.EIGHT, Suit.SPADE));
		d.add(new Card(Rank.NINE, Suit.SPADE));
		d.add(new Card(Rank.TEN, Suit.SPADE));

		return d;
	}

}
