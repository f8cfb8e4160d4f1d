/*
 * Offers two ways to drop ads: watching a rewarded video through the play-games service, or buying
 * the remove_ads item through the purchase service. The constructor stores only the price text.
 * init must then supply the services, and displayDialog builds the layout of close icon, messages,
 * video image, price and purchase button. When a rewarded video completes, this dialog is the
 * registered listener, so onRewardedEvent records a one-unit ad-free period starting today and
 * closes the dialog.
 */
package com.altevik.common.game.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.altevik.common.api.GooglePlayGameInt;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.api.PurchaseService;
import com.altevik.common.util.Assets;
import com.altevik.common.util.MyDialog;
import com.altevik.common.util.VideoEventListener;

import java.util.Calendar;

public class RemoveAdsDialog extends MyDialog implements VideoEventListener {
    /**
     * Shown verbatim in its own label between the video section and the purchase section.
     */
    private String amount;
    private PreferencesInt preferences;
    private PurchaseService purchaseService;
    private GooglePlayGameInt playGameService;

    public RemoveAdsDialog(String amount) {
        super("", 400, 500, "dialog_medium");
        this.amount = amount;
    }

    /**
     * This must run before any click: both click handlers read preferences without a null check,
     * while the two services are null-checked.
     */
    public void init(GooglePlayGameInt googlePlayGameService, PreferencesInt preferences, PurchaseService purchaseService) {
        this.playGameService = googlePlayGameService;
        this.preferences = preferences;
        this.purchaseService = purchaseService;
    }

    public void displayDialog(I18NBundle bundle){

        final Image close = new Image(Assets.instance.popupsAtlas.findRegion("popup_x"));
        getContentTable().pad(0);
        getContentTable().top();
        // The close icon only removes the dialog from its parent and skips hide().
        close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
            }
        });
        // Row defaults align the 25 by 25 icon to the top-right corner, with 20 units of padding.
        getContentTable()
                .row()
                .expandX()
                .align(Align.right)
                .colspan(1)
                .padTop(20)
                .padRight(20);
        getContentTable()
                .add(close)
                .height(25)
                .width(25);
        getContentTable().row();


        Label content = new Label(bundle.get("rewarded_ads_msg"), Assets.instance.skin, "dialog_smaller");
        content.setWrap(true);
        content.setAlignment(Align.center);
        getContentTable()
                .add(content)
                .width(330)
                .padBottom(10);
        getContentTable().row();

        Label content1 = new Label(bundle.get("rewarded_ads_msg_1"), Assets.instance.skin, "default");
        content1.setWrap(true);
        content1.setAlignment(Align.center);
        getContentTable()
                .add(content1)
                .width(330)
                .padBottom(10);
        getContentTable().row();
        final Image rewardedvideoImg = new Image(Assets.instance.gameAtlas.findRegion("play"));
        rewardedvideoImg.setSize(30, 32);
        rewardedvideoImg.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (preferences.isSoundEnabled())
                    Assets.instance.tic.play();

                // Registering this dialog first makes the reward callback arrive here; the 1000
                // argument is passed through unchanged.
                if (playGameService != null) {
                    playGameService.setVideoEventListener(RemoveAdsDialog.this);
                    playGameService.displayRewardedVideoAd(1000);
                }
            }
        });
        rewardedvideoImg.setScaling(Scaling.fit);
        // expand().fill() lets the image take the leftover space, and Scaling.fit keeps its
        // proportions within that space.
        getContentTable().add(rewardedvideoImg).expand().fill();
        getContentTable().row();

        Label content2 = new Label(bundle.get("rewarded_ads_msg_2"), Assets.instance.skin, "default");
        content2.setWrap(true);
        content2.setAlignment(Align.center);
        getContentTable()
                .add(content2)
                .width(330);
        getContentTable().row();

        Label content4 = new Label(amount, Assets.instance.skin, "dialog_smaller");
        content4.setWrap(true);
        content4.setAlignment(Align.center);
        getContentTable()
                .add(content4)
                .width(330);
        getContentTable().row();

        Label content3 = new Label(bundle.get("rewarded_ads_msg_3"), Assets.instance.skin, "default");
        content3.setWrap(true);
        content3.setAlignment(Align.center);
        getContentTable()
                .add(content3)
                .width(330)
                .padBottom(10);
        getContentTable().row().height(80);
        TextButton removeAdsBtn = new TextButton(bundle.get("rewarded_ads_btn"),Assets.instance.skin, "multi_accept");
        removeAdsBtn.getLabelCell().padLeft(5);
        removeAdsBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (preferences.isSoundEnabled())
                    Assets.instance.tic.play();

                if (purchaseService != null) {
                    // This only starts the purchase; nothing here updates preferences or closes
                    // the dialog afterwards.
                    purchaseService.purchaseItem( "remove_ads");
                }
            }
        });
        getContentTable().add(removeAdsBtn).width(280);



    }


    /**
     * The string and the reward amount are ignored. Only the day of the month is stored: a reward
     * on the 14th stores start day 14 with duration 1, whatever the month. playGameService is
     * non-null whenever the event comes through the listener set in the video click handler.
     */
    @Override
    public void onRewardedEvent(String s, int reward) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        preferences.setNoAdsDurationTime(1);
        preferences.setNoAdsStartDay( day);
        playGameService.hideAds();
        close();


    }

    /**
     * Closing the video without a reward leaves the dialog open and unchanged.
     */
    @Override
    public void onRewardedVideoAdClosedEvent() {

    }

    /**
     * Hides the dialog, then detaches it at once.
     */
    private void close() {
        hide();
        remove();
    }
}
