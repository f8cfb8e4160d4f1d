/*
 * Runs a four-seat GameTable44 as a gdx-ai state machine, with the same start, taking and end flow
 * as the two-seat enum. MOVE_COM_1, MOVE_COM_2 and MOVE_PLAYER_2 each make their seat (com, com2
 * or player2) current and then call moveCom, so all three play without clicks. Only WAIT and
 * WAIT_TAKING accept message code 1, whose sender is the clicked Card. WAIT also ends the game:
 * when the human's hand is empty on entry, it switches straight to END_GAME.
 */
package com.lannodor.scopa.game;

import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.ai.msg.Telegram;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.model.Card;

/**
 * Four-seat version of GameState, with seats com, com2 and player2 taking turns through their
 * own states.
 */
public enum GameState44 implements State<GameTable44> {


    START_GAME() {
        @Override
        public void enter(GameTable44 entity) {
            MyGdxGame.log("GameState", "----> START_GAME");
            // Zero delay, with the table as both sender and receiver, sends the prepare request
            // straight back to the table, and onMessage below handles it.
            MessageManager.getInstance().dispatchMessage(0, entity
                    , entity, MessageConstants.DO_PREPARE_TABLE_MSG, null);
        }

        @Override
        public boolean onMessage(GameTable44 entity, Telegram telegram) {
            if (telegram.message == MessageConstants.DO_PREPARE_TABLE_MSG) {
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
        public void enter(GameTable44 entity) {
            MyGdxGame.log("GameState", "----> MOVE_PLAYER_CARD");
        }

        @Override
        public boolean onMessage(GameTable44 entity, Telegram telegram) {
            return false;
        }
    },

    MOVE_COM_1() {
        @Override
        public void enter(GameTable44 entity) {
            MyGdxGame.log("GameState", "----> MOVE_COM_1");
            // moveCom takes no argument, so the seat it plays for is set only through
            // currentPlayer, which is assigned first.
            entity.currentPlayer = entity.com;
            entity.moveCom();
        }

        @Override
        public boolean onMessage(GameTable44 entity, Telegram telegram) {
            return false;
        }
    },

    MOVE_COM_2() {
        @Override
        public void enter(GameTable44 entity) {
            MyGdxGame.log("GameState", "----> MOVE_COM_2");
            // This is the same pattern as MOVE_COM_1, but it selects com2.
            entity.currentPlayer = entity.com2;
            entity.moveCom();
        }

        @Override
        public boolean onMessage(GameTable44 entity, Telegram telegram) {
            return false;
        }
    },


    MOVE_PLAYER_2() {
        @Override
        public void enter(GameTable44 entity) {
            MyGdxGame.log("GameState", "----> MOVE_PLAYER_2");
            // player2 also goes through moveCom, so in this enum only the seat waiting in WAIT
            // plays by clicking.
            entity.currentPlayer = entity.player2;
            entity.moveCom();
        }

        @Override
        public boolean onMessage(GameTable44 entity, Telegram telegram) {
            return false;
        }
    },
    /**
     * Wait for user to select cards to take when a single card cannot be found, exclusive for player...AI is embedded
     */
    WAIT_TAKING() {
        @Override
        public void enter(GameTable44 entity) {
            MyGdxGame.log("GameState", "----> WAIT_TAKING");
        }

        @Override
        public boolean onMessage(GameTable44 entity, Telegram telegram) {
            // In this state a clicked card joins the selection of cards to take instead of being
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
        public void enter(GameTable44 entity) {
            MyGdxGame.log("GameState", "----> WAIT");
            entity.isPlayerCardMoving = false;
            // This WAIT neither sets currentPlayer nor calls checkGameStatus. An empty hand for
            // player means the last turn has passed, and changing state from inside enter runs
            // END_GAME's enter, and so endGame, right away.
            if (entity.player.handCards.size == 0) {//last turn is passed
                entity.stateMachine.changeState(END_GAME);
            }
        }

        @Override
        public boolean onMessage(GameTable44 entity, Telegram telegram) {
            if (telegram.message == 1) {
                GameTable44 gameTable = (GameTable44) telegram.receiver;
                MyGdxGame.log("GameState", "----> WAIT() on message");
                // When the hand is not empty, a code 1 click plays the card through movePlayer.
                gameTable.movePlayer((Card) telegram.sender);
                return true;
            }
            return false;
        }
    },
    END_GAME() {
        @Override
        public void enter(GameTable44 entity) {
            MyGdxGame.log("GameState", "----> END_GAME");
            entity.endGame();
        }

        @Override
        public boolean onMessage(GameTable44 entity, Telegram telegram) {
            return false;
        }
    };

    /**
     * These defaults do nothing. Every constant supplies its own enter and onMessage, and none
     * overrides update or exit.
     */
    @Override
    public void enter(GameTable44 entity) {

    }


    @Override
    public void update(GameTable44 entity) {

    }

    @Override
    public void exit(GameTable44 entity) {

    }

}
