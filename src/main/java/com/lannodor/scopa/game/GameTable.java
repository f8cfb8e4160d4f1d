/*
 * Runs one offline game of scopa against a computer player on a scene2d table. It builds the deck
 * and players, deals, turns each move into a capture or a card laid on the table, and drives the
 * turns through a state machine. Card moves are scene2d action sequences, and the turn moves on
 * only from runnables at the end of those sequences (the sixth dealt card, the fourth table card,
 * or finalRunnable), so state changes follow the animations. When the player has several possible
 * captures, addSelectedCardToTake collects table cards until their rank points match the played
 * card. checkGameStatus deals three new cards each when the current hand is empty and ends the
 * game after the last hand.
 */
package com.lannodor.scopa.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.engine.AIPlayerMinimax;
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

import java.util.Locale;

public class GameTable extends AbstractGameTable {

	private static final String TAG = "GameTable";

	/**
	 * Card the player last played; addSelectedCardToTake compares the collected table cards
	 * against its rank points, so movePlayer must have set it first.
	 */
	private Card selected;
	/**
	 * Table cards picked so far while several captures are possible; created lazily and reset to
	 * null after a capture or when the sum overshoots.
	 */
	private Array<Card> cards;

	/**
	 * Set when a deal empties the dealer deck; once set and both hands are empty, checkGameStatus
	 * ends the game.
	 */
	private boolean lastHand = false;
	/**
	 * Whether the last move captured cards; finalRunnable reads it to decide whether the table
	 * cards are laid out again.
	 */
	private boolean taken;

	/**
	 * Hand slot of the card the computer played, copied from its position.
	 */
	private int comFreePos;
	private int playerFreePos;

	/**
	 * Cards still shown on the dealer pile: raised by one for each card created in
	 * prepareTableGame and lowered by one for each card dealt to the table or to a hand.
	 */
	private int dealerDeckCounter = 0;


	private Interpolation INTERPOLATION_OUT = Interpolation.exp5Out;
	private Interpolation INTERPOLATION_IN = Interpolation.exp5In;


	private String languageName;
	private Locale locale;
	private I18NBundle myBundle;

	/**
	 * Picks the iOS variant of the computer's hand coordinates in createComCoordinates.
	 */
	private boolean onIos = Gdx.app.getType() == Application.ApplicationType.iOS;

	// State machine
	public StateMachine<GameTable, GameState> stateMachine = new DefaultStateMachine<GameTable, GameState>(this, GameState.START_GAME);


	/**
	 * Loads the message bundle for the locale reported by the platform, then builds the table.
	 * prepareTableGame must run before placeCentralDeckCard, because it fills centralDeck with the
	 * four cards that are then animated.
	 */
	public GameTable(GameScreen gameScreen) {
		super(gameScreen);

		// language
		FileHandle baseFileHandle = Gdx.files.internal("i18n/myBundle");
		languageName = MyGdxGame.utilInterface.getLocale();
		locale = new Locale(languageName);
		myBundle = I18NBundle.createBundle(baseFileHandle,locale);


		MyGdxGame.preferences.getGameType();
		prepareTableGame();

		placeCentralDeckCard();
	}


	@Override
	public void startGame() {
		// The side that plays first also receives its three cards first, the same order used in
		// checkGameStatus and in the deal animation.
		if (playerPlaysFirst()) {
			player.setHandCards(dealer.getCards(3));
			com.setHandCards(dealer.getCards(3));
		} else {
			com.setHandCards(dealer.getCards(3));
			player.setHandCards(dealer.getCards(3));
		}

		giveCardsToPlayerAndCom(player.handCards, com.handCards);
	}


