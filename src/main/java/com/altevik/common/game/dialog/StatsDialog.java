/*
 * Shows lifetime wins, defeats and balance from the screen's preferences as label pairs, with a
 * close icon at the top right. The values are read once, in create() during construction, so a
 * dialog that stays open or is reused keeps the numbers from when it was built. The labels use the
 * screen's popups skin and bundle.
 */
package com.altevik.common.game.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;

public class StatsDialog extends Dialog{

    AbstractScreen screen;
    PreferencesInt preferences;
    final String TAG = StatsDialog.class.getSimpleName();

    /**
     * create() reads the screen's preferences and bundle right away, so both must be available
     * before construction.
     */
    public StatsDialog(AbstractScreen screen) {
        super("", screen.getPopupsSkin(), "dialog_small");
        this.screen = screen;
        preferences = screen.getPreferences();
        create();
    }

    private Label createLabel(String text) {
        return new Label(text, getSkin(), "dialog_smaller");
    }

    private void create() {
        this.getBackground().setMinWidth(400);
        this.getBackground().setMinHeight(320);
        Image closeBtn = new Image(Assets.instance.popupsAtlas.findRegion("popup_x"));
        Label winsLbl = createLabel( screen.myBundle.get("wins"));
        // String concatenation converts each total to its text form.
        Label winsLblValue = createLabel( preferences.getTotalWinnings()+"");
        Label defeatsLbl = createLabel( screen.myBundle.get("loses"));
        Label defeatsLblValue = createLabel( preferences.getTotalDefeats()+"");
        Label totalsLbl = createLabel(screen.myBundle.get("balances"));
        Label totalsLblValue = createLabel(preferences.getTotalBalance()+"");

        Table table = getContentTable();
        table.pad(0);
        table.top();
        table.row().expandX().align(Align.right).colspan(2).padTop(20).padRight(20);
        table.add(closeBtn).height(25).width(25);

        Table statsTable = new Table(getSkin());
        // The order is top, left, bottom, right, which gives 20 units of padding on the sides
        // only.
        statsTable.pad(0,20,0,20);
        createRow(statsTable, winsLbl,winsLblValue);
        createRow(statsTable, defeatsLbl,defeatsLblValue);
        createRow(statsTable, totalsLbl,totalsLblValue);

        table.row().padTop(30).expandX();
        table.add(statsTable).center();

        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (preferences.isSoundEnabled())
                    Assets.instance.tic.play();
                // The tic sound plays first, and only when sound is enabled; the dialog then
                // leaves its stage immediately.
                remove();
                StatsDialog.this.hide();
            }
        });
    }

    /**
     * Puts a label and its value on one row. The label hugs the left with 20 units of space after
     * it, and the value expands across the spare width so it sits at the right edge. Each row also
     * gets 10 units of bottom padding.
     */
    private void createRow(Table table, Label label, Label value) {
        table.row().padBottom(10).colspan(2);
        table.add(label).left().spaceRight(20);
        table.add(value).right().expandX();
    }
}
