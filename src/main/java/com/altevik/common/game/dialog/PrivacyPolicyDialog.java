/*
 * Presents the privacy policy text from a language-specific bundle, with an accept button and a
 * tappable terms label. Accepting records the acceptance through the preferences API when one has
 * been supplied via addPreferencesApi, then hides the dialog. The terms label hands a localized
 * URL to the platform through Gdx.net. The whole layout is built in the constructor.
 */
package com.altevik.common.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.util.Assets;
import com.altevik.common.util.MyDialog;

import java.util.Locale;

public class PrivacyPolicyDialog extends MyDialog {

    /**
     * This stays null until addPreferencesApi is called; the accept handler allows for that and
     * only hides the dialog.
     */
    PreferencesInt preferences;

    public PrivacyPolicyDialog(String selectLang) {
        super("", 400, 500, "dialog_medium");
        // The bundle is final because the terms listener below reads it after the constructor has
        // returned.
        final I18NBundle myBundle = I18NBundle.createBundle(Gdx.files.internal("i18n/myBundle"), new Locale(selectLang));
        getContentTable().row().height(82);
        getContentTable().add("PRIVACY POLICY").padBottom(10).center();
        getContentTable().row();
        Label content = new Label(myBundle.get("privacy_policy"), Assets.instance.skin, "default");
        content.setAlignment(Align.center);
        content.setColor(Color.WHITE);
        // Table.pad returns the table itself, so the 20 padding applies around the whole content
        // table, not just this cell.
        getContentTable()
                .pad(20)
                .add(content);
        getContentTable().row();

        getContentTable().row().height(80);
        TextButton acceptBtn = new TextButton(myBundle.get("accept"),Assets.instance.skin, "multi_accept");
        acceptBtn.getLabelCell().padRight(4);
        getContentTable().row().height(80).padTop(25);
        getContentTable().add(acceptBtn).width(280);
        getContentTable().row().height(80).padTop(15);
        Label termsBtn = new Label("Terms and conditions",Assets.instance.skin, "default");
        termsBtn.setAlignment(Align.right);
        termsBtn.setColor(Color.ORANGE);
        getContentTable().add(termsBtn);
        getContentTable().row();

        acceptBtn.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (preferences != null)
                    preferences.setPrivacyPolicyAccepted();

                PrivacyPolicyDialog.this.hide();
            }
        });
        termsBtn.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                String url = myBundle.get("terms_url");
                Gdx.net.openURI(url);
            }
        });

    }

    public void addPreferencesApi(PreferencesInt preferences) {
        this.preferences = preferences;
    }

    /**
     * Detaches the dialog from its stage at once instead of waiting on a hide animation.
     */
    public void close () {
        remove();
        hide();
    }
}
