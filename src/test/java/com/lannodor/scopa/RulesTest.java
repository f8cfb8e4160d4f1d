/*
 * Checks which cards the two move pickers, AIPlayerMinimax and GameEngine, choose to play and
 * take, and the scoring helpers in CommonEngine and Player. Each test builds a computer hand with
 * hand() and a table of cards, then asks aiMove, aiTakes or engineTakes for the result. Results
 * are compared as text from names(), such as "[7-SPADE]", where the number is the rank's points.
 * Both pickers read shared singletons, so each helper sets GameManager or GameEngine before it
 * asks for a move.
 */
package com.lannodor.scopa;

import static com.lannodor.scopa.model.Rank.*;
import static com.lannodor.scopa.model.Suit.*;
import static org.junit.Assert.assertEquals;

import com.altevik.common.api.PreferencesInt;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.engine.AIPlayerMinimax;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.engine.GameEngine;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Combination;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game rests on, run where the launcher has set the app's services. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void launch() {
        // Launching first gives the tests the app's services, such as the MyGdxGame.preferences
        // that the level test writes to.
        GameHarness.launch();
        // Players left in the GameManager singleton by an earlier test would otherwise change what
        // the AI counts as seen.
        GameManager.getInstance().players.clear();
    }

    @Test
    public void anEqualCardIsTakenBeforeAnySum() {
        // The seven on the table equals the seven in hand, so it wins over the pair 3 + 4 that
        // also sums to seven, and both pickers agree.
        assertEquals("[7-SPADE]", aiTakes(hand(c(SEVEN, COPPE)), c(THREE, BASTONI), c(FOUR, SPADE), c(SEVEN, SPADE)));
        assertEquals("[7-SPADE]", engineTakes(hand(c(SEVEN, COPPE)), c(THREE, BASTONI), c(FOUR, SPADE), c(SEVEN, SPADE)));
        // With no single seven on the table, the pair that sums to seven is taken instead.
        assertEquals("[3-BASTONI, 4-SPADE]", aiTakes(hand(c(SEVEN, COPPE)), c(THREE, BASTONI), c(FOUR, SPADE)));
        Array<Card> table = Array.with(c(SEVEN, SPADE), c(SEVEN, DENARI));
        // Of two equal sevens, the DENARI one at index 1 is chosen, not the first in the table.
        assertEquals(table.get(1), CommonEngine.findCardByRankPreferringDenari(SEVEN, table));
    }

    @Test
    public void theSecondSumSearchReturnsTheSumsItFinds() {
        // For a seven over [3, 4], the first combination found is the pair 3 + 4.
        Array<Combination> sums = CommonEngine.findCardsByRankSum2(SEVEN, Array.with(c(THREE, BASTONI), c(FOUR, SPADE)));
        assertEquals("[3-BASTONI, 4-SPADE]", names(sums.first().getCards()));
    }

    @Test
    public void theComputerGoesForTheSettebelloAndPlaysItsDenari() {
        Card[] table = {c(SEVEN, DENARI), c(DEUCE, COPPE)};
        PlayerCom com = hand(c(DEUCE, BASTONI), c(SEVEN, SPADE));
        // Both the deuce and the seven could take something, but the seven is played to take the
        // 7-DENARI.
        assertEquals("7-SPADE [7-DENARI]", aiMove(com, table));
        assertEquals("[7-DENARI]", engineTakes(com, table));
        // getPulled is the card the engine played from the hand.
        assertEquals(SEVEN, com.getPulled().rank);

        com = hand(c(FIVE, COPPE), c(FIVE, DENARI));
        // Either five takes the 5-SPADE; the DENARI five is the one played.
        assertEquals("5-DENARI [5-SPADE]", aiMove(com, c(FIVE, SPADE)));
        // The cards taken are not checked here, only the suit of the card played.
        engineTakes(com, c(FIVE, SPADE));
        assertEquals(DENARI, com.getPulled().suit);
    }

    @Test
    public void theComputerPlaysAtTheStoredLevel() {
        // hard sweeps the table with the five; easy weighs only the cards and takes the deuce
        MyGdxGame.preferences.setLevel(PreferencesInt.Level.HARD);
        assertEquals("5-BASTONI [2-COPPE, 3-SPADE]", aiMove(hand(c(FIVE, BASTONI), c(DEUCE, DENARI)), c(DEUCE, COPPE), c(THREE, SPADE)));
        MyGdxGame.preferences.setLevel(PreferencesInt.Level.EASY);
        assertEquals("2-DENARI [2-COPPE]", aiMove(hand(c(FIVE, BASTONI), c(DEUCE, DENARI)), c(DEUCE, COPPE), c(THREE, SPADE)));
    }

    @Test
    public void theComputerWeighsTheTableItsTakeLeaves() {
        // the three leaves 1 + 4 for a five nobody has seen; the four leaves 1 + 3, and every four is seen
        Player other = new Player("player");
        other.deck.add(c(FOUR, SPADE), c(FOUR, DENARI));
        // The AI sees the other player's captured fours only once that player is in GameManager's
        // list.
        GameManager.getInstance().players.add(other);
        assertEquals("4-BASTONI [4-COPPE]", aiMove(hand(c(THREE, BASTONI), c(FOUR, BASTONI)), c(ACE, COPPE), c(THREE, SPADE), c(FOUR, COPPE)));
    }

    @Test
    public void theEngineRanksATakeByTheChanceOfWhatItLeaves() {
        // the six leaves 3 + 7 = 10 and no ten is seen, so its take is IN_TABLE_PLUS_10 and outranks
        // the seven (leaving 9 beside the nine in hand) and the nine (leaving 7 beside two sevens)
        assertEquals("[6-COPPE]", engineTakes(hand(c(SEVEN, BASTONI), c(SIX, BASTONI), c(NINE, COPPE)), c(THREE, COPPE), c(SIX, COPPE), c(SEVEN, SPADE)));
    }

    @Test
    public void primieraSumsTheBestCardOfEachOfTheFourSuits() {
        // Each suit's best card is a seven, worth 21: 4 × 21 = 84.
        assertEquals(84, CommonEngine.primieraPoint(Array.with(c(SEVEN, DENARI), c(SEVEN, COPPE), c(SEVEN, SPADE), c(SEVEN, BASTONI))));
        // Per suit the best card counts: 7 over 5 in DENARI (21), 6 over ace in COPPE (18), deuce
        // in SPADE (12), ten in BASTONI (10).
        assertEquals(21 + 18 + 12 + 10, CommonEngine.primieraPoint(Array.with(c(FIVE, DENARI), c(SEVEN, DENARI),
                c(ACE, COPPE), c(SIX, COPPE), c(DEUCE, SPADE), c(TEN, BASTONI))));
        // With BASTONI missing, primiera is 0 rather than the sum of three suits.
        assertEquals(0, CommonEngine.primieraPoint(Array.with(c(SEVEN, DENARI), c(SEVEN, COPPE), c(SEVEN, SPADE))));
    }

    @Test
    public void playersPointsNeedMoreThanTwentyCardsAndFiveDenari() {
        Player player = new Player("player");
        for (Suit suit : new Suit[] {COPPE, SPADE, BASTONI}) {
            for (Rank rank : Rank.values()) {
                player.deck.add(c(rank, suit));
            }
        }
        // Three suits of every rank, cut to the first twenty cards and holding no DENARI: exactly
        // twenty earns no cards point.
        player.deck.truncate(20);
        assertEquals(0, player.cartePoint());
        player.deck.add(c(ACE, DENARI), c(DEUCE, DENARI), c(THREE, DENARI));
        player.deck.add(c(FOUR, DENARI), c(FIVE, DENARI));
        // Twenty-five cards now: more than twenty earns the point, but five DENARI are not yet
        // enough for the denari point.
        assertEquals(1, player.cartePoint());
        assertEquals(0, player.denariPoint());
        assertEquals(0, player.settebelloPoint());
        player.deck.add(c(SEVEN, DENARI));
        // The seventh of DENARI makes six DENARI, which earns the denari point and, being the
        // seven, the settebello too.
        assertEquals(1, player.denariPoint());
        assertEquals(1, player.settebelloPoint());
    }

    // ---- helpers ----

    private static Card c(Rank rank, Suit suit) {
        return new Card(rank, suit);
    }

    private static PlayerCom hand(Card... cards) {
        PlayerCom com = new PlayerCom("com");
        com.handCards = Array.with(cards);
        return com;
    }

    /** AIPlayerMinimax's move on this table: the card played and the cards it takes. */
    private static String aiMove(PlayerCom com, Card... table) {
        GameManager.getInstance().cardsOnTheTable = Array.with(table);
        // move returns an array whose element 1 is the chosen Combination; its key is the card
        // played from the hand.
        Combination move = (Combination) new AIPlayerMinimax().move(com)[1];
        return name(move.key) + " " + names(move.getCards());
    }

    private static String aiTakes(PlayerCom com, Card... table) {
        // Drops the played card and its space, leaving only the taken cards' list.
        return aiMove(com, table).replaceFirst("^\\S+ ", "");
    }

    private static String engineTakes(PlayerCom com, Card... table) {
        // The game is prepared afresh on each call, with a new human player, so earlier engine
        // state does not carry over.
        GameEngine.getInstance().prepareGame(new Player("player"), com, null);
        return names(GameEngine.getInstance().playCards(com, Array.with(table)));
    }

    private static String names(Array<Card> cards) {
        Array<String> names = new Array<>();
        for (Card card : cards) names.add(name(card));
        // libGDX Array.toString joins the items as "[a, b]", the form every expected string above
        // uses.
        return names.toString();
    }

    private static String name(Card card) {
        return card.rank.getRankpoints() + "-" + card.suit;
    }
}
