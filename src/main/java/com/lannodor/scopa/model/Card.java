/*
 * A drawable playing card that also carries the rank and suit the game logic works with. The full
 * constructor derives the atlas region prefix from the preferred deck name, sizes the card, and
 * builds a forward flip (back, back-2, front) and its reverse. draw() renders, in priority order,
 * the waiting pose, a running flip, or the front or back chosen by whereIam. Clicks go to the
 * table held by the GameManager singleton: a clickable card is played, and a rocking card is added
 * to the cards to take. The rank-only and rank-and-suit constructors build plain values with no
 * graphics, such as the probe card Combination creates.
 */
package com.lannodor.scopa.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.ai.msg.Telegraph;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.game.GameTable;
import com.lannodor.scopa.game.GameTable44;

import java.util.Date;

public class Card extends Image implements Telegraph{
	
	protected static final String TAG = "CARD";
	public static final int ROTATE_VISIBLE = 8;
	public static final int ROTATE_HIDE = 9;
	/**
	 * Static and rewritten by every full constructor, so the last card built sets the size all
	 * cards draw with; CARD_HEIGHT works the same way.
	 */
	public static int CARD_WIDTH;
	private Action waitingAction;
	public static int CARD_HEIGHT;
	public Rank rank;
	public Suit suit;
	public static final int SCOPA_TABLE= 1;
	public static final int HAND_PLAYER= 3;
	public static final int HAND_COM= 4;
	public static final int DECK_PLAYER= 5;
	public static final int DECK_COM= 6;
	public static final int CENTER_TABLE= 7;
	public static final int DECK_TABLE= 2;
	/**
	 * Holds one of the location constants above; the switch in draw() maps it to the front or the
	 * back.
	 */
	public int whereIam;
	public boolean clickable;
	public boolean visible;
	
	//animation
	private boolean isNarrowCard=true;
	private boolean  isPlusDeck=false;
	public float position;
	public float destinationX, destinationY;
	private Animation<TextureRegion> animation;
	private Animation<TextureRegion> reverseAnimation;
	private Animation<TextureRegion> waitingAnimation;

	
	private float animationStateTime;
	private boolean startAnimation=false;
	private boolean startReverseAnimation=false;
	private boolean startWaitingAnimation=false;
	TextureRegion  trFront;
	TextureRegion  trBack;
	/**
	 * Read by Combination.findGameState, which compares it with 1, after CommonEngine.countChance
	 * has run on the card.
	 */
	public double chance;



	public Card(Rank rank, Suit suit, TextureRegion trFront, TextureAtlas textureAtlas) {
		String deckName = MyGdxGame.preferences.getPreferedDeck();
		
		String deckCardPref;
		// For plus decks the prefix is the text after "plusdeck_" plus an underscore, so
		// "plusdeck_gold" gives "gold_". Other deck names use their first two characters, so
		// "f_deck" gives "f_".
		if(deckName.contains("plusdeck_"))
		{
			isPlusDeck=true;
			deckCardPref=deckName.substring("plusdeck_".length(), deckName.length())+"_";
		}
		else{		
			deckCardPref=deckName.substring(0,2);
		}
		
		// Only these three prefixes give the wider 88-pixel card; every other prefix keeps 80.
		if(deckCardPref.equals("f_") || deckCardPref.equals("s_") || deckCardPref.equals("n_"))
		{
			isNarrowCard=false;
		}
		
		CARD_WIDTH  = (isNarrowCard) ? 80 : 88;
		CARD_HEIGHT = 142;
		
		setSize(CARD_WIDTH, CARD_HEIGHT);		
		setScale(1f, 1f);

		this.rank = rank;
		this.suit = suit;
		this.whereIam = ROTATE_HIDE;
		this.clickable = false;
		this.visible = true;
		setTouchable(Touchable.enabled);
		
		//animation
		this.trFront = trFront;	
		this.trBack = textureAtlas.findRegion(deckCardPref+"back");

		TextureRegion[] regions={textureAtlas.findRegion(deckCardPref+"back"),
				textureAtlas.findRegion(deckCardPref+"back-2"),
				trFront};
		
		// Each frame lasts 0.1 s, so a three-frame flip runs 0.3 s before draw() resets it.
		animation = new Animation<>(0.1f, regions);
		
		// separate array: the animation keeps a reference to its frames
		TextureRegion[] reverseRegions = new TextureRegion[3];
		reverseRegions[0]=trFront;
		reverseRegions[1]=textureAtlas.findRegion(deckCardPref+"back-2");
		reverseRegions[2]=textureAtlas.findRegion(deckCardPref+"back");
		reverseAnimation = new Animation<>(0.1f, reverseRegions);
		
		this.addListener(new ClickListener() { 
			@Override
			public void clicked(InputEvent event, float x, float y) {			
				handleClick();
			}
		});

	}
	