	@Override
	public void moveCom() {

		// Returns early when the game has ended or new cards were just dealt; in the second case
		// the deal animation hands out the turn when its sixth card lands.
		if (checkGameStatus()) return;

		// Element 1 of the engine result is the chosen Combination; its key is the hand card to
		// play and getCards() the table cards it captures, which is empty when the card is only
		// laid down.
		Object[] move = new AIPlayerMinimax().move(com);

		Combination combination = (Combination) move[1];

		Array<Card> takenCards = combination.getCards();
		Card selectedCard = combination.key;

		comFreePos = (int) selectedCard.position;
		com.handCards.removeValue(selectedCard, false);
		selectedCard.whereIam = Card.ROTATE_VISIBLE;

		if (takenCards.size > 0) {

			taken = true;
			playerWasLastToTakeCards = false;

			// The computer's deck is updated now, before any animation, so the scoring data is
			// correct even while cards are still moving.
			com.deck.addAll(takenCards);
			com.deck.add(selectedCard);

			selectedCard.setZIndex(1000);
			selectedCard.whereIam = Card.ROTATE_VISIBLE;
			// Passes false so scopa points and messages go to the computer; the card flies to the
			// computer's deck corner.
			moveCardsToPlayerDeck(takenCards, 450, 760, selectedCard, false);

		} else {

			taken = false;
			// Placed before being added to centralDeck, so the free-slot search does not treat
			// this card's own old destination as occupied.
			putCardToFreeCentralPosition(selectedCard, false);
			centralDeck.add(selectedCard);
		}

	}

	@Override
	public void movePlayer(Card selectedCard) {

		selected = selectedCard;
		playerFreePos = (int) selectedCard.position;

		Array<Card> takenCards = new Array<>();

		player.handCards.removeValue(selectedCard, false);

		// A table card of equal value is taken before any sum combination is tried; when
		// takeSingleCard returns a card, combinations are never looked up.
		Card equal = takeSingleCard(selectedCard, centralDeck);

		if (equal != null) {

			takenCards.add(equal);

			taken = true;
			playerWasLastToTakeCards = true;

			player.deck.addAll(takenCards);
			player.deck.add(selectedCard);

			selectedCard.setZIndex(1000);

			moveCardsToPlayerDeck(takenCards, -10, -110, selectedCard, true);

			stateMachine.changeState(GameState.MOVE_PLAYER_CARD);
			return;

		}

		Array<Combination> combinations = findCombinations(selectedCard, centralDeck);

		// No equal card and no combination: the played card is laid on the table and the turn
		// ends.
		if (combinations.size == 0 && equal == null) {

			taken = false;

			putCardToFreeCentralPosition(selectedCard, true);
			centralDeck.add(selectedCard);

			stateMachine.changeState(GameState.MOVE_PLAYER_CARD);
			return;
		}


		// Exactly one combination is captured at once; with two or more, the player has to choose
		// by tapping table cards.
		if (combinations.size == 1) {

			Combination combination = combinations.peek();
			takenCards = combination.getCards();

			taken = true;
			playerWasLastToTakeCards = true;

			player.deck.addAll(takenCards);
			player.deck.add(selectedCard);

			selectedCard.setZIndex(1000);

			moveCardsToPlayerDeck(takenCards, -10, -110, selectedCard, true);

			stateMachine.changeState(GameState.MOVE_PLAYER_CARD);
			return;
		}



		if (combinations.size > 1) {
			MyGdxGame.log(TAG, "movePlayer() : combination.size > 1 ");

			// Enters WAIT_TAKING and starts the waiting animation on every card that belongs to
			// any combination; addSelectedCardToTake later finishes the move.
			stateMachine.changeState(GameState.WAIT_TAKING);
			displayWaitTakingMessage(combinations);

		}
	}

