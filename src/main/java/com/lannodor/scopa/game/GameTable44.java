/*
 * Runs a four-seat scopa table in two teams: the human seat "player" with "player2" against "com"
 * and "com2", with captured cards and scopa points collected on player and com. A libGDX state
 * machine sequences turns. movePlayer and moveCom either capture through moveCardsToPlayerDeck or
 * lay a card down through putCardToFreeCentralPosition, and both paths end in finalRunnable, which
 * re-lays hands and calls changePlayer to enter the next state. centralDeck, the lastZindex draw
 * counter and playerWasLastToTakeCards are shared across these steps; endGame uses the last to
 * give away leftover table cards. Players must exist before dealing, and the final dealt card
 * starts the first turn.
 */
package com.lannodor.scopa.game;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.engine.AI4PlayerMinimax;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Dealer;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.lannodor.scopa.screen.FinalScoreScreen;
import com.lannodor.scopa.screen.GameScreen;
import com.altevik.common.util.Assets;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GameTable44 extends AbstractGameTable{

    private static final String TAG = "GameTable44";

    /**
     * Seat order for the current deal, keyed 1 to 4. dealCards fills it, and setPlayersCard walks
     * it in key order to deal and animate the hands.
     */
    private ArrayMap<Integer, Player> map = new ArrayMap<Integer, Player>();

    /**
     * Shared draw-order counter: each raise increments it and assigns the new value, so the most
     * recently moved card draws above every earlier one. prepareTableGame seeds it from the last
     * deck card's z-index.
     */
    private int lastZindex = 0;
    /**
     * Table cards the human has tapped while choosing among several captures. It is set to null
     * after a completed or overflowing selection and recreated on the next tap.
     */
    private Array<Card> cards = new Array<Card>();
    /**
     * The card the human played. addSelectedCardToTake compares the tapped sums against its rank
     * points and sends it to the deck with the captures.
     */
    private Card selected;
    /**
     * Set true only after com2 has moved, that is while the human is to play; getTurnWarningFlag
     * reports it.
     */
    private boolean turnTimerFlag = false;

    public PlayerCom com2;
    public PlayerCom player2;
    private Interpolation INTERPOLATION_OUT = Interpolation.exp5Out;
    private Interpolation INTERPOLATION_IN = Interpolation.exp5In;

    /**
     * Runs once a move's animation has played out: it re-lays the mover's hand, tightens the
     * human's own hand when the human moved, then advances the turn. Both the capture path and the
     * drop path schedule it, so both end the same way.
     */
    private Runnable finalRunnable = new Runnable() {
        @Override
        public void run() {

            refreshCard(currentPlayer);
            if (currentPlayer.getName().equals("player")) {
                rearrangePlayerCards();
            }
            changePlayer();
        }
    };

    /**
     * Starts in START_GAME. handleMessage forwards telegrams here, and changePlayer drives the
     * turn states.
     */
    public StateMachine<GameTable44,GameState44> stateMachine = new DefaultStateMachine<GameTable44, GameState44>(this, GameState44.START_GAME);

    private TextureAtlas textureAtlas = Assets.gameAtlas;

    public GameTable44(GameScreen gameScreen) {
        // prepareTableGame must run first, because dealCards needs the dealer and the four players
        // it creates.
        super(gameScreen);
        prepareTableGame();
        dealCards();
    }

    @Override
    public boolean handleMessage(Telegram telegram) {
        MyGdxGame.log("GameTable","----> handleMessage");
        // Every telegram goes to the state machine, so its current state decides how the telegram
        // is handled.
        return stateMachine.handleMessage(telegram);
    }

    /**
     * This is what the n computers do during their turn
     */
    @Override
    public void moveCom() {

        // An empty hand at the start of a computer turn ends the game instead of asking the AI for
        // a move.
        if (currentPlayer.handCards.size == 0) {
            stateMachine.changeState(GameState44.END_GAME);
            return;
        }

        MyGdxGame.log("GameTable44", "moveCom()::" + currentPlayer.getName());
        // Element 1 of the AI result holds the chosen move. key is the card to play and getCards
        // are the table cards it captures; that array is empty when the card is simply laid down.
        Combination combination = (Combination) new AI4PlayerMinimax().move(currentPlayer)[1];
        Array<Card> tmpCards = combination.getCards();
        Card cardToDrop = combination.key;
        // The card leaves the hand before the animations, so refreshCard in finalRunnable lays out
        // only the remaining cards.
        currentPlayer.handCards.removeValue(cardToDrop, false);

        if (tmpCards.size > 0) {
            // A capture by com or com2 sets this false, so endGame gives leftover table cards to
            // that team unless player2 or the human captures later.
            this.playerWasLastToTakeCards = currentPlayer.getName().equals("player2");

            int x = 0;
            int y = 0;

            // Captures go into a team deck: player2's into player.deck, com's and com2's into
            // com.deck. x and y are where that team's pile sits.
            if (currentPlayer.getName().equals("player2")) {
                MyGdxGame.log("GameTable44", "PLAYER TAKE CARDS!");
                player.deck.addAll(tmpCards);
                player.deck.add(cardToDrop);
                x = -10;
                y = -120;
            } else {
                MyGdxGame.log("GameTable44", "COM TAKE CARDS!");
                com.deck.addAll(tmpCards);
                com.deck.add(cardToDrop);
                x = 430;
                y = 780;
            }

            // isPlayer is false here even for player2; moveCardsToPlayerDeck recognises player2 by
            // name to credit the human team. The played card travels with the captures because
            // checkSettebello appends it to tmpCards.
            moveCardsToPlayerDeck(tmpCards, x, y, cardToDrop, false);
        }else {

            // put card on table
            putCardToFreeCentralPosition(cardToDrop, false);

            // The card is added to centralDeck only after placement, so the slot search does not
            // count it as occupying a slot.
            centralDeck.add(cardToDrop);
        }
        dealSound();
    }

    /**
     * Rearranges the hand cards of the other players after a change.
     */
    private void refreshCard(Player player) {

        // No cards left means nothing to lay out. This also keeps the coordinate builders from
        // dividing 300 by zero.
        if (player.handCards.size == 0) {
            return;
        }

        ObjectMap<Integer, int[]> coordinates = null;
        // The human's hand is re-laid by rearrangePlayerCards instead.
        if ("player".equals(player.getName())) {
            // do nothing
            return;
        }else if ("com".equals(player.getName())) {
            coordinates = this.createComCoordinates(player.handCards.size);
        }else if ("com2".equals(player.getName())) {
            coordinates = this.createCom2Coordinates(player.handCards.size);
        }else if ("player2".equals(player.getName())) {
            coordinates = this.createPlayer2Coordinates(player.handCards.size);
        }

        // A name outside the four seats leaves coordinates null and skips the layout.
        if (coordinates == null) {
            return;
        }

        // Each card gets a higher z-index than the one before, so later hand cards overlap earlier
        // ones. Example: with lastZindex at 40, three cards get 41, 42 and 43, and lastZindex is
        // left at 44.
        this.lastZindex++;
        int c = 0;
        for (Card backCard : player.handCards){
            backCard.setZIndex(this.lastZindex);
            backCard.addAction(Actions.moveTo(coordinates.get(c)[0], coordinates.get(c)[1], 1.0f, INTERPOLATION_OUT) );
            c++;
            this.lastZindex++;
        }
    }


    /**
     * Gestisce il movimento normale della mano del player..che puo essere divisa in 3 tipologie
     * 1) nessuna carta da prendere sul tavolo -> quindi la carte si va a mettere in una posizione vuota della pila centrale
     * 2) solo 1 combinazione corretta della carta selezionata con una o piu carte sul tavolo -> prende le carte scarta la propria eprende le carte dal tavolo correttamente
     * 3) piu possibili combinazioni -> disabilita il tavolo mostra messaggio di selezione delle carte da associare alla carta.
     */
    @Override
    public void movePlayer(Card currentSelected) {

        MyGdxGame.log("GameTable44", "movePlayer(" + currentSelected.getName() + ")");

        // Fixing currentPlayer here makes finalRunnable and moveCardsToPlayerDeck treat this move
        // as the human's.
        currentPlayer = player;

        if (currentPlayer.handCards.size == 0) {
            stateMachine.changeState(GameState44.END_GAME);
            return;
        }

        player.handCards.removeValue(currentSelected, false);
        selected = currentSelected;
        dealSound();

        Card targetSingleCard = this.takeSingleCard(currentSelected, centralDeck);

        // se c'è una sola carta da prendere che ha lo stesso valore della carta che viene scartata allora prendi sia quella che la carta
        if (targetSingleCard != null) {
            Array<Card> singleCards = new Array<Card>();
            singleCards.add(targetSingleCard);
            playerWasLastToTakeCards = true;
            player.deck.addAll(singleCards);
            player.deck.add(currentSelected);

            // Z-index 1000 lifts the played card over the table during the capture.
            // IncrementZIndexRunnable later gives it the next lastZindex value.
            currentSelected.setZIndex(1000);

            this.moveCardsToPlayerDeck(singleCards, -10, -120, currentSelected, true);

            stateMachine.changeState(GameState44.MOVE_PLAYER_CARD);
        }else {
            Array<Combination> combinations = findCombinations(currentSelected, centralDeck);

            // caso in cui non si ha nessuna carta da prendere sul tavolo
            if (combinations.size == 0 && targetSingleCard == null) {

                // put card on table
                putCardToFreeCentralPosition(currentSelected, true);

                centralDeck.add(currentSelected);

                stateMachine.changeState(GameState44.MOVE_PLAYER_CARD);
            }else if (combinations.size == 1) {
                // caso in cui una sola combinazione
                Combination combination = combinations.peek();
                Array<Card> singleCards1 = combination.getCards();
                playerWasLastToTakeCards = true;
                player.deck.addAll(singleCards1);
                player.deck.add(currentSelected);

                currentSelected.setZIndex(1000);

                this.moveCardsToPlayerDeck(singleCards1, -10, -110, currentSelected, true);

                stateMachine.changeState(GameState44.MOVE_PLAYER_CARD);
            }else if (combinations.size > 1) {
                // caso in cui possibili combinazioni
                MyGdxGame.log("GameTable", "movePlayer() : combination.size > 1 ");
                // The played card is already out of the hand but not on the table. It waits in
                // selected until addSelectedCardToTake completes the capture.
                stateMachine.changeState(GameState44.WAIT_TAKING);
                this.displayWaitTakingMessage(combinations);
            }
        }
    }

    public void addSelectedCardToTake(Card selectedCard) {
        MyGdxGame.log("GameTable44", "addSelectedCardToTake(" + selectedCard.getName() + ")");

        // cards is nulled after each finished or cancelled selection, so the first tap of a new
        // selection recreates it.
        if (this.cards == null) {
            this.cards = new Array<Card>();
        }

        // Taps on cards that are not on the table, or that are already chosen, change nothing.
        if (!this.centralDeck.contains(selectedCard, false)) {
            return;
        }

        if (this.cards.contains(selectedCard, false)) {
            return;
        }

        this.scaleSelectedOn(selectedCard);
        this.stopWiggle(selectedCard);
        selectedCard.resetAnimation();

        // aggiungi la carta all' interno della lista delle carte da prendere
        this.cards.add(selectedCard);

        // sommo i points delle cards
        int cardCount = 0;
        // Only the rank-point total is checked, not which of the offered combinations the taps
        // form. Example: the played card is worth 7; tapping a 3 gives 3, which keeps waiting, and
        // tapping a 4 then gives 7, which captures.
        Iterator<Card> ite = this.cards.iterator();
        while (ite.hasNext()) {
            Card card = ite.next();
            cardCount += card.rank.getRankpoints();
        }

        // controllo la validita delle carte
        // se uguale allora prendi le carte
        if (cardCount == this.selected.rank.getRankpoints()) {

            // Every table card's waiting animation is stopped, including candidates the player did
            // not pick.
            Iterator<Card> it = this.centralDeck.iterator();
            while (it.hasNext()) {
                Card card = it.next();
                this.stopWiggle(card);
                card.resetAnimation();
            }

            this.waitingForSelectCards = false;

            this.playerWasLastToTakeCards = true;

            player.deck.addAll(this.cards);
            player.deck.add(selected);

            selected.setZIndex(1000);
            // moveCardsToPlayerDeck appends selected to this list before animating. The scheduled
            // actions hold each card directly, so nulling cards right after does not affect them.
            this.moveCardsToPlayerDeck(this.cards, -10, -110, selected, true);
            this.cards = null;
            this.gameScreen.removeSelectCardsMessage();
            stateMachine.changeState(GameState44.MOVE_PLAYER_CARD);
        } else if (cardCount < this.selected.rank.getRankpoints()) {
            this.stopWiggle(this.selected);
            return;
        } else if (cardCount > this.selected.rank.getRankpoints()) {
            // cancella tutto...la somma non è giusta.
            this.cards = null;

            Iterator<Card> it = this.centralDeck.iterator();
            while (it.hasNext()) {
                Card card = it.next();
                this.scaleSelectedOff(card);
                this.stopWiggle(card);
                card.resetAnimation();
                card.startWaitingAnimation();
            }
        }
    }

    private void scaleSelectedOn(Card card) {
        card.addAction(scaleCardOut(true));
    }

    private void scaleSelectedOff(Card card) {
        card.addAction(scaleCardIn(true));
    }

    /**
     * Sets waitingForSelectCards and starts the waiting animation on each card of each offered
     * combination, showing the select-cards message as it goes.
     */
    private void displayWaitTakingMessage(Array<Combination> combinations) {
        this.waitingForSelectCards = true;
        Iterator<Combination> it = combinations.iterator();
        while (it.hasNext()) {
            Combination c = it.next();
            Iterator<Card> ite = c.getCards().iterator();
            while (ite.hasNext()) {
                Card card = ite.next();
                card.startWaitingAnimation();
                this.gameScreen.displaySelectCardsMessage();
            }

        }
    }

    @Override
    public void endGame() {
        // act returns true on its first call, so this action runs once. It clears the status text
        // and queues a sequence on the table that shows an interstitial after one second and
        // switches to FinalScoreScreen one second later.
        Action endAction = new Action() {
            @Override
            public boolean act(float v) {
                gameScreen.setTableStatus("");
                final GameTable44 that = GameTable44.this;
                that.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // try to display the interstitial if possible
                        MyGdxGame.playGameService.displayInterstitial();
                    }
                }), Actions.delay(1), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // create new final screen
                        FinalScoreScreen finalScreen = new FinalScoreScreen((MyGdxGame) that.gameScreen.getGame());
                        ((MyGdxGame) that.gameScreen.getGame()).setScreen(finalScreen);
                    }
                })));
                return true;
            }
        };

        // assegna le carte rimaste sul tavolo all'ultimo che ha preso
        if (this.centralDeck.size > 0) {
            // playerWasLastToTakeCards is true after a capture by the human or player2 and false
            // after one by com or com2, so leftovers join that team's deck. This method does not
            // remove them from centralDeck.
            if (playerWasLastToTakeCards) {
                player.deck.addAll(this.centralDeck);
                Iterator<Card> ite = this.centralDeck.iterator();
                while (ite.hasNext()) {
                    Card card = ite.next();
                    card.addAction(Actions.sequence(
                            Actions.delay(delay / 3),
                            Actions.moveTo(-10, -120, duration, INTERPOLATION_IN)
                            , Actions.after(Actions.run(new EndToDeckRunnable(card)))
                            ));
                }
            }else {
                com.deck.addAll(this.centralDeck);
                Iterator<Card> ite = this.centralDeck.iterator();
                while (ite.hasNext()) {
                    Card card = ite.next();
                    card.addAction(Actions.sequence(
                            Actions.delay(delay / 3)
                            , Actions.moveTo(-10, 780, duration, INTERPOLATION_IN)
                            , Actions.after(Actions.run(new EndToDeckRunnable(card)))
                            ));
                }
            }
        }

        // The end action does not wait for the leftover cards' animations; it starts on the
        // table's next act.
        this.addAction(endAction);
    }

    private void moveCardsToPlayerDeck(Array<Card> tmpCards, float destinationX, float destinationY, Card cardToDrop, boolean isPlayer) {

        // These are read before checkSettebello appends the played card, so first() is a captured
        // card and tmpCards must not be empty. Captured cards gather just below this point before
        // flying to the deck.
        float xCoord = tmpCards.first().getX();
        float yCoord = tmpCards.first().getY();

        // controlla se settebello
        boolean settebello = checkSettebello(tmpCards, cardToDrop);

        // player2 gioca in squadra con il player
        boolean isTeammate = currentPlayer.getName().equals("player2");

        Iterator<Card> ite = tmpCards.iterator();
        while (ite.hasNext()) {
            Card c = ite.next();
            scaleSelectedOff(c);
            stopWiggle(c);
            c.resetAnimation();

            // The played card is also visited here, since checkSettebello appended it, but only
            // cards still on the table are removed.
            if (this.centralDeck.contains(c, false)) {
                this.centralDeck.removeValue(c, false);
            }
        }

        // controllo se e' una scopa
        boolean scopa = false;
        // The captured cards were removed from centralDeck just above, so an empty table here
        // means this take cleared it. The check must stay after the removal loop. As in GameTable,
        // the final take of the game, with every hand empty, scores no scopa.
        if (centralDeck.size == 0 && player.handCards.size + com.handCards.size + player2.handCards.size + com2.handCards.size > 0) {
            scopa = true;
            MyGdxGame.log("-->","******* SCOPA ********");
        }

        // player2 is on the human player's team. isPlayer ? true : isTeammate is therefore true
        // for takes by player or player2 and false for com or com2.
        if (settebello && !scopa) {
            this.gameScreen.displaySettebelloMessage((isPlayer?true:isTeammate));
        }else if (!settebello && scopa){
            this.gameScreen.displayScopaMessage((isPlayer?true:isTeammate));
            // The human team's scopa points are kept on player and the other team's on com.
            // These are the same two objects whose decks collect captured cards.
            if (isPlayer || isTeammate) {
                player.addScopaPoint();
            }else {
                com.addScopaPoint();
            }
        }else if (settebello && scopa) {
            this.gameScreen.displayScopaSettebelloMessage((isPlayer?true:isTeammate));
            if (isPlayer || isTeammate) {
                player.addScopaPoint();
            }else {
                com.addScopaPoint();
            }
        }

        // Each card waits delay/2, raises cardToDrop to the next z-index, turns face up and slides
        // 20 below the first captured card while tilting and scaling. It then waits delay/2 and
        // flies to the destination. All cards start together.
        Iterator<Card> it = tmpCards.iterator();
        while (it.hasNext()) {
            Card card = it.next();
            MyGdxGame.log("GameTable44","move " + card + " to x=" + destinationX + ", y=" + destinationY);
            card.addAction(Actions.sequence(  Actions.delay(delay / 2),
                    Actions.run(new IncrementZIndexRunnable(cardToDrop)),
                    Actions.parallel( Actions.run(new MoveCardRunnable(card)), Actions.parallel( Actions.moveTo(xCoord, yCoord  - 20, duration, INTERPOLATION_OUT), randomTilt(), scaleCardIn(isPlayer)) ),
                    Actions.delay(delay / 2),
                    Actions.moveTo(destinationX, destinationY, duration, INTERPOLATION_IN),
                    Actions.after(Actions.run(new EndToDeckRunnable(card)))));
        }

        // The wait matches delay/2 + duration + delay/2 + duration, so finalRunnable fires about
        // when the last card reaches the deck.
        this.addAction(Actions.sequence(Actions.delay(delay + duration + duration), Actions.run(finalRunnable)));
    }

    private void changePlayer() {

        // Turn order is player, com, player2, com2, then back to the human through WAIT. Each
        // branch enters the state of the seat that moves next.
        if (currentPlayer.getName().equals("com2")) {
            stateMachine.changeState(GameState44.WAIT);
            // Only this branch sets the warning flag, so it is raised exactly while the human is
            // to play.
            turnTimerFlag = true;
        }else if (currentPlayer.getName().equals("com")) {
            turnTimerFlag = false;
            stateMachine.changeState(GameState44.MOVE_PLAYER_2);
        }else if (currentPlayer.getName().equals("player")) {
            turnTimerFlag = false;
            stateMachine.changeState(GameState44.MOVE_COM_1);
        }else if (currentPlayer.getName().equals("player2")) {
            turnTimerFlag = false;
            stateMachine.changeState(GameState44.MOVE_COM_2);
        }
    }

    @Override
    public boolean getTurnWarningFlag() {
        return turnTimerFlag;
    }

    private void putCardToFreeCentralPosition(Card cardToDrop, boolean isPlayer) {

        cardToDrop.setRotation(0);

        // Slots are tried in freeCentralPosition order, and the first one no table card is headed
        // to is used. The card is not yet in centralDeck, so it never blocks its own slot. If all
        // twelve slots are taken, the card keeps its previous destination.
        Iterator<int[]> it = freeCentralPosition.iterator();
        while (it.hasNext()) {
            int[] cor = it.next();

            Iterator<Card> it2 = centralDeck.iterator();

            boolean corOcc = false;
            while (it2.hasNext()) {
                Card c = it2.next();
                if (c.destinationX == cor[0] && c.destinationY == cor[1]) {
                    corOcc = true;
                    break;
                }
            }

            if (!corOcc) {
                cardToDrop.destinationX = cor[0];
                cardToDrop.destinationY = cor[1];
                MyGdxGame.log("putCardToFreeCentralPosition", " x = " + cor[0] + ", y = " + cor[1]);
                break;
            }
        }

        cardToDrop.setRotation(0);
        cardToDrop.whereIam = Card.ROTATE_VISIBLE;
        // Actions.after waits for the move, tilt and scale to finish before finalRunnable advances
        // the turn.
        cardToDrop.addAction(Actions.sequence(  Actions.run(new IncrementZIndexRunnable(cardToDrop)),
                Actions.parallel( Actions.moveTo(cardToDrop.destinationX, cardToDrop.destinationY, duration, INTERPOLATION_OUT ), randomTilt(), scaleCardIn(isPlayer)),
                Actions.after(Actions.run(finalRunnable))));

    }

    private boolean checkSettebello(Array<Card> tmpCards, Card cardToDrop) {
        // Appending cardToDrop is relied on: moveCardsToPlayerDeck iterates the same array to move
        // the played card into the deck with its captures.
        tmpCards.add(cardToDrop);
        Iterator<Card> ite = tmpCards.iterator();
        // caso settebello (7 di denari)
        while (ite.hasNext()) {
            Card c = ite.next();
            if (c.rank == Rank.SEVEN && c.suit == Suit.DENARI){
                MyGdxGame.log("-->", "******* SETTEBELLO ********");
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the cards of com and com2 sideways as they are dealt, since both names contain "com";
     * player and player2 cards keep their rotation.
     */
    class ComRotationRunnable implements Runnable {
        Card card;
        Player player;

        ComRotationRunnable(Card card, Player player) {
            this.card = card;
            this.player = player;
        }

        @Override
        public void run() {
            if (player.getName().contains("com")) {
                card.setRotation(90);
            }
        }
    }

    /**
     * Stacks a dealt hand left to right: each card takes one more than the previous card's
     * z-index, so the first card gets 1. The human's cards are also marked ROTATE_VISIBLE. It
     * reads the hand by index when it runs.
     */
    class MyCardRunnable implements Runnable {

        int index;
        Player player;
        int size;

        public MyCardRunnable(int index, Player player, int size) {
            this.index = index;
            this.player = player;
            this.size = size;
        }

        @Override
        public void run() {

            int zIndex = 0;
            if (index > 0) {
                Card prevCard = player.handCards.get(index-1);
                zIndex = prevCard.getZIndex();
            }

            Card card = player.handCards.get(index);
            zIndex++;
            card.setZIndex(zIndex);
            if (player.getName().equals("player")) {
                card.whereIam = Card.ROTATE_VISIBLE;
            }
        }
    }

    /**
     * Calls changePlayer only for the tenth card (index 9) of the fourth seat dealt, which is the
     * last card animated, and then clears isPlayerCardMoving. It assumes four seats of ten cards.
     */
    class MyStartRunnable implements Runnable {

        int index;
        int counter;

        MyStartRunnable(int index, int counter) {
            this.index = index;
            this.counter = counter;
        }

        @Override
        public void run() {
            if (counter == 4 && index == 9) {
                changePlayer();
                MyGdxGame.log("GameTable44", "finish to deal cards to players");
                GameManager.getInstance().gameTable.isPlayerCardMoving = false;
            }

        }
    }
    
    /**
     * Turns a captured card upright and face up as it starts its slide toward the capturing card.
     */
    class MoveCardRunnable implements Runnable {

        Card card;

        MoveCardRunnable(Card card) {
            this.card = card;
        }
        
        @Override
        public void run() {
            card.setRotation(0);
            card.whereIam = Card.ROTATE_VISIBLE;
        }
    }

    /**
     * Uses the table's shared lastZindex, so each run places the card above everything raised
     * before.
     */
    class IncrementZIndexRunnable implements Runnable {

        Card card;

        IncrementZIndexRunnable(Card card) {
            this.card = card;
        }

        @Override
        public void run() {
            lastZindex++;
            card.setZIndex(lastZindex);
        }
    }

    private void prepareTableGame() {

        // The slots must exist before any card is laid on the table.
        createFreeCentralPosition();

        // load the external texture
        if (!Assets.instance.isDeckLoaded(MyGdxGame.preferences) || !Assets.instance.isPlusDeckLoaded(MyGdxGame.downloadInterface.getFilesDir().getPath(), MyGdxGame.preferences)) {
            Assets.instance.loadNewDeck(MyGdxGame.preferences, MyGdxGame.downloadInterface);
            Assets.instance.finishLoading();
        }

        // Example: a preferred deck "name" becomes "deck/name.atlas", while "plusdeck_name" stays
        // at the root as "plusdeck_name.atlas".
        boolean plusDeck = MyGdxGame.preferences.getPreferedDeck().contains("plusdeck_");
        String textureAtlasName = MyGdxGame.preferences.getPreferedDeck();
        if (!plusDeck) {
            textureAtlasName = "deck/"+textureAtlasName;
        }
        textureAtlasName = textureAtlasName +".atlas";

        dealer = new Dealer(textureAtlasName, plusDeck);
        dealer.playOffline();

        // add cards of the deck to the group
        Iterator<Card> ite = dealer.deck.iterator();
        while (ite.hasNext()) {
            Card c = ite.next();
            this.addActor(c);
            // After the loop, lastZindex is the last added card's z-index, so later raises draw
            // above the whole deck.
            this.lastZindex = c.getZIndex();
        }

        // creo i players
        player = new Player("player");
        // Each seat's layout is built for a full hand of ten.
        player.setCoordinates(this.createPlayerCoordinates(10));

        player2 = new PlayerCom("player2");
        player2.setCoordinates(this.createPlayer2Coordinates(10));

        com = new PlayerCom("com");
        com.setCoordinates(this.createComCoordinates(10));

        com2 = new PlayerCom("com2");
        com2.setCoordinates(this.createCom2Coordinates(10));

        // aggiungi i players al manager
        GameManager.getInstance().players.clear();
        GameManager.getInstance().players.add(player);
        // Only player and com are registered, and they hold each team's captured cards and scopa
        // points.
        GameManager.getInstance().players.add(com);
        GameManager.getInstance().cardsOnTheTable = this.centralDeck;
        GameManager.getInstance().gameTable = this;
        // The flag stays true until MyStartRunnable sees the last dealt card.
        GameManager.getInstance().gameTable.isPlayerCardMoving = true;

    }

    /**
     * Rotates who leads each deal. map.get(1) leads and is saved as the next lastStarted.
     * map.get(4) becomes currentPlayer, so the first changePlayer() after dealing moves on to
     * map.get(1). Example: lastStarted "player" gives com first, then player2, com2, player.
     * lastStarted must be one of the four seat names, otherwise map stays empty.
     */
    private void dealCards() {

        String lastStarted = MyGdxGame.preferences.getLastStarted();
        if ("com2".equals(lastStarted)) {
            map.put(1, player);
            map.put(2, com);
            map.put(3, player2);
            map.put(4, com2);
        }else if ("com".equals(lastStarted)) {
            map.put(1, player2);
            map.put(2, com2);
            map.put(3, player);
            map.put(4, com);
        }else if ("player2".equals(lastStarted)) {
            map.put(1, com2);
            map.put(2, player);
            map.put(3, com);
            map.put(4, player2);
        }else if ("player".equals(lastStarted)) {
            map.put(1, com);
            map.put(2, player2);
            map.put(3, com2);
            map.put(4, player);
        }

        currentPlayer = map.get(4);
        this.setPlayersCard(map);
        MyGdxGame.preferences.setLastStarted(map.get(1).getName());
    }

    private void setPlayersCard(ArrayMap<Integer, Player> map) {

        // All hands are drawn before any animation is queued, ten cards per seat in key order.
        for (Integer i : map.keys()) {
            Player p = map.get(i);
            p.setHandCards(dealer.getCards(10));
        }

        float startDelay = 0.0f;
        Player player;
        int counter = 0;
        for (Integer key : map.keys()) {
            // Each seat adds a third of delay and each card a third of duration, so cards fly out
            // one at a time. Example: seat 1's first card starts at delay/3 and its tenth at
            // delay/3 + 9·duration/3; seat 2's first starts at 2·delay/3 + 10·duration/3.
            startDelay += (delay / 3);
            player = map.get(key);
            counter++;
            for (int i = 0; i < player.handCards.size; i++) {

                Card card = player.handCards.get(i);

                card.addAction(Actions.sequence(Actions.delay(startDelay),
                        Actions.run(new ComRotationRunnable(card, player)),
                        Actions.parallel( Actions.moveTo(card.destinationX, card.destinationY, duration, INTERPOLATION_OUT), scaleCardOut(player.getName().equals("player") ? true:false)   ),
                        Actions.after(Actions.run(new MyCardRunnable(i, player, player.handCards.size))),
                        Actions.after(Actions.run(new MyStartRunnable(i, counter)))
                        ));

                startDelay += duration / 3;
            }
        }
    }

    @Override
    public void startGame() {

    }

    private void rearrangePlayerCards() {

        // The layout changes shape with hand size. Example: six cards put five on the top row and
        // one below, while five cards sit in one row at y = 70.
        if (player.handCards.size > 0) {
            ObjectMap<Integer, int[]> coordinates = this.createPlayerCoordinates(player.handCards.size);
            for (int i = 0; i < player.handCards.size; i++) {
                player.handCards.get(i).addAction(Actions.moveTo(coordinates.get(i)[0], coordinates.get(i)[1], duration, INTERPOLATION_IN));
            }
        }
    }

    /**
     * Crea il layout in base al numero delle carte del player
     */
    private ObjectMap<Integer, int[]> createPlayerCoordinates(int cardCount) {
        // Above five cards, the first five sit on a row at y = 150 from x = -10 in steps of 100,
        // and the rest start a second row at y = 70 from x = -10. Four or five cards form one row
        // at y = 70 from x = -10, and three or fewer start at x = 80. Example: ten cards give x =
        // -10, 90, 190, 290, 390 on both rows.
        ObjectMap<Integer, int[]> coordinates = new ObjectMap<Integer, int[]>();

        int x = -10;
        int y = 70;
        if (cardCount > 5) {
            y = 150;
            for (int i = 0; i < cardCount; i++) {
                coordinates.put(i, new int[] {x, y});
                if (i >= 4) {
                    if (i == 4) {
                        y = 70;
                        x = -10;
                        continue;
                    }else if (i <= 4) {
                        continue;
                    }
                }
                x += 100;
            }
        }else if (cardCount > 3) {
            for (int i = 0; i < cardCount; i++) {
                coordinates.put(i, new int[] {x, y});
                x += 100;
            }
        }else {
            x = 80;
            for (int i = 0; i < cardCount; i++) {
                coordinates.put(i, new int[] {x, y});
                x += 100;
            }
        }

        return coordinates;
    }

    private ObjectMap<Integer, int[]> createComCoordinates(int cardCount) {
        ObjectMap<Integer, int[]> coordinates = new ObjectMap<Integer, int[]>();

        int x = 450;
        int y = 580;
        // The spacing is 300 / cardCount, capped at 50, so cardCount must be above zero. Example:
        // ten cards step 30 down from y = 580 to 310; three cards use the capped step of 50.
        int increment = 300 / cardCount;

        if (increment > 50) {
            increment = 50;
        }

        for (int i = 0; i < cardCount; i++) {
            coordinates.put(i, new int[] {x, y});
            y -= increment;
        }

        return coordinates;
    }

    private ObjectMap<Integer, int[]> createCom2Coordinates(int cardCount) {
        ObjectMap<Integer, int[]> coordinates = new ObjectMap<Integer, int[]>();

        int x = -80;
        int y = 310;
        // Same spacing rule as createComCoordinates, but as a column at x = -80 rising from y =
        // 310; ten cards end at y = 580.
        int increment = 300 / cardCount;

        if (increment > 50) {
            increment = 50;
        }

        for (int i = 0; i < cardCount; i++) {
            coordinates.put(i, new int[] {x, y});
            y += increment;
        }

        return coordinates;
    }

    private ObjectMap<Integer, int[]> createPlayer2Coordinates(int cardCount) {
        ObjectMap<Integer, int[]> coordinates = new ObjectMap<Integer, int[]>();

        int x = 70;
        int y = 730;
        // Same spacing rule, laid out as a row at y = 730 starting from x = 70; ten cards end at x
        // = 340.
        int increment = 300 / cardCount;

        if (increment > 50) {
            increment = 50;
        }

        for (int i = 0; i < cardCount; i++) {
            coordinates.put(i, new int[] {x, y});
            x += increment;
        }

        return coordinates;
    }

    @Override
    protected void createFreeCentralPosition() {

        // The first six slots use columns 70, 170 and 270 on both rows; the last six, at 130, 230
        // and 330, sit between and beyond them. putCardToFreeCentralPosition takes slots in this
        // order, so the first grid fills first.
        this.freeCentralPosition = new Array<int[]>();

        // row 1
        this.freeCentralPosition.add(new int[]{70, 540});
        this.freeCentralPosition.add(new int[]{170, 540});

        // row 2
        this.freeCentralPosition.add(new int[]{70, 320});
        this.freeCentralPosition.add(new int[]{170, 320});

        this.freeCentralPosition.add(new int[]{270, 540});
        this.freeCentralPosition.add(new int[]{270, 320});

        // row 1
        this.freeCentralPosition.add(new int[]{130, 540});
        this.freeCentralPosition.add(new int[]{230, 540});

        // row 2
        this.freeCentralPosition.add(new int[]{130, 320});
        this.freeCentralPosition.add(new int[]{230, 320});

        this.freeCentralPosition.add(new int[]{330, 540});
        this.freeCentralPosition.add(new int[]{330, 320});

    }

    @Override
    protected void refreshCentralCardsPosition() {

        // If any table card sits outside the first three columns, every table card is reassigned,
        // in order, to the first slots of a rebuilt list. centralDeck must hold no more than
        // twelve cards. Example: three table cards go to (70,540), (170,540) and (70,320).
        List<Integer> coordinateX = Arrays.asList(70, 170, 270);
        Iterator<Card> ite;
        boolean refreshFlag = false;
        ite = centralDeck.iterator();
        while (ite.hasNext()) {
            Card c = ite.next();
            if (!coordinateX.contains(c.destinationX)) {
                refreshFlag = true;
            }
        }

        if (refreshFlag) {
            this.createFreeCentralPosition();
            ite = centralDeck.iterator();
            int c = 0;
            while (ite.hasNext()) {
                Card card = ite.next();
                int cor[] = freeCentralPosition.get(c);
                card.destinationX = cor[0];
                card.destinationY = cor[1];
                card.addAction(Actions.moveTo(cor[0], cor[1], .7f, INTERPOLATION_IN));
                c++;
            }
        }

    }

}
