/*
 * Base for end-of-game achievement checks. The constructor stores the player and the win flag, and
 * fetches the map from achievement names to service ids. It then runs the shared deck checks at
 * once, so they apply to every handler even before a subclass calls verifyAchievementsToUnlock.
 * Any failure while unlocking is swallowed.
 */
package com.lannodor.scopa.screen.achievement;

import com.badlogic.gdx.utils.ObjectMap;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.altevik.common.api.GooglePlayGameInt.Achievements;

public abstract class AbstractAchievementHandler {
	
	private static final String TAG = "AbstractAchievementHandler";

	Player player;
	
	boolean isWinner;
	
	private ObjectMap<Achievements, String> idMap;
	
	public AbstractAchievementHandler(Player player, boolean isWinner) {
		super();
		this.player = player;
		this.isWinner = isWinner;
		this.idMap = MyGdxGame.playGameService.generateAchievementsMap();
		verifySharedAchievements();
	}

	public abstract void verifyAchievementsToUnlock();
	
	protected void verifySharedAchievements() {
		if(CommonEngine.findCardsWithSameSuit(Suit.DENARI, player.deck).size == 10){
			unlockAchievement(Achievements.DIECI_DENARI);
		}
		if(CommonEngine.findCardsByRank(Rank.SEVEN, player.deck).size == 4){
			unlockAchievement(Achievements.ACHIEVEMENT_FOUR_SEVEN);
		}
		// More than 34 means at least 35 of the 40 cards.
		if(player.deck.size >34){
			unlockAchievement(Achievements.CARTE_35);
		}

	}
	
	/**
	 * An exception from logging, the lookup or the service call ends the method silently. A
	 * missing map key passes null on to the service.
	 */
	protected void unlockAchievement(Achievements achName){
		try {
			MyGdxGame.log(TAG, "unlock achievement --> " + achName.name());
			MyGdxGame.playGameService.unlockAchievements(idMap.get(achName));
		} catch (Exception e) {
			return;
		}
	}
	
	abstract void incrementWinnerAchievements();
}