	/** Adds a central card chosen by the player while several combinations are possible. */
	public void addSelectedCardToTake(Card selectedCard) {

		// Each tap adds one table card and sums rank points over all chosen cards. Example: the
		// played card is worth 7; tapping a 3 gives 3 < 7 and keeps waiting, then tapping a 4
		// gives 7 and captures both. Had the second tap been a 5, the sum 8 would clear the
		// selection.
		if (cards == null) {
			cards = new Array<>();
		}

		// Taps on cards that are not on the table, or that were already chosen, are ignored.
		if (centralDeck.contains(selectedCard, false) && !cards.contains(selectedCard, false)) {

			// 1. somma delle cards
			// 2. peso add in ordine
			scaleSelectedOn(selectedCard);
			stopWiggle(selectedCard);
			selectedCard.resetAnimation();
			int sum = selectedCard.rank.getRankpoints();
			for (Card c : cards) {
				sum += c.rank.getRankpoints();
			}

			cards.add(selectedCard);

			if (sum == selected.rank.getRankpoints()) {

				stopWiggle(centralDeck);
				waitingForSelectCards = false;

				taken = true;
				playerWasLastToTakeCards = true;

				// The captured cards and the played card join the player's deck before they are
				// animated; moveCardsToPlayerDeck then takes them off centralDeck.
				player.deck.addAll(cards);
				player.deck.add(selected);

				selected.setZIndex(1000);

				moveCardsToPlayerDeck(cards, -10, -110, selected, true);
				cards = null;

				gameScreen.removeSelectCardsMessage();

				stateMachine.changeState(GameState.MOVE_PLAYER_CARD);

			} else if (sum < selected.rank.getRankpoints()) {

				stopWiggle(selected);

			} else if (sum > selected.rank.getRankpoints()) {

				// Overshooting drops the whole selection; every table card is scaled back and
				// wiggles again, so the player starts over.
				cards = null;
				restartWiggleToAllCentralDeckCards();
			}
		}
	}

	private void stopWiggle(Array<Card> arr) {
		for (Card card : arr) {
			stopWiggle(card);
			card.resetAnimation();
		}
	}

	/**
	 * Puts every table card back into the waiting state, including cards that belong to no
	 * combination.
	 */
	private void restartWiggleToAllCentralDeckCards() {
		for (Card card : centralDeck) {
			scaleSelectedOff(card);
			stopWiggle(card);
			card.resetAnimation();
			card.startWaitingAnimation();
		}
	}

	private void scaleSelectedOn(Card card) {
		card.addAction(scaleCardOut(true));
	}

	private void scaleSelectedOff(Card card) {
		card.addAction(scaleCardIn(true));
	}


	public boolean checkGameStatus() {

		// With lastHand set, the game ends only after both hands are empty.
		if (lastHand && com.handCards.size == 0 && player.handCards.size == 0) {
			stateMachine.changeState(GameState.END_GAME);
			return true;
		}

		boolean dealCards = false;

		// Only the hand of currentPlayer is checked; both players get three new cards at the same
		// time, in the same first-player order as startGame.
		if (currentPlayer.handCards.size == 0) {

			if (playerPlaysFirst()) {
				player.setHandCards(dealer.getCards(3));
				com.setHandCards(dealer.getCards(3));
			} else {
				com.setHandCards(dealer.getCards(3));
				player.setHandCards(dealer.getCards(3));
			}

			dealCards = true;

			// Checked after dealing, so the deal that empties the dealer deck is marked as the
			// last hand.
			if (dealer.deck.size == 0) {
                lastHand = true;
			}

			giveCardsToPlayerAndCom(player.handCards, com.handCards);
		}

		// True only when cards were dealt in this call; the END_GAME case has already returned
		// true.
		return dealCards;
	}


