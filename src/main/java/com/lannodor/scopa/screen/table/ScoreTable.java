/*
 * Lays out a scene2d table of one hand's scores for the player and com, and opens card lists when
 * the info buttons are pressed. build() stores the players from GameManager.getInstance(), the
 * skin, the bundle and the mode flags. generate() then computes both hand scores, creates the
 * labels and buttons, fills each category, arranges the rows and attaches the listeners. Finally
 * build() centers the labels and returns the table. Running totals come from static fields of
 * GameScreen, while hand scores are recomputed here from each player's captured deck. The info
 * buttons call back into the ScreenDelegate, always with cards from the player's deck.
 */
package com.lannodor.scopa.screen.table;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.engine.CommonEngine;
import com.lannodor.scopa.game.GameManager;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.model.Player;
import com.lannodor.scopa.model.PlayerCom;
import com.lannodor.scopa.model.Rank;
import com.lannodor.scopa.model.Suit;
import com.lannodor.scopa.screen.FinalScoreScreen;
import com.lannodor.scopa.screen.GameScreen;
import com.altevik.common.util.Assets;

/**
 * Builds the end-of-hand score table comparing the player with com. It has one row per scoring
 * category, then partial and total rows that depend on the game mode.
 */
public class ScoreTable {

    private static final String TAG = "ScoreTable";

    private I18NBundle myBundle;
    private boolean soundEnabled;

    private Player player;
    private PlayerCom computer;

    /**
     * Receiver of the info buttons' requests to show a list of cards.
     */
    private ScreenDelegate delegate;
    private Skin skin;

    private Table scoreTable;

    /**
     * One style object shared by every label that createLabel makes; build() sets its font once.
     */
    private Label.LabelStyle defaultLabelStyle;

    // AVATARS

    private Image playerAvatar;
    private Image opponentAvatar;

    // TABLE

    private Label pCartePoints;
    private Label cCartePoints;

    private Label pPrimieraPoints;
    private Label cPrimieraPoints;

    private Label pSettebelloPoints;
    private Label cSettebelloPoints;

    private Label pDenariPoints;
    private Label cDenariPoints;

    private Label pScopePoints;
    private Label cScopePoints;

    private Button infoCarte;
    private Button infoDenari;
    private Button infoPrimiera;

    /**
     * Set by build(); when multiplayer is false, true replaces the partial row with extra padding
     * and keeps only the total row.
     */
    private boolean gameTypeSingle = false;

    /**
     * When true, the bottom row shows this hand's scores under the total heading instead of the
     * running totals.
     */
    private boolean multiplayer = false;

    private Label pTotal = null, cTotal = null;

    private Label playerPartial = null, cPartial = null;

    private FinalScoreScreen screen;

    public ScoreTable(FinalScoreScreen screen) {
        this.screen = screen;
    }

    public Skin getSkin() {
        return skin;
    }

    /**
     * Every label and button is created inside generate(), so the alignment calls after it depend
     * on that order. Calling build again makes a new table with new actors.
     */
    public Table build(Skin skin, I18NBundle myBundle, boolean soundEnabled, ScreenDelegate delegate, boolean multiplayer, boolean gameTypeSingle) {

        // The players are read from GameManager.getInstance() when build runs, not passed in.
        player = GameManager.getInstance().gameTable.player;
        computer = GameManager.getInstance().gameTable.com;
        this.delegate = delegate;
        this.skin = skin;
        this.myBundle = myBundle;
        this.soundEnabled = soundEnabled;
        this.multiplayer = multiplayer;
        this.gameTypeSingle = gameTypeSingle;

        defaultLabelStyle = new Label.LabelStyle();
        defaultLabelStyle.font = skin.getFont("25_font");

        generate();

        pTotal.setAlignment(Align.center);
        cTotal.setAlignment(Align.center);

        playerPartial.setAlignment(Align.center);
        cPartial.setAlignment(Align.center);

        // POINTS
        pCartePoints.setAlignment(Align.center);
        cCartePoints.setAlignment(Align.center);

        pPrimieraPoints.setAlignment(Align.center);
        cPrimieraPoints.setAlignment(Align.center);

        pSettebelloPoints.setAlignment(Align.center);
        cSettebelloPoints.setAlignment(Align.center);

        pDenariPoints.setAlignment(Align.center);
        cDenariPoints.setAlignment(Align.center);

        pScopePoints.setAlignment(Align.center);
        cScopePoints.setAlignment(Align.center);
        return scoreTable;
    }

