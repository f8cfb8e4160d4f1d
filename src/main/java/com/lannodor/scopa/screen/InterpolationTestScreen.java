/*
 * Shows a test screen that previews the libGDX easing curves by moving a denari ace card upward
 * with whichever curve the user picks. The constructor loads the preferred deck atlas, then builds
 * the close button, the card and a scrollable list of curve names; show() puts them on the stage.
 * Clicking a name puts the card back at its start, highlights that label for two seconds and runs
 * a two-second moveTo with the matching Interpolation. RESET stops the card's actions and returns
 * it to the start, and the close icon goes back to the menu.
 */
package com.lannodor.scopa.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.lannodor.scopa.util.MyInputProcessor;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;

import java.util.ArrayList;

public class InterpolationTestScreen extends AbstractScreen {

	/**
	 * Pairs a display label with the curve it selects; the list order is the order the labels
	 * appear in.
	 */
	private class Interpol {
		public String name;
		public Interpolation interpolation;

		public Interpol(String name, Interpolation interpolation) {
			this.name = name;
			this.interpolation = interpolation;
		}
	}

	private ArrayList<Interpol> interpolations = new ArrayList<Interpol>();
	private Image close;
	private Image img;
	private Card card;
	private ScrollPane scrollPane;

	public InterpolationTestScreen(final MyGdxGame game) {
		super(game);
		// The atlas is queued and loading is finished before the deck is looked up below, so the
		// lookup happens after the load has completed.
		Assets.assetManager.load("deck/"+MyGdxGame.preferences.getPreferedDeck()+".atlas", TextureAtlas.class);
		Assets.instance.finishLoading();

		close = new Image(getPopupsSkin().getDrawable("popup_x"));
		close.setBounds(448, 768, 25, 25);
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.setScreen(new MenuScreen(game));
			}
		});

		img = new Image(getSkin(), "white");
		img.setWidth(70.4f);
		img.setHeight(113.6f);
		TextureAtlas deck = Assets.instance.getDeck("deck/"+MyGdxGame.preferences.getPreferedDeck()+".atlas");
		// The region name is the first two characters of the deck name followed by "denari_ace",
		// so a deck name shorter than two characters would throw here.
		card = new Card(Rank.ACE, Suit.DENARI, deck.findRegion(MyGdxGame.preferences.getPreferedDeck().substring(0,2)+"denari_ace"), deck);
		card.setName(Rank.ACE.name() + " of " + Suit.DENARI.name());
		card.setZIndex(10);
		card.whereIam = 9;
		// scaleBy subtracts from the current scale, so a card at scale 1 ends up at 0.85.
		card.scaleBy(-0.15f, -0.15f);
		resetImgPosition();

		createInterpolations();
		scrollPane = new ScrollPane(createLabelsTable());
		scrollPane.debug();
		scrollPane.setHeight(720);
		scrollPane.setWidth(400);
		scrollPane.setX(20);
		scrollPane.setY(40);
	}

	@Override
	public void show() {
		super.show();
		addActor(card);
		addActor(scrollPane);
		addActor(close);
	}

	/**
	 * Every animation starts from x=320, y=40, and whereIam is set back to 9, undoing the 3 that a
	 * label click assigns.
	 */
	private void resetImgPosition() {
		img.setX(320);
		img.setY(40);
		card.setX(320);
		card.setY(40);
		card.whereIam = 9;
	}

	private void createInterpolations() {
		// The names are paired with the curves below by index, so both arrays must keep the same
		// order, and the names array must be at least as long as the curves array.
		String[] names = new String[] { "BOUNCE", "BOUNCE IN", "BOUNCE OUT", "CIRCLE", "CIRCLE IN", "CIRCLE OUT", "SWING", "SWING IN", "SWING OUT", "ELASTIC", "ELASTIC IN", "ELASTIC OUT",
				"EXP5", "EXP5 IN", "EXP5 OUT", "EXP10", "EXP10 IN", "EXP10 OUT", "POW2", "POW2 IN", "POW2 IN INVERSE", "POW2 OUT", "POW2 OUT INVERSE", "POW3", "POW3 IN",
				"POW3 IN INVERSE", "POW3 OUT", "POW3 OUT INVERSE", "POW4", "POW4 IN", "POW4 OUT", "POW5", "POW5 IN", "POW5 OUT", "SINE", "SINE IN", "SINE OUT", "SMOOTH",
				"SMOOTH 2", "SMOOTHER" };
		Interpolation[] interpolations = new Interpolation[] { Interpolation.bounce, Interpolation.bounceIn, Interpolation.bounceOut, Interpolation.circle, Interpolation.circleIn,
				Interpolation.circleOut, Interpolation.swing, Interpolation.swingIn, Interpolation.swingOut, Interpolation.elastic, Interpolation.elasticIn, Interpolation.elasticOut,
				Interpolation.exp5, Interpolation.exp5In, Interpolation.exp5Out, Interpolation.exp10, Interpolation.exp10In, Interpolation.exp10Out, Interpolation.pow2, Interpolation.pow2In,
				Interpolation.pow2InInverse, Interpolation.pow2Out, Interpolation.pow2OutInverse, Interpolation.pow3, Interpolation.pow3In, Interpolation.pow3InInverse, Interpolation.pow3Out,
				Interpolation.pow3OutInverse, Interpolation.pow4, Interpolation.pow4In, Interpolation.pow4Out, Interpolation.pow5, Interpolation.pow5In, Interpolation.pow5Out, Interpolation.sine,
				Interpolation.sineIn, Interpolation.sineOut, Interpolation.smooth, Interpolation.smooth2, Interpolation.smoother };

		// The loop runs over the curves array, so a name beyond its length is never used.
		for (int i = 0; i < interpolations.length; i++) {
			this.interpolations.add(new Interpol(names[i], interpolations[i]));
		}

	}

	private Table createLabelsTable() {
		Table table = new Table();

		// RESET cancels any move still running before the card snaps back, so the card does not
		// keep sliding after the reset.
		Label resetLabel = new Label("RESET", getSkin(), "25_bold", Color.CORAL);
		resetLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				img.clearActions();
				card.clearActions();
				resetImgPosition();
			}
		});
		// The RESET row has more space below it than the curve rows (20 against 10), which sets it
		// apart from the list.
		table.row().padBottom(20);
		table.add(resetLabel).align(Align.left).width(400);

		for (int i = 0; i < interpolations.size(); i++) {
			final Label label = new Label(interpolations.get(i).name, getSkin(), "mediumfont");
			// The loop index is copied into a final local so the anonymous listener can use it
			// after the loop has moved on.
			final int index = i;
			label.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// highlight the clicked label for the duration of the move
					stage.addAction(sequence(run(new Runnable() {

						@Override
						public void run() {
							label.setColor(Color.YELLOW);
						}
					}), delay(2), run(new Runnable() {

						@Override
						public void run() {
							label.setColor(Color.WHITE);
						}
					})));
					resetImgPosition();
					// parallel starts the run block at once, alongside the move. The move goes
					// from y=40 to y=650, which is 610 pixels in 2 seconds, shaped by the selected
					// curve.
					card.addAction(parallel(run(new Runnable() {
						@Override
						public void run() {
							card.whereIam = 3;
							card.startAnimation();
						}
					}), moveTo(320, 650, 2, interpolations.get(index).interpolation)));
				}
			});
			table.row().padBottom(10);
			table.add(label).align(Align.left).width(370);
		}

		table.padBottom(15);
		return table;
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
	public Image getBackgroundImage() {
		// Returning null means this screen supplies no background image.
		return null;
	}

}
