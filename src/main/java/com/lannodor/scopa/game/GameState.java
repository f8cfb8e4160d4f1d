/*
 * Drives a GameTable through a game as a gdx-ai state machine, where each constant reacts when
 * entered and handles the telegrams sent to the table. START_GAME sends itself a prepare message
 * and starts the game when that message arrives. MOVE_COM_CARD lets the computer play, and WAIT
 * hands the turn back to the human. While in WAIT or WAIT_TAKING, message code 1 carries a clicked
 * Card as its sender, and the current state decides whether that card is played or picked for
 * taking. END_GAME closes the game through the table.
 */
package com.lannodor.scopa.game;

import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.ai.msg.Telegram;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Card;

public enum GameState implements State<GameTable> {


    START_GAME() {
        @Override
        public void enter(GameTable entity) {
            MyGdxGame.log("GameState", "----> START_GAME");
            // Dispatches with zero delay, with the table as both sender and receiver. The prepare
            // request comes back to the table as a message instead of being handled inside enter,
            // and onMessage below handles it.
            MessageManager.getInstance().dispatchMessage(0, entity
                    , entity, MessageConstants.DO_PREPARE_TABLE_MSG, null);
        }

        @Override
        public boolean onMessage(GameTable entity, Telegram telegram) {
            if (telegram.message == MessageConstants.DO_PREPARE_TABLE_MSG) {
                // The sender here is the table that START_GAME's enter passed as sender.
                GameTable gameTable = (GameTable) telegram.sender;
                MyGdxGame.log("GameState", "----> startGame() start");
                gameTable.startGame();
                return true;
            }
            return false;
        }
    },

    MOVE_PLAYER_CARD() {
        @Override
        public void enter(GameTable entity) {
            MyGdxGame.log("GameState", "----> MOVE_PLAYER_CARD");
        }

        @Override
        public boolean onMessage(GameTable entity, Telegram telegram) {
            return false;
        }
    },

    MOVE_COM_CARD() {
        @Override
        public void enter(GameTable entity) {
            MyGdxGame.log("GameState", "----> MOVE_COM_CARD");
            // com is made current before moveCom runs, because moveCom takes no seat argument.
            entity.currentPlayer = entity.com;
            entity.moveCom();
        }

        @Override
        public boolean onMessage(GameTable entity, Telegram telegram) {
            return false;
        }
    },
    /**
     * Wait for user to select cards to take when a single card cannot be found, exclusive for player...AI is embedded
     */
    WAIT_TAKING() {
        @Override
        public void enter(GameTable entity) {
            MyGdxGame.log("GameState", "----> WAIT_TAKING");
        }

        @Override
        public boolean onMessage(GameTable entity, Telegram telegram) {
            // A click card arriving in this state is added to the selection of cards to take, not
            // played.
            if (telegram.message == 1) {
                GameTable gameTable = (GameTable) telegram.receiver;
                MyGdxGame.log("GameState", "----> WAIT() on message");
                gameTable.addSelectedCardToTake((Card) telegram.sender);
                return true;
            }
            return false;
        }
    },
    WAIT() {
        @Override
        public void enter(GameTable entity) {
            MyGdxGame.log("GameState", "----> WAIT");
            entity.isPlayerCardMoving = false;
            // isPlayerCardMoving is cleared and player is made current before checkGameStatus, so
            // that check runs with the human seat active.
            entity.currentPlayer = entity.player;
            entity.checkGameStatus();
        }

        @Override
        public boolean onMessage(GameTable entity, Telegram telegram) {
            if (telegram.message == 1) {
                GameTable gameTable = (GameTable) telegram.receiver;
                MyGdxGame.log("GameState", "----> WAIT() on message");
                // The same code 1 as in WAIT_TAKING, but here the clicked card is played through
                // movePlayer.
                gameTable.movePlayer((Card) telegram.sender);
                return true;
            }
            return false;
        }
    },
    END_GAME() {
        @Override
        public void enter(GameTable entity) {
            MyGdxGame.log("GameState", "----> END_GAME");
            entity.endGame();
        }

        @Override
        public boolean onMessage(GameTable entity, Telegram telegram) {
            return false;
        }
    };

    /**
     * These defaults do nothing. Every constant overrides enter and onMessage, and none overrides
     * update or exit.
     */
    @Override
    public void enter(GameTable entity) {

    }


    @Override
    public void update(GameTable entity) {

    }

    @Override
    public void exit(GameTable entity) {

    }

}
