/*
 * Records a finished game's result. A win unlocks FIRST_WIN_2x2, increments the winner
 * achievements and bumps the consecutive-win counter for the current level; a loss resets that
 * counter. Five-in-a-row achievements are then checked.
 */
package com.lannodor.scopa.screen.achievement;

import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Player;
import com.altevik.common.api.GooglePlayGameInt.Achievements;
import com.altevik.common.api.PreferencesInt.Level;

public class DoubleAchievementsHandler extends AbstractAchievementHandler {

	public DoubleAchievementsHandler(Player player, boolean isWinner) {
		super(player, isWinner);
	}

	@Override
	public void verifyAchievementsToUnlock() {
		boolean gameEasy = MyGdxGame.preferences.getLevel() == Level.EASY;
		if (isWinner) {
			unlockAchievement(Achievements.FIRST_WIN_2x2);
			incrementWinnerAchievements();
			if(gameEasy){
				MyGdxGame.preferences.incrementConsecutiveWinsEasy();
			}else{
				MyGdxGame.preferences.incrementConsecutiveWinsHard();
			}
		}else{
			if(gameEasy){
				MyGdxGame.preferences.resetConsecutiveWinsEasy();
			}else{
				MyGdxGame.preferences.resetConsecutiveWinsHard();
			}
		}
		
		// The equality test fires only while a counter sits at exactly 5. Both counters are
		// checked whatever the level, so an easy streak left at 5 triggers the unlock again after
		// each hard game.
		if(MyGdxGame.preferences.getConsecutiveWinsEasy() == 5){
			unlockAchievement(Achievements.CONSECUTIVE_WINS_EASY_5);
		}
		
		if(MyGdxGame.preferences.getConsecutiveWinsHard() == 5){
			unlockAchievement(Achievements.CONSECUTIVE_WINS_HARD_5);
		}

	}

	@Override
	void incrementWinnerAchievements() {
		// Passes null to the service.
		MyGdxGame.playGameService.incrementAchievements(null);
	}
}
