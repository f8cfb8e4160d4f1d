/*
 * Carries the state of a two-player card game as a serializable bean. The state covers player
 * names and display names, image URLs, deck strings, pulled cards, turn assignments, winners,
 * status strings, flags and a counter. Each getter and setter reads or replaces its field
 * directly, with no validation and no copying, so a caller holding a returned collection shares it
 * with this object. The type field tags an instance as initial or update data with the two
 * constants. A separate integer list can be attached through setData and read back through
 * getList.
 */
package com.altevik.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class GameData implements Serializable {

    /**
     * Fixing this value keeps serialized instances readable across builds. Changing it makes
     * previously serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 9047660288598921802L;

    /**
     * The two values stored in typeMessage, telling a receiver whether the payload sets up a game
     * or updates one in progress.
     */
    public static final int INIT_DATA = 1;
    public static final int UPDATE_DATA = 2;

    private String firstPlayerName;
    private String secondPlayerName;
    /**
     * Starts as an empty list sized for the two players. setPlayers can replace it with any
     * collection, including null.
     */
    Collection<String> players = new ArrayList<String>(2);

    private String deck;
    private String firstPulled;
    private String secondPulled;
    private String handWinner;

    private String cardForP1;
    private String cardForP2;
    private String nextStarterPlayer;
    private String nextPullPlayer;
    private String nextReaderPLayer;
    private int counter;
    private String player1DisplayName;
    private String player2DisplayName;
    private String gameCompleted;
    private String gameCanceled;
    private String p1ImageUrl;
    private String p2ImageUrl;
    private String lastHandWinner;
    private boolean gameInitialized;
    private String firstPlayerDeck;
    private String secondPlayerDeck;
    private boolean waitingInvitedPlayer;
    private int typeMessage; // INIT_DATA or UPDATE_DATA

    public GameData() {
    }

    public String getFirstPlayerName() {
        return firstPlayerName;
    }

    public void setFirstPlayerName(String firstPlayerName) {
        this.firstPlayerName = firstPlayerName;
    }

    public String getSecondPlayerName() {
        return secondPlayerName;
    }

    public void setSecondPlayerName(String secondPlayerName) {
        this.secondPlayerName = secondPlayerName;
    }

    /**
     * Uses a raw Collection and returns the live field, so elements of any type can be added
     * through it.
     */
    public Collection getPlayers() {
        return players;
    }

    /**
     * Serialization succeeds only if the collection assigned here, and its elements, are
     * themselves serializable.
     */
    public void setPlayers(Collection players) {
        this.players = players;
    }

    public String getDeck() {
        return deck;
    }

    public void setDeck(String deck) {
        this.deck = deck;
    }

    public String getFirstPulled() {
        return firstPulled;
    }

    public void setFirstPulled(String firstPulled) {
        this.firstPulled = firstPulled;
    }

    public String getSecondPulled() {
        return secondPulled;
    }

    public void setSecondPulled(String secondPulled) {
        this.secondPulled = secondPulled;
    }

    public String getHandWinner() {
        return handWinner;
    }

    public void setHandWinner(String handWinner) {
        this.handWinner = handWinner;
    }

    public String getCardForP1() {
        return cardForP1;
    }

    public void setCardForP1(String cardForP1) {
        this.cardForP1 = cardForP1;
    }

    public String getCardForP2() {
        return cardForP2;
    }

    public void setCardForP2(String cardForP2) {
        this.cardForP2 = cardForP2;
    }

    /**
     * Defaults to 0 until set.
     */
    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getPlayer1DisplayName() {
        return player1DisplayName;
    }

    public void setPlayer1DisplayName(String player1DisplayName) {
        this.player1DisplayName = player1DisplayName;
    }

    public String getPlayer2DisplayName() {
        return player2DisplayName;
    }

    public void setPlayer2DisplayName(String player2DisplayName) {
        this.player2DisplayName = player2DisplayName;
    }

    public String getNextReaderPLayer() {
        return nextReaderPLayer;
    }

    public void setNextReaderPLayer(String nextReaderPLayer) {
        this.nextReaderPLayer = nextReaderPLayer;
    }

    public String getNextPullPlayer() {
        return nextPullPlayer;
    }

    public void setNextPullPlayer(String nextPullPlayer) {
        this.nextPullPlayer = nextPullPlayer;
    }

    public String getNextStarterPlayer() {
        return nextStarterPlayer;
    }

    public void setNextStarterPlayer(String nextStarterPlayer) {
        this.nextStarterPlayer = nextStarterPlayer;
    }

    public String getGameCompleted() {
        return gameCompleted;
    }

    public void setGameCompleted(String gameCompleted) {
        this.gameCompleted = gameCompleted;
    }

    public String getGameCanceled() {
        return gameCanceled;
    }

    public void setGameCanceled(String gameCanceled) {
        this.gameCanceled = gameCanceled;
    }

    public String getP1ImageUrl() {
        return p1ImageUrl;
    }

    public void setP1ImageUrl(String p1ImageUrl) {
        this.p1ImageUrl = p1ImageUrl;
    }

    public String getP2ImageUrl() {
        return p2ImageUrl;
    }

    public void setP2ImageUrl(String p2ImageUrl) {
        this.p2ImageUrl = p2ImageUrl;
    }

    public String getLastHandWinner() {
        return lastHandWinner;
    }

    public void setLastHandWinner(String lastHandWinner) {
        this.lastHandWinner = lastHandWinner;
    }

    /**
     * Defaults to false, as does isWaitingInvitedPlayer.
     */
    public boolean isGameInitialized() {
        return gameInitialized;
    }

    public void setGameInitialized(boolean gameInitialized) {
        this.gameInitialized = gameInitialized;
    }

    public String getSecondPlayerDeck() {
        return secondPlayerDeck;
    }

    public void setSecondPlayerDeck(String secondPlayerDeck) {
        this.secondPlayerDeck = secondPlayerDeck;
    }

    public String getFirstPlayerDeck() {
        return firstPlayerDeck;
    }

    public void setFirstPlayerDeck(String firstPlayerDeck) {
        this.firstPlayerDeck = firstPlayerDeck;
    }


    public boolean isWaitingInvitedPlayer() {
        return waitingInvitedPlayer;
    }

    public void setWaitingInvitedPlayer(boolean waitingInvitedPlayer) {
        this.waitingInvitedPlayer = waitingInvitedPlayer;
    }

    /**
     * Defaults to 0, which matches neither INIT_DATA nor UPDATE_DATA until setTypeMessage is
     * called.
     */
    public int getTypeMessage() {
        return typeMessage;
    }

    public void setTypeMessage(int messageType) {
        this.typeMessage = messageType;
    }

    /**
     * Stays null until setData is called, and toString does not show it.
     */
    private ArrayList<Integer> mListInit;

    /**
     * Stores the caller's list itself, so later changes to that list are seen through getList.
     */
    public void setData(ArrayList<Integer> data) {
        mListInit = data;
    }

    public ArrayList<Integer> getList() {
        return mListInit;
    }

    /**
     * Shows only the twelve fields from firstPlayerName to nextReaderPLayer, each on its own line.
     * Display names, counter, flags, image URLs, winners, per-player decks, the type and the
     * integer list are left out.
     */
    @Override
    public String toString() {
        return "GameData{" +
                "\nfirstPlayerName='" + firstPlayerName + '\'' +
                ",\n secondPlayerName='" + secondPlayerName + '\'' +
                ",\n players=" + players +
                ",\n deck='" + deck + '\'' +
                ",\n firstPulled='" + firstPulled + '\'' +
                ",\n secondPulled='" + secondPulled + '\'' +
                ",\n handWinner='" + handWinner + '\'' +
                ",\n cardForP1='" + cardForP1 + '\'' +
                ",\n cardForP2='" + cardForP2 + '\'' +
                ",\n nextStarterPlayer='" + nextStarterPlayer + '\'' +
                ",\n nextPullPlayer='" + nextPullPlayer + '\'' +
                ",\n nextReaderPLayer='" + nextReaderPLayer + '\'' +
                "\n}";
    }
}
