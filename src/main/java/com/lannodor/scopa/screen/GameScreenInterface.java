/*
 * Callbacks that let a game table drive its screen: scopa and settebello banners, the card-select
 * prompt, the dealer deck counter, table status, and access to the Game and the avatar data map.
 */
package com.lannodor.scopa.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ArrayMap;

public interface GameScreenInterface {
	
	void displayScopaMessage(boolean isPlayer);
	
	void displaySettebelloMessage(boolean isPlayer);
	
	void displayScopaSettebelloMessage(boolean isPlayer);
	
	void removeSelectCardsMessage();
	
	void displaySelectCardsMessage();
	
	void displayDealerCounter();
	
	TextButton getDealerDeckCounterButton();
	
	void displayTableStatus();
	
	void setTableStatus(String tableStatus);
	
	Game getGame();
	
	ArrayMap<String, byte[]> getAvatars();
}
