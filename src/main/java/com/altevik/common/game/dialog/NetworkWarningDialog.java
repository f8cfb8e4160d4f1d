/*
 * Shows a localized network warning in gold text, with one close button beneath it. The
 * constructor loads its own bundle for the given language code and lays out the whole dialog, so a
 * caller only has to show it. Showing through show(AbstractScreen) is skipped when the public
 * enabled flag is false.
 */
package com.altevik.common.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.altevik.common.AbstractScreen;
import com.altevik.common.util.Assets;

import java.util.Locale;

public class NetworkWarningDialog extends Dialog {
    public boolean enabled;

    public NetworkWarningDialog(String selectLang, String title, Skin skin, String style) {
        super(title, skin, style);
        // selectLang becomes the Locale's language, and the bundle is loaded again from internal
        // files on every construction.
        I18NBundle myBundle = I18NBundle.createBundle(Gdx.files.internal("i18n/myBundle"), new Locale(selectLang));

        // These minimum sizes on the background drawable make the dialog at least 400 by 320.
        this.getBackground().setMinWidth(400);
        this.getBackground().setMinHeight(320);

        Label network = new Label(myBundle.get("network_warning"), Assets.instance.popupsSkin, "dialog_smaller");
        network.setWrap(true);
        network.setAlignment(Align.center);
        network.setColor(Color.GOLDENROD);

        //button
        TextButton closePopup = new TextButton(myBundle.get("close"), Assets.instance.skin, "back");
        Table mainTable = getContentTable();
        mainTable.row();
        mainTable.add(network).width(360).expandX();
        mainTable.row().height(54).padTop(20);
        mainTable.add(closePopup).width(275).center();

        closePopup.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // remove() takes the dialog off its stage at once, so it disappears without
                // waiting for any hide animation.
                remove();
                hide();
            }
        });

        enabled = true;
    }

    public void show( AbstractScreen screen ) {
        if (isEnabled())
            show(screen.stage);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