	/**
	 * The first branch sets isPlayerCardMoving before calling movePlayer, so no card's click can
	 * play another card while that flag is set. Otherwise, a rocking card clicked while the table
	 * waits for a selection joins the cards to take, cast to whichever of the two table types is
	 * active.
	 */
	private synchronized void handleClick() {
		if (clickable && !GameManager.getInstance().gameTable.isPlayerCardMoving) {
			setClickable(false);
			
			GameManager.getInstance().gameTable.isPlayerCardMoving = true;
			GameManager.getInstance().gameTable.movePlayer(this);
		}
		else 
			if (startWaitingAnimation && GameManager.getInstance().gameTable.waitingForSelectCards) {
				if (GameManager.getInstance().gameTable instanceof GameTable)
					((GameTable)GameManager.getInstance().gameTable).addSelectedCardToTake(this);
				else if (GameManager.getInstance().gameTable instanceof GameTable44)
					((GameTable44)GameManager.getInstance().gameTable).addSelectedCardToTake(this);
			}
	}
	
	private void setClickable(boolean clickable) {
		MyGdxGame.log("CARD:", this.toString()+":"+new Date().getTime());
		this.clickable = clickable;
	
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The card faces are drawn below straight from the regions held here, on top of whatever
		// the Image itself draws.
		super.draw(batch, parentAlpha);
		// The waiting state outranks any flip and shows the front, turned by the rocking action.
		if (startWaitingAnimation)
			drawFront(batch);
		else if (startAnimation) 
				{
					// State time grows by the frame delta and does not loop; at 0.25 s the key
					// frame index is (int)(0.25/0.1) = 2, the front.
					animationStateTime += Gdx.graphics.getDeltaTime();
					TextureRegion currentFrame = animation.getKeyFrame(animationStateTime, false);
					// The origin at half the size makes rotation and scale pivot on the card's
					// centre.
					batch.draw(currentFrame, getX(), getY(), CARD_WIDTH/2, CARD_HEIGHT/2, CARD_WIDTH, CARD_HEIGHT, getScaleX(),getScaleY(),getRotation());
					// Once 0.3 s have passed, the flags clear and the switch below draws the card
					// by whereIam from then on.
					if (animation.isAnimationFinished(animationStateTime)) {
						resetAnimation();
					}
				}					
				else if (startReverseAnimation)
						{
							animationStateTime += Gdx.graphics.getDeltaTime();
							TextureRegion currentFrame = reverseAnimation.getKeyFrame(animationStateTime, false);
							batch.draw(currentFrame, getX(), getY(), CARD_WIDTH/2, CARD_HEIGHT/2, CARD_WIDTH, CARD_HEIGHT, getScaleX(),getScaleY(),getRotation());
							if (reverseAnimation.isAnimationFinished(animationStateTime)) {
								resetAnimation();
							}
						}
						else
							{
							// SCOPA_TABLE, ROTATE_VISIBLE, CENTER_TABLE and HAND_PLAYER show the
							// front; every other value, unknown ones included, shows the back.
							switch (whereIam) {
								case SCOPA_TABLE:
									drawFront(batch);
									break;
								case ROTATE_VISIBLE:
									drawFront(batch);
									break;
								case ROTATE_HIDE:
									drawBack(batch);
									break;
								case DECK_TABLE:
									drawBack(batch);
									break;
								case DECK_PLAYER:
									drawBack(batch);
									break;
								case DECK_COM:
									drawBack(batch);
									break;
								case HAND_COM:
									drawBack(batch);
									break;
								// At 1.11 times, a narrow card draws 88.8 by 157.62; x and y stay
								// the same, so it grows up and to the right.
								case HAND_PLAYER:
									// player's hand is drawn slightly enlarged
									batch.draw(trFront, getX(), getY(), 1.11f*CARD_WIDTH/2, 1.11f*CARD_HEIGHT/2, 1.11f*CARD_WIDTH, 1.11f*CARD_HEIGHT, getScaleX(),getScaleY(),getRotation());
									break;			
								case CENTER_TABLE:
									drawFront(batch);
									break;
								default:
									drawBack(batch);
							}	
						}
	}
	
	
	private void drawFront(Batch batch) {
		
		batch.draw(trFront, getX(), getY(), CARD_WIDTH/2, CARD_HEIGHT/2, CARD_WIDTH, CARD_HEIGHT, getScaleX(),getScaleY(),getRotation());

	}
	
