package com.lannodor.scopa.game;

/**
 * Just a container interface used for defining the messages and
 * their values. For example: Send message to Mrs. Doubtfire:
 * "Daily report ready". This class will define this messages.
 * 
 */
public interface MessageConstants {
	/** Message telling to prepare the table for playing */
	public static final int DO_PREPARE_TABLE_MSG = 0;

	/** Message telling the computer player to move its card */
	public static final int DO_MOVE_COM_CARD_MSG = 1;
}
