/*
 * A candidate set of cards for a capture, with a weight that decides its order. getRank scores
 * card count, denari, sevens and sixes, and compareTo, equals and hashCode all use that weight, so
 * two different sets of equal weight are equal. findAndAddCards grows a set by one card in each
 * possible way. findGameState looks at the cards left behind and tags the set with a state, and
 * IN_TABLE_PLUS_10 adds 20 to the weight.
 */
package com.lannodor.scopa.model;

import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.game.AbstractGameTable;

import java.util.Iterator;

public class Combination implements Comparable{
	int sum;
	private Array<Card> cards;
	int rankToMatch;
	public Card key;
	public int score;
	public AbstractGameTable.GAME_STATES state;
	public int residualRank;
	
	public Combination() {
		cards = new Array<Card>();
	}
	
	public Combination(int rankToMatch) {
		cards = new Array<Card>();
		this.rankToMatch= rankToMatch;
	}
	
	public int getSum() {
		// Recomputed on each call and stored in sum, which exceed() reads.
		sum = 0;
		for(Card c : cards){
			sum+=c.rank.getRankpoints();
		}
		return sum;
	}
	
	/**
	 * For example, after getSum() returns 7, a rank worth 4 against 10 gives 11 > 10, so the
	 * result is true.
	 */
	public boolean exceed(Rank rank, int rankToMatch) {
		// uses the sum from the last getSum() call
		return sum + rank.getRankpoints() > rankToMatch;
	}
	

	
	public void addCard(Card c){
		cards.add(c);
	}
	
	/**
	 * Each card of cardsTemp that is not already in this set gives a new set holding these cards
	 * plus that one. With {A} and {A,B,C} the result is {A,B} and {A,C}. The new sets keep no
	 * rankToMatch, key or state.
	 */
	public Array<Combination> findAndAddCards(Array<Card> cardsTemp) {
		Array<Combination> arrays = new Array<Combination>();
		for (int i = 0; i < cardsTemp.size; i++) {
			if (cards.contains(cardsTemp.get(i), false)) 
				continue;
			else {
				Combination combination = new Combination();
				Array<Card> acc = new Array<Card>();
				acc.addAll(cards);
				acc.add(cardsTemp.get(i));
				combination.setCards(acc);
				arrays.add(combination);
			}
		}
		return arrays;		
	}
	
	public int denariCount() {
		int count = 0;
		for (Card c : cards) {
			if (c.suit == Suit.DENARI)
				count++;
		}
		return count;
	}

	public int primieraCount() {
		int count = 0;
		for (Card c : cards) {
			if (c.rank == Rank.SEVEN || c.rank == Rank.SIX)
				count++;
		}
		return count;
	}
	
	public Array<Card> getCards() {
		return cards;
	}

	public void setCards(Array<Card> cards) {
		this.cards = cards;
	}

	@Override
	public String toString() {
		return "Combination [cards=" + cards + " : key=" + key+ "]";
	}
	
	/**
	 * Each card scores 2, plus 1 for denari, 1 for a seven, 10 more for the seven of denari and
	 * 0.5 for a six. The seven of denari with a six of coppe gives 14 + 2.5 = 16.5.
	 */
	public float getRank() {
		float count = 0f;
		for (Card c : cards) {
			count++;
			count++;
			if (c.suit == Suit.DENARI)
				count++;
			if (c.rank == Rank.SEVEN) 
				count++;
			if (c.rank == Rank.SEVEN &&  c.suit == Suit.DENARI) 
				count=count+10;
			if (c.rank == Rank.SIX)
				count=(float) (count+0.5);

		}
		if (state != null && state == AbstractGameTable.GAME_STATES.IN_TABLE_PLUS_10)
			count = count + 20;
		
		return count;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(getRank());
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
		Combination other = (Combination) obj;
		if (Float.floatToIntBits(getRank()) != Float
				.floatToIntBits(other.getRank()))
			return false;
		return true;
	}

	@Override
	public int compareTo(Object o) {
		Combination other = (Combination)o;
		float cmp = this.getRank() - other.getRank();
		return cmp < 0 ? -1 : (cmp > 0 ? 1 : 0);
	}
	
	/**
	 * Sums the points of the dealt cards that are not in this set into residualRank. A remainder
	 * from 1 to 10 is IN_TABLE_MIN_10 unless the probe card's chance is exactly 1. A remainder of
	 * 0 or above 10 is IN_TABLE_PLUS_10.
	 */
	public void findGameState(Array<Card> cardsDealt, Player thisPlayer, Player otherPlayer) {
		int sum = 0;
		for (Card c : cardsDealt) {
			if (!cards.contains(c, false))
				sum += c.rank.getRankpoints();	
		}
		residualRank = sum;
		Card toMatch = new Card(Rank.findForInt(sum));
		CommonEngine.countChance(toMatch, 
				cardsDealt, thisPlayer, otherPlayer);
		if (sum <= 10 && sum != 0) {
			if (toMatch.chance != 1)
				state=AbstractGameTable.GAME_STATES.IN_TABLE_MIN_10;
			else
				state=AbstractGameTable.GAME_STATES.IN_TABLE_PLUS_10;
		}
		else
			state=AbstractGameTable.GAME_STATES.IN_TABLE_PLUS_10;
		
	}
}