    /**
     * Every label gets the same shared style object, with its fontColor set to the requested
     * color.
     */
    private Label createLabel(String text, Color color) {
        return new Label(text, getDefaultLabelStyle(color));
    }

    /**
     * Overwrites fontColor on the shared style and returns that same instance, not a copy.
     */
    private Label.LabelStyle getDefaultLabelStyle(Color fontColor) {
        defaultLabelStyle.fontColor = fontColor;
        return defaultLabelStyle;
    }

    private void generate() {

        // Hand scores are computed before any label exists, then written into the partial labels
        // further down.
        int userScore = getPlayerScore(player, computer);
        int comScore = getComScore(player, computer);

        createLabels();
        createButtons();

        assignCardsPoint();
        assignPrimieraPoint();
        assignSettebelloPoint();
        assignDenariPoint();
        assignScope();

        // Totals are the static running scores kept by GameScreen, not sums computed here.
        pTotal.setText("" + GameScreen.totalPlayerScore);
        cTotal.setText("" + GameScreen.totalComScore);

        playerPartial.setText("" + userScore);
        cPartial.setText("" + comScore);

        // Four columns: category name (155), info button (25), player points (85), com points
        // (85). Rows without an info button give the name a colspan of 2 and a width of 180, which
        // is 155 plus 25, so the point columns still line up.
        scoreTable = new Table(getSkin());
        scoreTable.top();
        scoreTable.setWidth(380);
        scoreTable.padTop(40).padRight(12).padLeft(12);


        // These leading rows hold only an empty two-column cell and act as top spacing.
        scoreTable.row().expandX().colspan(4);

        scoreTable.row().colspan(4);

        scoreTable.add("").colspan(2);

        scoreTable.row().padTop(10).colspan(4);
        scoreTable.add(createLabel(myBundle.get("cards"), Color.WHITE)).width(155).padLeft(5).colspan(1);
        scoreTable.add(infoCarte).height(25).width(25).colspan(1);
        scoreTable.add(pCartePoints).width(85).colspan(1);
        scoreTable.add(cCartePoints).width(85).colspan(1);

        scoreTable.row().padTop(10).colspan(4);
        scoreTable.add(createLabel(myBundle.get("primiera"), Color.WHITE)).width(155).padLeft(5).colspan(1);
        scoreTable.add(infoPrimiera).height(25).width(25).colspan(1);
        scoreTable.add(pPrimieraPoints).width(85).colspan(1);
        scoreTable.add(cPrimieraPoints).width(85).colspan(1);

        scoreTable.row().padTop(10).colspan(4);
        scoreTable.add(createLabel(myBundle.get("settebello"), Color.WHITE)).width(180).padLeft(5).colspan(2);
        scoreTable.add(pSettebelloPoints).width(85).colspan(1);
        scoreTable.add(cSettebelloPoints).width(85).colspan(1);

        scoreTable.row().padTop(10).colspan(4);
        scoreTable.add(createLabel(myBundle.get("denari"), Color.WHITE)).width(155).padLeft(5).padLeft(5).colspan(1);
        scoreTable.add(infoDenari).height(25).width(25).colspan(1);
        scoreTable.add(pDenariPoints).width(85).colspan(1);
        scoreTable.add(cDenariPoints).width(85).colspan(1);

        scoreTable.row().padTop(10).colspan(4);
        scoreTable.add(createLabel(myBundle.get("scope"), Color.WHITE)).width(180).padLeft(5).colspan(2);
        scoreTable.add(pScopePoints).width(85).colspan(1);
        scoreTable.add(cScopePoints).width(85).colspan(1);

        // Divider: a white drawable 1 pixel high, stretched across the full width.
        scoreTable.row().padTop(8).padLeft(5).colspan(4).height(1).growX();
        Image image = new Image(getSkin().getDrawable("white"));
        scoreTable.add(image);

        // Outside multiplayer the running totals are shown, preceded by the partial row unless
        // gameTypeSingle is set. In multiplayer only this hand's scores appear, labeled as total.
        if (!multiplayer) {
            if (!gameTypeSingle) {
                scoreTable.row().padTop(8).colspan(4);
                scoreTable.add(createLabel(myBundle.get("partial"), Color.WHITE)).width(180).padLeft(5).colspan(2);

                // Only the strictly higher hand score is highlighted; on a tie both stay white.
                if (userScore > comScore) {
                    playerPartial.setColor(Color.GOLDENROD);
                } else if (comScore > userScore) {
                    cPartial.setColor(Color.GOLDENROD);
                }


                scoreTable.add(playerPartial).width(85).colspan(1);
                scoreTable.add(cPartial).width(85).colspan(1);
            } else {
                scoreTable.row().padTop(15).colspan(4);
            }
            scoreTable.row().padTop(10).colspan(4);
            scoreTable.add(createLabel(myBundle.get("total"), Color.WHITE)).width(180).padLeft(5).colspan(2);

            // The leader in running totals is drawn orange at 1.3 scale; on a tie both are left
            // unchanged.
            if (GameScreen.totalPlayerScore > GameScreen.totalComScore) {
                pTotal.setColor(Color.ORANGE);
                pTotal.setFontScale(1.3f);
            } else if (GameScreen.totalComScore > GameScreen.totalPlayerScore) {
                cTotal.setColor(Color.ORANGE);
                cTotal.setFontScale(1.3f);
            }

            scoreTable.add(pTotal).width(85).colspan(1);
            scoreTable.add(cTotal).width(85).colspan(1);
        } else {
            // MULTIPLAYER
            scoreTable.row().padTop(8).colspan(4);
            scoreTable.add(createLabel(myBundle.get("total"), Color.WHITE)).width(180).padLeft(5).colspan(2);

            if (userScore > comScore) {
                playerPartial.setColor(Color.ORANGE);
            } else if (comScore > userScore) {
                cPartial.setColor(Color.ORANGE);
            }


            scoreTable.add(playerPartial).width(85).colspan(1);
            scoreTable.add(cPartial).width(85).colspan(1);
        }

        // Collects the player's sevens, sixes, aces and fives, in that order, once here; the
        // primiera listener shows this same array each time it fires.
        final Array<Card> cardsPrimiera = CommonEngine.findCardsByRank(Rank.SEVEN, player.deck);
        cardsPrimiera.addAll(CommonEngine.findCardsByRank(Rank.SIX, player.deck));
        cardsPrimiera.addAll(CommonEngine.findCardsByRank(Rank.ACE, player.deck));
        cardsPrimiera.addAll(CommonEngine.findCardsByRank(Rank.FIVE, player.deck));

        // CLICK LISTENERS

        infoCarte.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (soundEnabled) {
                    Assets.tic.play();
                }
                delegate.displayPlayerCardsDialog(player.deck);
            }
        });

        infoDenari.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (soundEnabled) {
                    Assets.tic.play();
                }
                // Shows only the player's DENARI cards, filtered again on every click.
                delegate.displayPlayerCardsDialog(CommonEngine.findCardsWithSameSuit(Suit.DENARI, player.deck));
            }
        });

        infoPrimiera.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (soundEnabled) {
                    Assets.tic.play();
                }
                delegate.displayPlayerCardsDialog(cardsPrimiera);
            }
        });

    }

    /**
     * Every value, partial and total label starts empty and white; the assign methods and
     * generate() set text and highlight colors afterwards.
     */
    private void createLabels() {

        // TABLE
        pCartePoints = createLabel("", Color.WHITE);
        cCartePoints = createLabel("", Color.WHITE);

        pPrimieraPoints = createLabel("", Color.WHITE);
        cPrimieraPoints = createLabel("", Color.WHITE);

        pSettebelloPoints = createLabel("", Color.WHITE);
        cSettebelloPoints = createLabel("", Color.WHITE);

        pDenariPoints = createLabel("", Color.WHITE);
        cDenariPoints = createLabel("", Color.WHITE);

        pScopePoints = createLabel("", Color.WHITE);
        cScopePoints = createLabel("", Color.WHITE);

        pTotal = createLabel("", Color.WHITE);
        cTotal = createLabel("", Color.WHITE);

        playerPartial = createLabel("", Color.WHITE);
        cPartial = createLabel("", Color.WHITE);
    }

    /**
     * All three use the skin's info style; their listeners are attached later in generate().
     */
    private void createButtons() {
        infoCarte = new Button(getSkin(), "info");
        infoPrimiera = new Button(getSkin(), "info");
        infoDenari = new Button(getSkin(), "info");
    }

    /**
     * Shows each side's scopa count and highlights the higher one; equal counts, zero included,
     * leave both white.
     */
    private void assignScope() {
        pScopePoints.setText("" + player.getScopa());
        cScopePoints.setText("" + computer.getScopa());

        if (player.getScopa() > computer.getScopa()) {
            pScopePoints.setColor(Color.GOLDENROD);
        } else if (computer.getScopa() > player.getScopa()) {
            cScopePoints.setColor(Color.GOLDENROD);
        }
    }

    /**
     * The player is checked first, and if the player scores 1 the com side is set to - without
     * being checked. When neither returns 1, both sides show - in white.
     */
    private void assignDenariPoint() {
        if (player.denariPoint() == 1) {
            pDenariPoints.setText("1");
            pDenariPoints.setColor(Color.GOLDENROD);
            cDenariPoints.setText("-");
            cDenariPoints.setColor(Color.WHITE);
        } else if (computer.denariPoint() == 1) {
            pDenariPoints.setText("-");
            pDenariPoints.setColor(Color.WHITE);
            cDenariPoints.setText("1");
            cDenariPoints.setColor(Color.GOLDENROD);
        } else {
            pDenariPoints.setText("-");
            pDenariPoints.setColor(Color.WHITE);
            cDenariPoints.setText("-");
            cDenariPoints.setColor(Color.WHITE);
        }
    }

    /**
     * Only the player side is tested: whenever player.settebelloPoint() is not 1, the point is
     * shown for com.
     */
    private void assignSettebelloPoint() {
        if (player.settebelloPoint() == 1) {
            pSettebelloPoints.setText("1");
            pSettebelloPoints.setColor(Color.GOLDENROD);
            cSettebelloPoints.setText("-");
            cSettebelloPoints.setColor(Color.WHITE);
        } else {
            pSettebelloPoints.setText("-");
            pSettebelloPoints.setColor(Color.WHITE);
            cSettebelloPoints.setText("1");
            cSettebelloPoints.setColor(Color.GOLDENROD);
        }
    }

    /**
     * Compares the two primiera values from CommonEngine, and the higher one gets the point. Equal
     * values, such as 78 and 78, show - on both sides, matching getPlayerScore and getComScore,
     * which also award it only on a strict win.
     */
    private void assignPrimieraPoint() {

        int user = CommonEngine.primieraPoint(player.deck);
        int com = CommonEngine.primieraPoint(computer.deck);

        MyGdxGame.log(TAG, "PRIMIERA: user = " + user + " , com= " + com);

        if (user > com) {
            pPrimieraPoints.setText("1");
            pPrimieraPoints.setColor(Color.GOLDENROD);
            cPrimieraPoints.setText("-");
            cPrimieraPoints.setColor(Color.WHITE);
        } else if (com > user) {
            pPrimieraPoints.setText("-");
            pPrimieraPoints.setColor(Color.WHITE);
            cPrimieraPoints.setText("1");
            cPrimieraPoints.setColor(Color.GOLDENROD);
        } else {
            pPrimieraPoints.setText("-");
            pPrimieraPoints.setColor(Color.WHITE);
            cPrimieraPoints.setText("-");
            cPrimieraPoints.setColor(Color.WHITE);
        }
    }

    /**
     * Each side is tested on its own for more than 20 cards, so with 20 each neither gets the
     * point. The - branches keep the white color set in createLabel.
     */
    private void assignCardsPoint() {
        if (player.deck.size > 20) {
            pCartePoints.setText("1");
            pCartePoints.setColor(Color.GOLDENROD);
        } else {
            pCartePoints.setText("-");
        }
        if (computer.deck.size > 20) {
            cCartePoints.setText("1");
            cCartePoints.setColor(Color.GOLDENROD);
        } else {
            cCartePoints.setText("-");
        }
    }

    /**
     * Sums the player's card, denari and settebello points from Player, the primiera point (1 only
     * when strictly higher than com's) and the scopa count. Example: 1 + 0 + 1 + 1 + 2 scope = 5.
     */
    private int getPlayerScore(Player player, PlayerCom com) {

        int score = 0;

        score += player.cartePoint();
        score += player.denariPoint();
        score += player.settebelloPoint();
        int primiera = CommonEngine.primieraPoint(player.deck) > CommonEngine.primieraPoint(com.deck) ? 1 : 0;
        score += primiera;
        score += player.getScopa();

        MyGdxGame.log(TAG, "PLAYER SCORE: " + score);
        return score;
    }

    /**
     * Mirror of getPlayerScore for com, with primiera compared in the opposite direction, so a tie
     * gives the point to neither side.
     */
    private int getComScore(Player player, PlayerCom com) {

        int score = 0;

        score += com.cartePoint();
        score += com.denariPoint();
        score += com.settebelloPoint();
        int primiera = CommonEngine.primieraPoint(com.deck) > CommonEngine.primieraPoint(player.deck) ? 1 : 0;
        score += primiera;
        score += com.getScopa();

        MyGdxGame.log(TAG, "COMPUTER SCORE: " + score);
        return score;
    }
}
