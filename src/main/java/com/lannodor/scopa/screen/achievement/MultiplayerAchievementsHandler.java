/*
 * Every game unlocks FIRST_GAME_MULTIPLAYER; a win also increments the multiplayer counters and
 * unlocks FIRST_WIN_MULTIPLAYER. Unlike the other handlers, no consecutive-win preferences are
 * touched.
 */
package com.lannodor.scopa.screen.achievement;

import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Player;
import com.altevik.common.api.GooglePlayGameInt.Achievements;

public class MultiplayerAchievementsHandler extends AbstractAchievementHandler {

	public MultiplayerAchievementsHandler(Player player, boolean isWinner) {
		super(player, isWinner);
	}

	@Override
	public void verifyAchievementsToUnlock() {
		unlockAchievement(Achievements.FIRST_GAME_MULTIPLAYER);
		if (isWinner) {
			incrementWinnerAchievements();
			unlockAchievement(Achievements.FIRST_WIN_MULTIPLAYER);
		}
		
		// More than 4 means five or more scope in this game.
		if(player.getScopa()>4){
			unlockAchievement(Achievements.SCOPE_5_MULTIPLAYER);
		}

	}

	@Override
	void incrementWinnerAchievements() {
		MyGdxGame.playGameService.incrementMultiplayerAchievements();
	}

}