	private void drawBack(Batch batch) {
		batch.draw(trBack, getX(), getY(), CARD_WIDTH/2, CARD_HEIGHT/2,  CARD_WIDTH, CARD_HEIGHT,getScaleX(), getScaleY(), getRotation());

	}

	/**
	 * Only rank and suit count, so two Card objects for the same card are equal, and a rank-only
	 * card, whose suit is null, never equals a suited one.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((rank == null) ? 0 : rank.hashCode());
		result = prime * result + ((suit == null) ? 0 : suit.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Card other = (Card) obj;
		if (rank != other.rank)
			return false;
		if (suit != other.suit)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Card [rank=" + rank + ", suit=" + suit + ", clickable=" + clickable + "]";
	}
	
	/**
	 * No size, regions, animations or listener are set here, so such a card is for calculations
	 * only.
	 */
	public Card(Rank rank) {
		this.rank = rank;
	}
	
	public Card(Rank rank, Suit suit) {
		this.rank = rank;
		this.suit = suit;
	}
	
	/**
	 * Starting one flip clears the other's flag. State time carries over from whatever was running
	 * and returns to 0 only in resetAnimation.
	 */
	public void startAnimation() {
		startAnimation = true;
		startReverseAnimation = false;
	}
	
	public void startReverseAnimation() {
		startReverseAnimation = true;
		startAnimation = false;
	}
	
	/**
	 * Ending a rock this way also leaves the card upright and unclickable, through
	 * stopWaitingAnimation.
	 */
	public void resetAnimation() {
		if (this.startWaitingAnimation)
			stopWaitingAnimation();
		MyGdxGame.log(TAG, "remove action to: " + this);
		startAnimation = false;
		startReverseAnimation=false;
		startWaitingAnimation=false;
		animationStateTime = 0f;
	}
	
	public void startWaitingAnimation() {
		MyGdxGame.log("Card", "startWaitingAnimation()");
		startWaitingAnimation = true;
		// Set directly, skipping setClickable's log. Because handleClick tries the clickable
		// branch first, a click adds a rocking card to the selection only while isPlayerCardMoving
		// is true.
		this.clickable = true;
		// Swings to +6 and then to -6 degrees with a 0.3 s pause after each, until the action is
		// removed; rotateTo without a duration turns the card at once.
		waitingAction = Actions.forever(Actions.sequence(Actions.rotateTo(6), Actions.delay(0.3f), 
				Actions.rotateTo(-6), Actions.delay(0.3f)));
		this.addAction(waitingAction);
	}
	
	public void stopWaitingAnimation() {
		MyGdxGame.log("CARD", "stopWaitingAnimation()");
		// Skips removal when no rock was ever started, but the flags below are cleared in any
		// case.
		if (this.waitingAction != null) {
			this.removeAction(waitingAction);
			this.setRotation(0);
		}
		startWaitingAnimation = false;
		// A table card picked or passed over is no longer playable.
		this.clickable = false;
		
	}
	
	/**
	 * A third of the card size in int division: 26 by 47 for a narrow card.
	 */
	public Image getMiniature() {
		Image im = new Image(trFront);
		im.setWidth(CARD_WIDTH/3);
		im.setHeight(CARD_HEIGHT/3);
		return im;
	}

	/**
	 * Cards ignore every telegram; returning false reports the message as not handled.
	 */
	@Override
	public boolean handleMessage(Telegram msg) {
		return false;
	}

	
}
