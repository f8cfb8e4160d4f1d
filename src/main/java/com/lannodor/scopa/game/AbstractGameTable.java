package com.lannodor.scopa.game;

import com.badlogic.gdx.ai.msg.Telegraph;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Dealer;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.screen.GameScreenInterface;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Base scene2d table for one Scopa game: it holds the central cards, the human player and the
 * computer opponent, and it is a Telegraph so the state machine's messages can reach it.
 */
public abstract class AbstractGameTable extends Table implements Telegraph {

    private static final String TAG = AbstractGameTable.class.getSimpleName();
    public Player currentPlayer;
    /**
     * Cards on the center of the table
     */
    protected Array<Card> centralDeck = new Array<Card>();
    public boolean isPlayerCardMoving;
    public boolean waitingForSelectCards;
    public Player player;
    public PlayerCom com;
    protected Dealer dealer;
    protected boolean playerWasLastToTakeCards;
    /**
     * This is only a default; the constructor overwrites it from the speed preference.
     */
    protected float delay = PreferencesInt.Speed.HIGH.getValue();
    protected float duration = 0.6f;
    /**
     * Array of coordinate [x,y] which are these of the central empty position
     */
    protected Array<int[]> freeCentralPosition;

    /**
     * Flag to know whether or not a turn warning is already in progress
     */
    protected boolean turnTimerFlag = false;

    /**
     * Constants for the card coordinates
     */
    final int PLAYER_CARDS_X_POSITION = 75;
    final int CENTRAL_Y_POS_1 = 290;
    final int CENTRAL_Y_POS_2 = 480;
    final int DEALER_DECK_X_POS = 380;
    final int DEALER_DECK_Y_POS = 400;
    protected final GameScreenInterface gameScreen;

    public AbstractGameTable(GameScreenInterface gameScreen) {
        super();

        this.gameScreen = gameScreen;

        this.delay = MyGdxGame.preferences.getSpeed().getValue();
        // Card moves run faster than the base delay: a delay of 1.0 gives a duration of 0.4.
        this.duration = this.delay / 2.5f;
    }

    public boolean getTurnWarningFlag() {
        return turnTimerFlag;
    }

    /**
     * Rebuilds all 12 central slots from scratch, two rows at y 480 and y 290. The first six are
     * at x 80, 180 and 280; the last six are offset by 50 (x 130, 230, 330) and are used only once
     * those are taken.
     */
    protected void createFreeCentralPosition() {
        freeCentralPosition = new Array<int[]>();
        freeCentralPosition.add(new int[]{80, CENTRAL_Y_POS_2});
        freeCentralPosition.add(new int[]{180, CENTRAL_Y_POS_2});
        freeCentralPosition.add(new int[]{80, CENTRAL_Y_POS_1});
        freeCentralPosition.add(new int[]{180, CENTRAL_Y_POS_1});
        freeCentralPosition.add(new int[]{280, CENTRAL_Y_POS_2});
        freeCentralPosition.add(new int[]{280, CENTRAL_Y_POS_1});

        freeCentralPosition.add(new int[]{130, CENTRAL_Y_POS_2});
        freeCentralPosition.add(new int[]{230, CENTRAL_Y_POS_2});
        freeCentralPosition.add(new int[]{130, CENTRAL_Y_POS_1});
        freeCentralPosition.add(new int[]{230, CENTRAL_Y_POS_1});
        freeCentralPosition.add(new int[]{330, CENTRAL_Y_POS_2});
        freeCentralPosition.add(new int[]{330, CENTRAL_Y_POS_1});

    }

    /**
     * Update destination positions in order to reflect the changes to central cards set.
     */
    protected void refreshCentralCardsPosition() {
        MyGdxGame.log(TAG, "refreshCentralCardPosition() ............");

        // Only cards whose x is one of the first three slot columns count as packed. Any card
        // elsewhere triggers a full re-layout of every central card.
        List<Float> list = Arrays.asList(80f, 180f, 280f);
        boolean found = false;
        for (Card c : centralDeck) {
            MyGdxGame.log(TAG, "c.destinationX = " + c.destinationX + "::" + c);
            if (!list.contains(c.destinationX)) {
                found = true;
                MyGdxGame.log(TAG, "c.destinationX = " + found);
                break;
            }
        }

        if (found) {
            createFreeCentralPosition();
            int i = 0;

            // Cards are assigned slots in deck order, so this assumes at most 12 central cards; a
            // 13th would make get(i) throw.
            for (Card c : centralDeck) {
                int[] position = freeCentralPosition.get(i);
                c.destinationX = position[0];
                c.destinationY = position[1];
                // This move uses a fixed 0.5 seconds and does not follow the speed preference.
                c.addAction(Actions.moveTo(position[0], position[1], 0.5f, Interpolation.exp5In));
                i++;
            }
        }
    }

    protected void dealSound() {
        if (MyGdxGame.preferences.isSoundEnabled()) {
            Assets.deal.play();
        }
    }

