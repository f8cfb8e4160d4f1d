/*
 * Builds the 40-card deck for one game. The constructor fetches the texture atlas for the given
 * deck and loads assets on demand if it is missing. It then creates every suit and rank as a
 * face-down Card at one starting point. The cards collect in temp, and the constructor shuffles
 * deck while it is still empty, so playOffline must run before getCards can deal anything.
 */
package com.lannodor.scopa.model;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.util.MyFileHandleResolver;
import com.altevik.common.util.Assets;

public class Dealer {
	final private static String  TAG = "Dealer Model";	
 
	public Array<Card> deck ;
	private Array <Card> temp;
	private TextureAtlas textureAtlas;
	private boolean isPlusDeck;
	
	
	public Dealer(String deckFront, boolean isPlusDeck) {

		// A null atlas means it is not loaded yet: the asset loader is run to completion and the
		// deck atlas is forced in before asking again.
		textureAtlas = Assets.instance.getDeck(deckFront);
		if (textureAtlas == null) {
			Assets.instance.load(new MyFileHandleResolver());
			Assets.instance.finishLoading();
			Assets.forceLoadAtlas(deckFront);
			textureAtlas = Assets.instance.getDeck(deckFront);
		}

		this.isPlusDeck=isPlusDeck;
		deck = new Array<Card>();
		temp = new Array<Card>();
		initDeck();
		deck.shuffle();

	}

	private void initDeck() {
		String deckName = MyGdxGame.preferences.getPreferedDeck();
		String deckCardPref;
		// Uses the same prefix rule as Card, but the name comes from preferences rather than
		// deckFront, and the plus flag comes from the caller. Card instead checks the name for
		// "plusdeck_", so both must agree for the regions to match.
		if(isPlusDeck)
		{
			deckCardPref=deckName.substring("plusdeck_".length(), deckName.length())+"_";
		}
		else{		
			deckCardPref=deckName.substring(0,2);
		}
		
		//bastoni
		createCard (Rank.ACE		, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_ace"));
		// Each region name joins the prefix, the suit and the rank word, so prefix "f_" gives
		// "f_bastoni_deuce"; a name missing from the atlas leaves that card with a null face.
		createCard (Rank.DEUCE	, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_deuce"));
		createCard (Rank.THREE		, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_three"));
		createCard (Rank.FOUR		, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_four"));
		createCard (Rank.FIVE		, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_five"));
		createCard (Rank.SIX		, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_six"));
		createCard (Rank.SEVEN	, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_seven"));
		createCard (Rank.EIGHT		, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_eight"));
		createCard (Rank.NINE			, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_nine"));
		createCard (Rank.TEN			, Suit.BASTONI,textureAtlas.findRegion(deckCardPref+"bastoni_ten"));

		//coppe
		createCard (Rank.ACE		, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_ace"));
		createCard (Rank.DEUCE	, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_deuce"));
		createCard (Rank.THREE		, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_three"));
		createCard (Rank.FOUR		, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_four"));
		createCard (Rank.FIVE		, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_five"));
		createCard (Rank.SIX		, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_six"));
		createCard (Rank.SEVEN	, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_seven"));
		createCard (Rank.EIGHT		, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_eight"));
		createCard (Rank.NINE			, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_nine"));
		createCard (Rank.TEN			, Suit.COPPE,textureAtlas.findRegion(deckCardPref+"coppe_ten"));

		//denari
		createCard (Rank.ACE		, Suit.DENARI,textureAtlas.findRegion(deckCardPref+"denari_ace"));
		createCard (Rank.DEUCE	, Suit.DENARI ,textureAtlas.findRegion(deckCardPref+"denari_deuce"));
		createCard (Rank.THREE		, Suit.DENARI,textureAtlas.findRegion(deckCardPref+"denari_three"));
		createCard (Rank.FOUR		, Suit.DENARI ,textureAtlas.findRegion(deckCardPref+"denari_four"));
		createCard (Rank.FIVE		, Suit.DENARI ,textureAtlas.findRegion(deckCardPref+"denari_five"));
		createCard (Rank.SIX		, Suit.DENARI ,textureAtlas.findRegion(deckCardPref+"denari_six"));
		createCard (Rank.SEVEN	, Suit.DENARI ,textureAtlas.findRegion(deckCardPref+"denari_seven"));
		createCard (Rank.EIGHT		, Suit.DENARI ,textureAtlas.findRegion(deckCardPref+"denari_eight"));
		createCard (Rank.NINE			, Suit.DENARI ,textureAtlas.findRegion(deckCardPref+"denari_nine"));
		createCard (Rank.TEN			, Suit.DENARI ,textureAtlas.findRegion(deckCardPref+"denari_ten"));

		//spade
		createCard (Rank.ACE		, Suit.SPADE,textureAtlas.findRegion(deckCardPref+"spade_ace"));
		createCard (Rank.DEUCE	, Suit.SPADE ,textureAtlas.findRegion(deckCardPref+"spade_deuce"));
		createCard (Rank.THREE		, Suit.SPADE,textureAtlas.findRegion(deckCardPref+"spade_three"));
		createCard (Rank.FOUR		, Suit.SPADE ,textureAtlas.findRegion(deckCardPref+"spade_four"));
		createCard (Rank.FIVE		, Suit.SPADE ,textureAtlas.findRegion(deckCardPref+"spade_five"));
		createCard (Rank.SIX		, Suit.SPADE ,textureAtlas.findRegion(deckCardPref+"spade_six"));
		createCard (Rank.SEVEN	, Suit.SPADE ,textureAtlas.findRegion(deckCardPref+"spade_seven"));
		createCard (Rank.EIGHT		, Suit.SPADE ,textureAtlas.findRegion(deckCardPref+"spade_eight"));
		createCard (Rank.NINE			, Suit.SPADE ,textureAtlas.findRegion(deckCardPref+"spade_nine"));
		createCard (Rank.TEN			, Suit.SPADE ,textureAtlas.findRegion(deckCardPref+"spade_ten"));
	}

    /**
     * Each card gets a name like "ACE of COPPE" and is set face down. Its left edge is 240 minus
     * half its width, 200 for a narrow card, at y 340, and its scale drops from 1 to 0.85.
     */
    private void createCard(Rank rank, Suit suit, TextureRegion region) {
    	Card c = new Card(rank, suit, region,  textureAtlas);
        c.setName(rank.name()+" of "+suit.name());
		c.setPosition(240f-c.getWidth()/2, 340);
		c.setZIndex(10);
		c.whereIam=Card.ROTATE_HIDE;
		c.scaleBy(-0.15f, -0.15f);
		temp.add(c);
	}
    
    
    /**
     * Pops up to q cards off the end of the deck. A short deck yields fewer cards, and q of 0 or
     * less yields an empty array.
     */
    public Array<Card> getCards(int q) {
		Array<Card> cards = new Array<Card>();
    	for (int i = 0; i < q; i++) {
            if (deck.size > 0)
                cards.add(deck.pop());
		}
		return cards;
	}
    
    /**
     * Makes the cards built in initDeck the deck and shuffles them. deck and temp are then one
     * array, so dealing also empties temp, and a second call reshuffles only what is left.
     */
    public void playOffline() {
		deck = temp;
		deck.shuffle();
	}
	
}
