/*
 * Records a finished single-player game. A win increments the winner achievements and the current
 * level's consecutive-win counter, and a loss resets that counter. Five or more scope unlocks
 * SCOPE_5, and a counter at exactly 5 unlocks its streak achievement.
 */
package com.lannodor.scopa.screen.achievement;

import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Player;
import com.altevik.common.api.GooglePlayGameInt.Achievements;
import com.altevik.common.api.PreferencesInt.Level;

public class SingleAchievementHandler extends AbstractAchievementHandler {

	public SingleAchievementHandler(Player player, boolean isWinner) {
		super(player, isWinner);
	}

	@Override
	public void verifyAchievementsToUnlock() {
		boolean gameEasy = MyGdxGame.preferences.getLevel() == Level.EASY;
		if (isWinner) {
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
		
		if(player.getScopa()>4){
			unlockAchievement(Achievements.SCOPE_5);
		}
		
		// Both counters are checked on every game, so a streak still at 5 for the other level is
		// unlocked again.
		if(MyGdxGame.preferences.getConsecutiveWinsEasy() == 5){
			unlockAchievement(Achievements.CONSECUTIVE_WINS_EASY_5);
		}
		
		if(MyGdxGame.preferences.getConsecutiveWinsHard() == 5){
			unlockAchievement(Achievements.CONSECUTIVE_WINS_HARD_5);
		}

	}

	@Override
	void incrementWinnerAchievements() {
		MyGdxGame.playGameService.incrementAchievements(null);
	}

}