    /**
     * Takes all the cards you can from the central deck
     *
     * @param c the card has been put on the central deck
     * @return A list of cards the player can take, or null when more than one combination is possible.
     */
    public Array<Card> takeCards(Card c, Array<Card> deckList) {
        Array<Card> toTake = new Array<>();

        //find single card, like for like...prefer denari
        Card sameRank = CommonEngine.findCardByRankPreferringDenari(c.rank, deckList);
        if (sameRank == null) {
            //find sum cards...must be more than one by rule...otherwise it should be a case above
            Array<Combination> combinations = CommonEngine.findCardsByRankSum(c.rank, deckList);

            if (combinations.size > 1) {
                // Null, not empty, tells the caller that several sums are possible and cards must
                // be selected by hand.
                return null;
            } else if (combinations.size == 1) {
                //no identical rank, which is device to be summed..take one possibile combination
                // (the engine is too complex otherwise)
                combinations.sort();
                toTake = combinations.peek().getCards();
            }
        } else {
            toTake.add(sameRank);
        }
        return toTake;

    }

    /**
     * @param c        the newly played card
     * @param deckList list of deck card
     * @return returning card compose by a single card match or otherwise null
     */
    public Card takeSingleCard(Card c, Array<Card> deckList) {
        return CommonEngine.findCardByRankPreferringDenari(c.rank, deckList);
    }

    public Array<Combination> findCombinations(Card c, Array<Card> deckList) {
        return CommonEngine.findCardsByRankSum(c.rank, deckList);
    }

    public abstract void endGame();

    public abstract void startGame();

    public abstract void movePlayer(Card card);

    public abstract void moveCom();

    public void stopWiggle(Card card) {
        card.stopWaitingAnimation();
    }

    /**
     * @param effect apply effect
     * @return scale action
     */
    protected Action scaleCardIn(boolean effect) {
        ScaleToAction scaleAction;
        if (effect) {
            scaleAction = new ScaleToAction();
            scaleAction.setScale(.85f, .85f);
            scaleAction.setDuration(delay / 3f);
            scaleAction.setInterpolation(Interpolation.smoother);
            return scaleAction;
        }
        return Actions.delay(0);//no effect

    }

    /**
     * Slightly enlarges the card (1.5%) over a third of the delay, or returns an empty delay when
     * no effect is wanted.
     */
    protected Action scaleCardOut(boolean effect) {
        if (effect) {
            ScaleToAction scaleAction = new ScaleToAction();
            scaleAction.setScale(1.015f, 1.015f);
            scaleAction.setDuration(delay / 3f);
            scaleAction.setInterpolation(Interpolation.smoother);
            return scaleAction;
        }
        return Actions.delay(0);//no effect
    }

    protected Action randomTilt() {
        Random rand = new Random();
        // Uniform tilt in the range [-10, 10) degrees: nextFloat() in [0, 1) times 20, minus 10.
        Float tilt = rand.nextFloat() * (10f - (-10f)) + (-10f);

        return new ParallelAction(Actions.rotateTo(tilt, delay / 3f, Interpolation.exp5In));
    }

    public enum GAME_STATES {IN_TABLE_MIN_10, IN_TABLE_PLUS_10}

    /**
     * Run at the end of a move to the dealer deck: it marks the card as being in the deck and
     * stops its waiting animation.
     */
    class EndToDeckRunnable implements Runnable {

        private Card card;

        EndToDeckRunnable(Card card) {
            this.card = card;
        }

        @Override
        public void run() {
            // Only a card resting exactly at x 430 (DEALER_DECK_X_POS + 50) is turned by 30
            // degrees.
            if (card.getX() == DEALER_DECK_X_POS + 50) {
                card.setRotation(30);
            }
            // dealer deck position code
            card.whereIam = Card.ROTATE_HIDE;
            card.stopWaitingAnimation();
        }

    }

    class MoveCardRunnable implements Runnable {

        Card card;

        MoveCardRunnable(Card card) {
            this.card = card;
        }

        @Override
        public void run() {
            // Clears any tilt left by randomTilt before the card is marked as being in the central
            // deck.
            card.setRotation(0);
            // central deck position code
            card.whereIam = Card.ROTATE_VISIBLE;
        }

    }

    /**
     * The flag is checked when the runnable runs, so it can be queued after every take and only
     * shows the message for a scopa.
     */
    class ScopaRunnable implements Runnable {

        boolean scopa;
        boolean isPlayer;

        ScopaRunnable(boolean scopa, boolean isPlayer) {
            this.scopa = scopa;
            this.isPlayer = isPlayer;
        }

        @Override
        public void run() {
            if (scopa) {
                gameScreen.displayScopaMessage(isPlayer);
            }
        }

    }

    /**
     * Same pattern as ScopaRunnable: queued unconditionally, it shows the settebello message only
     * when the flag is set.
     */
    class SettebelloRunnable implements Runnable {

        boolean settebello;
        boolean isPlayer;

        SettebelloRunnable(boolean settebello, boolean isPlayer) {
            this.settebello = settebello;
            this.isPlayer = isPlayer;
        }

        @Override
        public void run() {
            if (settebello) {
                gameScreen.displaySettebelloMessage(isPlayer);
            }
        }

    }
}