	@Override
	public void endGame() {

		// Runs on the next act of the table and finishes at once by returning true; it schedules
		// the interstitial after one second and the final score screen after a second delay.
		Action endAction = new Action() {
			@Override
			public boolean act(float delta) {
				gameScreen.setTableStatus("");
				GameTable.this.addAction(Actions.sequence(
						Actions.delay(1f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								MyGdxGame.playGameService.displayInterstitial();
							}
						}),
						Actions.delay(1f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								final FinalScoreScreen screen = new FinalScoreScreen(((MyGdxGame) gameScreen.getGame()));
								((MyGdxGame) gameScreen.getGame()).setScreen(screen);
							}
						}))
				);
				return true;
			}
		};

		// swap player to play (first time)
		MyGdxGame.preferences.setHaveToPullBeforePlayer(!MyGdxGame.preferences.haveToPullBeforePlayer());

		// assign extra card to latest taker
		if (centralDeck.size > 0) {
			// Cards still on the table go to whoever captured last, both in the deck data and in
			// the animation toward that side's deck.
			if (playerWasLastToTakeCards) {
				player.deck.addAll(centralDeck);
				for (final Card card : centralDeck) {
					card.addAction(
							Actions.sequence(
									Actions.delay(delay / 3),
									Actions.moveTo(-10, -120, duration, INTERPOLATION_IN),
									Actions.after(Actions.run(new EndToDeckRunnable(card)))

							)
					);
				}
			} else {
				com.deck.addAll(centralDeck);
				for (final Card card : centralDeck) {
					card.addAction(
							Actions.sequence(
									Actions.delay(delay / 3),
									Actions.moveTo(-10, 780, duration, INTERPOLATION_IN),
									Actions.after(Actions.run(new EndToDeckRunnable(card)))
							)
					);
				}

			}
		}
        addAction(endAction);
	}

	@Override
	public boolean handleMessage(Telegram msg) {
		MyGdxGame.log("GameTable", "----> handleMessage");
		// Forwards each telegram to the state machine, which passes it to its current state.
		return stateMachine.handleMessage(msg);
	}


	private void displayWaitTakingMessage(Array<Combination> combinations) {
		waitingForSelectCards = true;

		for (Combination combination : combinations) {
			Array<Card> cards = combination.getCards();
			for (Card c : cards) {
				c.startWaitingAnimation();
			}
		}

		gameScreen.displaySelectCardsMessage();
    }

    /**
     * Deals the new hands in play order. Each card's move lasts 0.2 seconds longer than the one
     * before, so they land one after another. The running count current is passed to each card's
     * end runnable; the turn is handed out only when it reaches 6.
     */
    private void giveCardsToPlayerAndCom(final Array<Card> playerDeck, final Array<Card> comDeck) {

        // Taps wait for the deal: the sixth card hands out the turn, and WAIT clears this again.
        isPlayerCardMoving = true;
        float _duration = delay / 2;
        int current = 0;
        Array<Player> players = new Array<Player>();
        if (playerPlaysFirst()) {
            players.add(player);
            players.add(com);
        } else {
            players.add(com);
            players.add(player);
        }
        for (final Player player : players) {
            // The deal sound plays once per player, not once per card.
            if (MyGdxGame.preferences.isSoundEnabled())
                Assets.deal.play();

            for (final Card card : player.handCards) {
                current++;
                card.setZIndex(1000);
                card.addAction(
                        Actions.sequence(
                                Actions.delay(delay / 4),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The player's cards are shown face up and animated; the
                                        // computer's cards only change their location marker.
                                        if (player.getName().contains("player")) {
                                            card.whereIam = Card.HAND_PLAYER;
                                            card.startAnimation();
                                        } else {
                                            card.whereIam = Card.HAND_COM;
                                        }
                                    }
                                }),
                                Actions.after(
                                        Actions.parallel(
                                                Actions.moveTo(card.destinationX, card.destinationY, _duration, INTERPOLATION_OUT),
                                                scaleCardOut(player.getName().contains("player"))
                                        )
                                ),
                                Actions.delay(0),
                                Actions.run(new MyMovePlayerRunnable(current, player))
                        )
                );
                _duration += 0.2f;
                dealerDeckCounter--;
                updateDealerDeckCounterButton();
            }
        }
    }

    class MyMovePlayerRunnable implements Runnable {

        int current;
        Player player;

        public MyMovePlayerRunnable(int current, Player p) {
			this.current = current;
			this.player = p;
        }

        @Override
        public void run() {
			// Fires only for the sixth card dealt, which belongs to the side dealt second. If that
			// is the computer, the player moves first, so the table waits for a tap with the turn
			// timer on; otherwise the computer moves first.
			if (current == 6) {
                if (player.getName().contains("com")) {
                	stateMachine.changeState(GameState.WAIT);
					turnTimerFlag = true;
				} else {
                    turnTimerFlag = false;
                    stateMachine.changeState(GameState.MOVE_COM_CARD);
				}
            }
        }
    }

	protected boolean playerPlaysFirst() {
		return MyGdxGame.preferences.haveToPullBeforePlayer();
	}


    private void placeCentralDeckCard() {

        // Each of the four starting table cards flies to the free central position with the same
        // index, and its end runnable makes it visible.
        for (int i = 0; i < centralDeck.size; i++) {
            float _duration = delay / 4;

            final Card card = centralDeck.get(i);
            card.destinationX = freeCentralPosition.get(i)[0];
            card.destinationY = freeCentralPosition.get(i)[1];


            centralDeck.get(i).addAction(
                    Actions.sequence(
                            Actions.delay(delay),
                            Actions.parallel(
                                    Actions.moveTo(freeCentralPosition.get(i)[0], freeCentralPosition.get(i)[1], _duration, INTERPOLATION_OUT),
                                    randomTilt()
                            ),
                            Actions.after(
                                    Actions.run(new MyRunnable(i, centralDeck.get(i)))
                            )
                    )
            );

            // Lowered once for each table card, so the pile counter drops as cards leave it.
            dealerDeckCounter--;
            updateDealerDeckCounterButton();
        }

        if (MyGdxGame.preferences.isSoundEnabled()) {
            Assets.deal.play();
        }
    }

    class MyRunnable implements Runnable {

        int current;
        Card card;
        public MyRunnable(int current, Card c) {
            this.current = current;
            this.card = c;
        }

        @Override
        public void run() {
            card.startAnimation();
			card.whereIam = Card.ROTATE_VISIBLE;
            // The card at index 3 is the last of the four starting table cards; its arrival moves
            // the machine to START_GAME.
            if (current == 3) {
                stateMachine.changeState(GameState.START_GAME);
            }

        }
    }


    /**
     * Maps a hand slot index to the {x, y} of the player's hand card in that slot.
     */
    private ObjectMap<Integer, int[]> createPlayerCoordinates() {
		ObjectMap<Integer, int[]> m = new ObjectMap<>();
		m.put(0, new int[]{30, 75});
		m.put(1, new int[]{170, 75});
        m.put(2, new int[]{310, 75});
        return m;
	}

	/**
	 * Same mapping for the computer's hand; on iOS the first two slots are placed further right.
	 */
	private ObjectMap<Integer, int[]> createComCoordinates() {
		ObjectMap<Integer, int[]> m = new ObjectMap<>();
		if (onIos ) {
			m.put(0, new int[]{65, 700});
			m.put(1, new int[]{190, 700});
            m.put(2, new int[]{310, 700});
		} else {
			m.put(0, new int[]{50, 700});
			m.put(1, new int[]{175, 700});
            m.put(2, new int[]{295, 700});
		}
		return m;
	}

	/**
	 * The player parameter hides the field, so the code uses this.player for the Player object.
	 * The taken cards first gather just below the first taken card, pause, then fly to
	 * (destinationX, destinationY); finalRunnable runs after delay + duration.
	 */
	private void moveCardsToPlayerDeck(final Array<Card> takenCards, float destinationX, float destinationY, final Card selectedCard, boolean player) {

		float targetX = takenCards.first().getX();
		float targetY = takenCards.first().getY();

		// checkSettebello appends selectedCard to takenCards, so the animation loop below also
		// moves the played card, and the c.equals(selectedCard) branches apply to it.
		boolean settebello = checkSettebello(takenCards, selectedCard);
		boolean scopa = false;

		for (Card card : takenCards) {
			scaleSelectedOff(card);
			stopWiggle(card);
			card.resetAnimation();
			if (centralDeck.contains(card, false)) {
				centralDeck.removeValue(card, false);
			}
		}

		// Clearing the table counts as scopa, except on the very last move, when both hands and
		// the dealer deck are empty.
		if (centralDeck.size == 0) {
            if (this.player.handCards.size == 0 && com.handCards.size == 0 && dealer.deck.size == 0) {
                MyGdxGame.log(TAG, "Last hand, not possible to assign scopa point!");
            } else {
                scopa = true;
                MyGdxGame.log("-->","******* SCOPA ********");
            }
		}

		// A settebello alone shows only its message; each case that includes scopa also adds one
		// scopa point to the side that captured.
		if (settebello && !scopa ) {
			gameScreen.displaySettebelloMessage(player);
        } else if (!settebello && scopa) {
            gameScreen.displayScopaMessage(player);
            if (player) this.player.addScopaPoint(); else com.addScopaPoint();
		} else if (settebello && scopa) {
            gameScreen.displayScopaSettebelloMessage(player);
            if (player) this.player.addScopaPoint(); else com.addScopaPoint();
		}

		for (final Card c : takenCards) {
			c.addAction(
					Actions.sequence(
                            Actions.delay(delay / 1.8f),
							Actions.parallel(
                                    Actions.run(new MoveCardRunnable(c)),
                                    Actions.moveTo(targetX, targetY - 20, duration, INTERPOLATION_OUT),
                                    randomTilt(),
                                    c.equals(selectedCard) ? scaleCardIn(player) : Actions.delay(0),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (c.equals(selectedCard)) dealSound();
                                        }
                                    })
                            ),
                            Actions.delay(delay / 2),
                            Actions.moveTo(destinationX, destinationY, duration, INTERPOLATION_IN),
                            Actions.after(Actions.run(new EndToDeckRunnable(c)))
					)
            );
        }

        addAction(
                Actions.sequence(
                    Actions.delay(delay + duration),
                    Actions.run(finalRunnable)
                )
        );
    }

    /**
     * Shared end step for every move, whether a capture or a card laid down. After a capture with
     * more than four cards left on the table, they are laid out again; then the turn passes to the
     * side that did not just move.
     */
    Runnable finalRunnable = new Runnable() {
        @Override
        public void run() {
            if (taken & centralDeck.size > 4) {
                refreshCentralCardsPosition();
            }
            if (currentPlayer == player) {
                turnTimerFlag = false;
                stateMachine.changeState(GameState.MOVE_COM_CARD);
            } else {
                stateMachine.changeState(GameState.WAIT);
                turnTimerFlag = true;
            }
        }
    };

    /**
     * Looks for the seven of denari among the captured cards and the played card; the added
     * selectedCard stays in the caller's array.
     */
    private boolean checkSettebello(Array<Card> takenCards, Card selectedCard) {
		takenCards.add(selectedCard);
		for (Card card: takenCards) {
			if (card.rank == Rank.SEVEN && card.suit == Suit.DENARI) {
				MyGdxGame.log("-->","******* SETTEBELLO ********");
				return true;
			}
		}
		return false;
	}

	private void prepareTableGame() {

		createFreeCentralPosition();

        // Loads the chosen deck when it is not loaded yet or, if a download folder exists, when
        // the plus deck in it is not loaded; finishLoading waits for the load before the dealer
        // uses the atlas.
        if (!Assets.instance.isDeckLoaded(MyGdxGame.preferences)
                || (MyGdxGame.downloadInterface.getFilesDir() != null && !Assets.instance.isPlusDeckLoaded(MyGdxGame.downloadInterface.getFilesDir().getPath(), MyGdxGame.preferences))) {

            Assets.instance.loadNewDeck(MyGdxGame.preferences, MyGdxGame.downloadInterface);
            Assets.instance.finishLoading();
        }

        // Decks whose name contains plusdeck_ are used by name, all others under deck/; in both
        // cases .atlas is appended.
        boolean plusDeck = MyGdxGame.preferences.getPreferedDeck().contains("plusdeck_");

        dealer = new Dealer((plusDeck ? MyGdxGame.preferences.getPreferedDeck() : "deck/" + MyGdxGame.preferences.getPreferedDeck()) + ".atlas", plusDeck);
        dealer.playOffline();

		// card creation
		for (Card card: dealer.deck) {
			// Each card is added to the table and slides to the dealer pile, and the pile counter
			// goes up by one.
			addActor(card);
			card.addAction(
					Actions.sequence(
							Actions.delay(delay / 2),
							Actions.moveTo(380, 400, duration, INTERPOLATION_OUT)
					)
			);

			dealerDeckCounter++;
			updateDealerDeckCounterButton();
		}

		gameScreen.getDealerDeckCounterButton().setText(""+getDealerDeckCounter());
		gameScreen.displayDealerCounter();
		// The first four dealer cards become the starting table cards that placeCentralDeckCard
		// animates.
		centralDeck.addAll(dealer.getCards(4));

		player = new Player("player");
		player.setCoordinates(createPlayerCoordinates());
		com = new PlayerCom("com");
		com.setCoordinates(createComCoordinates());

		// Registers both players and the live central deck with GameManager, which shares the
		// array and does not copy it. The players of an earlier game are dropped.
		GameManager.getInstance().players.clear();
		GameManager.getInstance().players.add(player);
		GameManager.getInstance().players.add(com);
		GameManager.getInstance().cardsOnTheTable = centralDeck;
		GameManager.getInstance().gameTable = this;

	}


	private void putCardToFreeCentralPosition(final Card card, boolean isPlayer) {

		// Takes the first central position that no table card already has as its destination. If
		// every position is occupied, the card keeps the destination it already had.
		for(int[] coords: freeCentralPosition) {

			boolean desPosTaken = false;
			for (int i = 0; i < centralDeck.size; i++) {
				Card c = centralDeck.get(i);
				if (c.destinationX == coords[0] && c.destinationY == coords[1]) {
					desPosTaken = true;
					break;
				}
			}

			if (!desPosTaken) {
				card.destinationX = coords[0];
				card.destinationY = coords[1];
				MyGdxGame.log("putCardToFreeCentralPosition", " x = " + coords[0] + ", y = " + coords[1]);
				break;
			}
		}

		card.setZIndex(1000);
		card.whereIam = Card.ROTATE_VISIBLE;
		card.addAction(
				Actions.sequence(
						Actions.parallel(
								Actions.moveTo(card.destinationX, card.destinationY, delay / 3, INTERPOLATION_OUT),
								randomTilt(),

								scaleCardIn(isPlayer),

								Actions.run(new Runnable() {
									@Override
									public void run() {
										dealSound();
									}
								})
						),
						Actions.after(Actions.run(finalRunnable))
				)
		);
	}

	private int getDealerDeckCounter() {
		return dealerDeckCounter;
	}

	private void updateDealerDeckCounterButton() {
		// At zero the counter button is faded out instead of showing 0.
		if (getDealerDeckCounter() == 0) {
			gameScreen.getDealerDeckCounterButton().addAction(Actions.alpha(0));
		} else {
			gameScreen.getDealerDeckCounterButton().setText(""+getDealerDeckCounter());
		}
	}

	/**
	 * Logs the hand, the table, the played card and the captured cards for one move.
	 */
	private void debugPulling(Player player, Card selectedCard, Array<Card> takenCards) {
		MyGdxGame.log("Game Engine", "----------- DEBUG START -------------");
		MyGdxGame.log("Game Engine", "hand cards= " + player.handCards);
		MyGdxGame.log("Game Engine", "central deck= " + centralDeck);
		MyGdxGame.log("Game Engine", "pulled= " + selectedCard);
		MyGdxGame.log("Game Engine", "taking= " + takenCards);
		MyGdxGame.log("Game Engine", "----------- DEBUG END----------------");
	}
}
