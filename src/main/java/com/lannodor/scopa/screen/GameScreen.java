/*
 * Runs the Scopa table screen for two or four players. The constructor loads the star particle
 * effect and a skin over the game atlas, and creates the scopa, settebello, card-select and
 * turn-warning actors parked off-screen and transparent. If needed it reloads the card deck, then
 * adds a GameTable or GameTable44, passing this screen so the table can call back through
 * GameScreenInterface. Those callbacks slide the message actors in and out with scene2d action
 * sequences. Each frame draws the stage, then the effect, then polls the table's turn-warning
 * flag.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Timer;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.game.AbstractGameTable;
import com.lannodor.scopa.game.GameTable;
import com.lannodor.scopa.game.GameTable44;
import com.lannodor.scopa.util.MyInputProcessor;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.enums.SoundType;
import com.altevik.common.util.Assets;
import com.altevik.common.util.MyDialog;

import java.io.File;

public class GameScreen extends AbstractScreen implements GameScreenInterface{

	/**
	 * Log tag for every MyGdxGame.log and logError call in this screen.
	 */
	private static final String TAG = "GameScreen";
	/**
	 * Assigned once in the constructor; checkTurnWarning reads its flag every frame.
	 */
	public AbstractGameTable gameTable;
	public TextButton dealerDeckCounterButton;

	private Image scopaMessage;
	private Image settebelloMessage;
	private Label cardSelectMessage;

	/**
	 * Static, so the totals outlive a single screen instance; the exit dialog's quit button sets
	 * both to 0.
	 */
	public static int totalPlayerScore;
	public static int totalComScore;

	Skin gameSkin;
	private ParticleEffect effect;
	private Label turnWarning;

    /**
     * One reusable task: checkTurnWarning schedules it 0.3 s after the table raises the flag, and
     * it then fades the label in over 1 s unless cancel() stops it first.
     */
    private Timer.Task turnTimer = new Timer.Task() {
		public void run() {
			turnWarning.addAction(Actions.fadeIn(1f));			
		}
	  };

	public GameScreen(MyGdxGame game) {
		super(game);

		// Must run before any display method, since the player-side banners call effect.start().
		initParticleEffect();
		
		gameSkin = new Skin();
		// Atlas regions become named drawables, so the banners and the deck counter style can be
		// looked up by region name.
		gameSkin.addRegions(getGameTextureAtlas());

		// The localized bundle value is used as the atlas region name, so each language selects
		// its own banner image.
		String scopaMsgKey = myBundle.get("scopa_alert");
		scopaMessage = new Image(gameSkin.getDrawable(scopaMsgKey));
		// Parked at (2000, 2000) with alpha 0; each display method first moves it to a start point
		// and sets alpha 1.
		scopaMessage.setBounds(2000, 2000, 310, 82.2f);
		scopaMessage.setZIndex(1500);
		scopaMessage.addAction(Actions.alpha(0));

		String settebelloMsgKey = myBundle.get("settebello_alert");
		settebelloMessage = new Image(gameSkin.getDrawable(settebelloMsgKey));
		settebelloMessage.setBounds(2000, 2000, 310, 101.0f);
		settebelloMessage.setZIndex(1500);
		settebelloMessage.addAction(Actions.alpha(0));

		cardSelectMessage = new Label(myBundle.get("selectCards_alert"), getSkin(), "button_30", Color.GOLDENROD);
		cardSelectMessage.setWidth(300);
		cardSelectMessage.setZIndex(800);
		// This parked spot is where removeSelectCardsMessage sends the label back.
		cardSelectMessage.setPosition(310, -2000);
		cardSelectMessage.addAction(Actions.alpha(0));

		final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		// Up and down use the same drawable, so pressing the counter does not change its look.
		style.up = gameSkin.getDrawable("deck_counter");
		style.down = gameSkin.getDrawable("deck_counter");
		style.font = Assets.skin.getFont("25_bold");
		style.fontColor = Color.GOLDENROD;

		// Starts with empty text and is only put on the stage by displayDealerCounter.
		dealerDeckCounterButton = new TextButton("", style);
		dealerDeckCounterButton.setBounds(392, 320, 70, 70);
		dealerDeckCounterButton.getLabelCell().center();

		turnWarning = new Label(myBundle.get("msg_player_your_turn"), getSkin(), "medium-font", Color.WHITE);
		turnWarning.setAlignment(Align.right);

		// The warning sits left of the deck counter, offset by half its own width plus 15 px; with
		// two players it goes 20 px below the counter, with four at y 305, and with any other
		// count it keeps its default position.
		if(preferences.getNumberPlayers() == 2) turnWarning.setPosition(dealerDeckCounterButton.getX() - turnWarning.getWidth()/2 - 15, dealerDeckCounterButton.getY() - turnWarning.getHeight() - 20);
		else if(preferences.getNumberPlayers() == 4)  turnWarning.setPosition(dealerDeckCounterButton.getX() - turnWarning.getWidth()/2 - 15, 305);
		
		turnWarning.addAction(Actions.alpha(0));

		// Log the contents of the downloaded files directory
		if(MyGdxGame.downloadInterface.getFilesDir() != null){
			File[] listFiles = MyGdxGame.downloadInterface.getFilesDir().listFiles();
			MyGdxGame.log(TAG, "FILESDIR: " + MyGdxGame.downloadInterface.getFilesDir() + " (" + listFiles.length + " files)");
			for(int i=0; i < listFiles.length; i++){
				MyGdxGame.log(TAG, "FILESDIR: " + listFiles[i].getName() + ", " + listFiles[i].canRead());
			}
		}
		
		// && binds tighter than ||, so the deck reloads when the base deck is missing, or when a
		// files directory exists and the plus deck from it is missing; finishLoading blocks until
		// loading ends, so the table built below can use the cards.
		if(!Assets.instance.isDeckLoaded(MyGdxGame.preferences) || MyGdxGame.downloadInterface.getFilesDir() != null && !Assets.instance.isPlusDeckLoaded(MyGdxGame.downloadInterface.getFilesDir().getPath(), MyGdxGame.preferences)){
			Assets.instance.loadNewDeck(MyGdxGame.preferences, MyGdxGame.downloadInterface);
			Assets.instance.finishLoading();
		}

		if(Gdx.app.getType() == Application.ApplicationType.iOS)
		{
			addIosBackButton(10, 750);
		}

		// Exactly 2 players selects GameTable; any other count selects GameTable44.
		if(preferences.getNumberPlayers() == 2) addActor(gameTable = new GameTable(this));
		else addActor(gameTable = new GameTable44(this));

		// Added after the table, so the banners and warning are drawn over it.
		addActor(scopaMessage);
		addActor(settebelloMessage);
		addActor(turnWarning);

	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void hide() {
		// A game screen is not shown again once it is left, so the effect's textures go with it.
		effect.dispose();
	}

	@Override
	public void render(float delta) {


		// The stage draws first, then the effect on the stage's own batch inside its own begin/end
		// pair, so the stars appear above the table.
		super.render(delta);

		stage.getBatch().begin();
		if(effect!=null)effect.draw(stage.getBatch(), delta);
		stage.getBatch().end();
		
		checkTurnWarning();
	}

	@Override
	public void displayDealerCounter() {
		addActor(dealerDeckCounterButton);
	}

	private void initParticleEffect() {
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("effects/star_effects.p"), Gdx.files.internal("effects"));
		effect.setPosition(250, 300); // initial position of the effect
	}

	/**
	 * Called each frame: the isScheduled check keeps the 0.3 s delay from restarting every frame,
	 * and when the flag clears, the pending task is cancelled and the label fades out in 0.2 s.
	 * Exceptions are logged so a table error does not stop rendering.
	 */
	private void checkTurnWarning() {

		try {

			if(gameTable.getTurnWarningFlag()){
				if(!turnTimer.isScheduled()) Timer.schedule(turnTimer, 0.3f);
			} else{
				turnTimer.cancel();
				turnWarning.addAction(Actions.fadeOut(0.2f));
			}

		} catch (Exception e) {
			MyGdxGame.utilInterface.logError(TAG, e);
		}

	}

	@Override
	public void displayScopaMessage(final boolean isPlayer){

		float centerX;

		// Centers the banner horizontally; with width 310 this is (TARGET_WIDTH - 310) / 2.
		centerX = (TARGET_WIDTH - scopaMessage.getWidth())/2;

		// Player case: stars start, the banner jumps to y -1000, turns opaque, rises to y 270 in
		// 0.3 s, holds 1 s, then drops to y -300 below the screen, drifting 10 px right as it
		// leaves.
		if(isPlayer){
			effect.start();

			scopaMessage.addAction(Actions.sequence(
					Actions.moveTo(centerX-10, -1000),
					Actions.alpha(1),
					Actions.moveTo(centerX-10, 270, 0.3f, Interpolation.exp10),
					Actions.delay(1.0f),
					Actions.moveTo(centerX, -300, 0.3f, Interpolation.exp10)));
		}
		else{	
			// Two-player opponent case: the banner drops from y 2000 to y 630, holds 1 s, and
			// rises back out.
			if(preferences.getNumberPlayers() == 2){
				float showPosition = 630;
				float hidePosition = 2000;
				scopaMessage.addAction(Actions.sequence(
						Actions.moveTo(centerX-10, hidePosition),
						Actions.alpha(1),	
						Actions.moveTo(centerX-10, showPosition, 0.3f, Interpolation.exp10),
						Actions.delay(1.0f),
						Actions.moveTo(centerX, hidePosition, 0.3f, Interpolation.exp10)));
			}
			else if (preferences.getNumberPlayers() == 4){

				// Four-player opponent case: the banner slides in from x 2000 along y 630 until
				// its right edge is 20 px from the screen edge, then slides back out to the right.
				float showX = TARGET_WIDTH-scopaMessage.getWidth()-20;
				float showY = 630;
				float hidePosition = 2000;

				scopaMessage.addAction(Actions.sequence(
						Actions.moveTo(hidePosition, showY),
						Actions.alpha(1),
						Actions.moveTo(showX, showY, 0.3f, Interpolation.exp10),
						Actions.delay(1.0f),
						Actions.moveTo(hidePosition, showY, 0.3f, Interpolation.exp10)));
			}			
		}	
	}

	/**
	 * Same timings and positions as displayScopaMessage, applied to the settebello banner.
	 */
	@Override
	public void displaySettebelloMessage(final boolean isPlayer){

		float centerX;

		centerX = (TARGET_WIDTH - settebelloMessage.getWidth())/2;

		if(isPlayer){
			effect.start();
			settebelloMessage.addAction(Actions.sequence(
					Actions.moveTo(centerX-10, -1000),
					Actions.alpha(1),
					Actions.moveTo(centerX-10, 270, 0.3f, Interpolation.exp10),
					Actions.delay(1.0f),
					Actions.moveTo(centerX, -300, 0.3f, Interpolation.exp10)));
		}
		else{	
			if(preferences.getNumberPlayers() == 2){
				float showPosition = 630;
				float hidePosition = 2000;
				settebelloMessage.addAction(Actions.sequence(
						Actions.moveTo(centerX-10, hidePosition),
						Actions.alpha(1),
						Actions.moveTo(centerX-10, showPosition, 0.3f, Interpolation.exp10),
						Actions.delay(1.0f),
						Actions.moveTo(centerX, hidePosition, 0.3f, Interpolation.exp10)));
			}
			else if (preferences.getNumberPlayers() == 4){

				float showX = TARGET_WIDTH-settebelloMessage.getWidth()-20;
				float showY = 630;
				float hidePosition = 2000;

				settebelloMessage.addAction(Actions.sequence(
						Actions.moveTo(hidePosition, showY),
						Actions.alpha(1),
						Actions.moveTo(showX, showY, 0.3f, Interpolation.exp10),
						Actions.delay(1.0f),
						Actions.moveTo(hidePosition, showY, 0.3f, Interpolation.exp10)));
			}			
		}	
	}

	@Override
	public void displayScopaSettebelloMessage(final boolean isPlayer){
		// The settebello banner starts first and the scopa banner follows 1.3 s later, when
		// settebello's 0.3 s entry and 1 s hold have ended, so the two do not overlap on screen.
		stage.addAction(Actions.sequence(
				Actions.run(new Runnable() {		
					@Override
					public void run() {
						displaySettebelloMessage(isPlayer);							
					}
				}),
				Actions.delay(1.3f),
				Actions.after(Actions.run(new Runnable() {		
					@Override
					public void run() {
						displayScopaMessage(isPlayer);							
					}
				}))));

	}

	@Override
	public void displaySelectCardsMessage() {
		addActor(cardSelectMessage);
		// The two addAction calls run in parallel: the label slides to (50, 425) in 0.4 s while it
		// pulses 0.09 larger and back.
		cardSelectMessage.addAction(Actions.sequence(Actions.alpha(1), Actions.moveTo(50, 425, 0.4f, Interpolation.exp10)));
		cardSelectMessage.addAction(Actions.sequence(Actions.scaleBy(0.09f, 0.09f, 0.2f), Actions.delay(0.1f), Actions.scaleBy(-0.09f, -0.09f, 0.2f)));
	}

	@Override
	public void removeSelectCardsMessage(){
		// Alpha is dropped only after the slide back to (310, -2000) ends, so the next display
		// starts from the parked spot.
		cardSelectMessage.addAction(Actions.sequence(Actions.moveTo(310, -2000, 0.3f, Interpolation.exp10), Actions.alpha(0)));
	}

	@Override
	public Game getGame() {
		return game;
	}

	@Override
	public TextButton getDealerDeckCounterButton() {
		return dealerDeckCounterButton;
	}

	/**
	 * Shows the interstitial at once, then after 1 s replaces this screen with a new MenuScreen.
	 */
	private void displayAd(){
		stage.addAction(Actions.sequence(
				Actions.delay(0),
				Actions.run(new Runnable() {					
					@Override
					public void run() {
						MyGdxGame.playGameService.displayInterstitial();																	
					}
				}),
				Actions.delay(1),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						game.setScreen(new MenuScreen((MyGdxGame)game));
					}
				})	));	
	}
	
	/**
	 * Builds the exit dialog: logo, wrapped message, a quit button that plays a tick, starts
	 * displayAd, zeroes both totals and logs an abandon event, and a cancel button that only hides
	 * the dialog.
	 */
	public void openExitDialog() {
		MyDialog exitDialog = new MyDialog("", 400, 500, "dialog_medium"){			
			@Override
			protected void result(Object object) {}			
		};

		TextureAtlas.AtlasRegion logoTR = Assets.uiskinAtlas.findRegion("logo_scopa");
		Image logoImg = new Image(logoTR);

		exitDialog.getContentTable().row().height(132).padTop(15).padBottom(20);
		exitDialog.getContentTable().add(logoImg).width(280);
		exitDialog.getContentTable().row();

		Label message1 = new Label(myBundle.get("exit_message1"), Assets.skin, "dialog_smaller");  
		message1.setWrap(true);
		message1.setAlignment(Align.center);
		exitDialog.getContentTable().add(message1).width(350).padBottom(30);

		exitDialog.getContentTable().row().height(80);
		TextButton quitGame = new TextButton(myBundle.get("exit_btn1"), Assets.skin, "quit_game");  
		quitGame.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				super.clicked(event, x, y);
				playSound(SoundType.TIC);
				displayAd();
				totalComScore = 0;
				totalPlayerScore = 0;
				MyGdxGame.firebaseService.logContentTypeEvent("abandon_game_button", "button");
			}
		});
		exitDialog.getContentTable().add(quitGame).width(280);

		exitDialog.getContentTable().row().height(80).padTop(15);
		TextButton cancelExit = new TextButton(myBundle.get("exit_btn2"), Assets.skin, "cancel"); 
		cancelExit.addListener(new InputListener(){
			// Returning true is what makes scene2d deliver touchUp to this listener, which closes
			// the dialog.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {			
				if (preferences.isSoundEnabled()) Assets.tic.play();  
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				exitDialog.hide();
			}
		});
		exitDialog.getContentTable().add(cancelExit).width(280);

		exitDialog.show(stage);
	}

	@Override
	public Image getBackgroundImage() {
		// Builds a new Image on every call from the atlas region named by the preferred
		// background.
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
	public void displayTableStatus() {
	}

	@Override
	public void setTableStatus(String status) {
	}

	@Override
	public ArrayMap<String, byte[]> getAvatars() {
		// Always null here, so callers must handle a missing avatar map.
		return null;
	}

	@Override
	public float getOriginY() {
		return MyGdxGame.utilInterface.getOriginY();
	}
}
