/*
 * Root libGDX game: it starts on a splash screen, keeps platform services in static fields set
 * before create, and handles in-app purchases. A launcher assigns purchaseManager and then calls
 * initPurchaseManager, which installs MyPurchaseObserver for a single remove-ads entitlement. A
 * purchase or restore matching that SKU hides ads, stores a premium code in preferences, and
 * notifies the shop screen if it is showing. isPremiumIAPPurchased compares the stored code
 * against that value. The plus deck manager is created on the first initialize call, and later
 * calls refresh it instead.
 */
package com.lannodor.scopa;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.lannodor.scopa.model.PlusDeckManager;
import com.lannodor.scopa.screen.ShopScreen;
import com.lannodor.scopa.screen.SplashScreen;
import com.lannodor.scopa.util.GamePreferences;
import com.altevik.common.AbstractScreen;
import com.altevik.common.api.DownloadInterface;
import com.altevik.common.api.FirebaseService;
import com.altevik.common.api.GooglePlayGameInt;
import com.altevik.common.api.PurchaseService;
import com.altevik.common.api.UtilInterface;
import com.altevik.common.game.dialog.NetworkWarningDialog;
import com.altevik.common.util.Assets;

public class MyGdxGame extends Game implements PurchaseService {

    private static final String TAG = "MyGdxGame";

    public static final int TARGET_WIDTH = 480;
    public static final int TARGET_HEIGHT = 800;

    public PurchaseManager purchaseManager;
    private static final String IOS_PRODUCT_ID = "NO_ADS";
    /**
     * Not final because create replaces it with IOS_PRODUCT_ID on iOS, so code reads the iOS id
     * only after create has run.
     */
    public static String SKU_ITEM_REMOVE_ADS = "remove_ads";
    /**
     * Written to preferences on a remove-ads purchase; isPremiumIAPPurchased treats any other
     * stored status as not premium.
     */
    private static final int FULL_VERSION_STATUS_CODE = 44498286;

    public static DownloadInterface downloadInterface;
    public static UtilInterface utilInterface;
    public static GooglePlayGameInt playGameService;

    public static FirebaseService firebaseService;
    public static GamePreferences preferences;
    public PlusDeckManager plusDeckManager;

    public static boolean DEBUG;

    @Override
    public void create() {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            SKU_ITEM_REMOVE_ADS = IOS_PRODUCT_ID;
        }

        // DEBUG must already be set, as the builder does; at LOG_ERROR the Gdx.app.debug calls
        // made by log() are suppressed.
        Gdx.app.setLogLevel(DEBUG ? Application.LOG_DEBUG
                : Application.LOG_ERROR);
        setScreen(new SplashScreen(this));
    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen before the shared assets are released.
        super.dispose();
        Assets.instance.dispose();
        // Stays null unless a platform launcher assigned a purchase manager.
        if ( purchaseManager != null){
            purchaseManager.dispose();
        }

    }

    // gdx lifecycle
    @Override
    public void render () {
        super.render();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    public PlusDeckManager getPlusDeckManager() {
        return plusDeckManager;
    }

    /**
     * The first call builds the manager with the shared download service; later calls keep it and
     * ask it to check for deck updates.
     */
    public void initializePlusDeckManager() {
        if( plusDeckManager == null){
            this.plusDeckManager = new PlusDeckManager(downloadInterface);
        } else {
            updatePlusDeckManager();
        }
    }

    public void updatePlusDeckManager() {
        // Does nothing until initializePlusDeckManager has created the manager.
        if ( plusDeckManager != null){
            plusDeckManager.checkUpdatePlusDecks();
        }
    }

    public static void log(String tag, String message) {
        Gdx.app.debug( tag, message);
    }

    public static void logError(String tag, String message){
        Gdx.app.error( tag, message);
    }

    public void openNetworkWarningDialog() {
        // The current screen is cast to AbstractScreen to reach its stage, so a screen of another
        // type throws ClassCastException.
        new NetworkWarningDialog(utilInterface.getLocale(), "",
                Assets.popupsSkin, "dialog_small")
                .show(((AbstractScreen) getScreen()).stage);
    }

    public void initPurchaseManager() {
        // Returns without doing anything when no purchase manager was assigned; an exception from
        // building the config or installing is reported through utilInterface only when that is
        // set.
        if(purchaseManager != null ){
                try {
                    PurchaseManagerConfig config = new PurchaseManagerConfig();
                    config.addOffer(new Offer().setType(OfferType.ENTITLEMENT)
                            .setIdentifier(SKU_ITEM_REMOVE_ADS));
                    purchaseManager.install(new MyPurchaseObserver(), config, true);
                } catch (Exception e){
                    if (utilInterface != null){
                        utilInterface.logError(TAG, e);
                    }
                }
            }
    }


    public boolean isPremiumIAPPurchased() {
        // Needs preferences to be set before it is called.
        return preferences.getPremiumStatus()==FULL_VERSION_STATUS_CODE;
    }

    @Override
    public void purchaseItem(String itemSKU) {
        try {
            // The result arrives later through MyPurchaseObserver; only exceptions thrown by this
            // call are logged locally and sent to utilInterface.
            purchaseManager.purchase(itemSKU);
        } catch(Exception e){
            Gdx.app.error("IAP", "Error on purchasing: "+e.getMessage());
            utilInterface.logError(TAG, new Exception(e));
        }
    }

    /**
     * Receives the callbacks of the purchase manager installed in initPurchaseManager; each error
     * callback logs to the libGDX log and to utilInterface.
     */
    private class MyPurchaseObserver implements PurchaseObserver {

        @Override
        public void handleInstall() {
            Gdx.app.log("IAP", "Installed");
        }

        @Override
        public void handleInstallError(Throwable e) {
            Gdx.app.error("IAP", "Error when trying to install PurchaseManager", e);
            utilInterface.logError(TAG, new Exception(e));
        }

        @Override
        public void handleRestore(Transaction[] transactions) {
            // es. quando l'utente deve ripristinare un acquisto con il restore
            // purchase
            if (transactions != null && transactions.length > 0) {
                for (Transaction currentTransaction : transactions) {
                    handlePurchase(currentTransaction, true);
                }
            }
        }

        @Override
        public void handleRestoreError(Throwable e) {
            Gdx.app.error("IAP", "Error when trying to restore purchase", e);
            utilInterface.logError(TAG, new Exception(e));
        }

        @Override
        public void handlePurchase(Transaction transaction) {
            handlePurchase(transaction, false);
        }

        protected void handlePurchase(final Transaction transaction, final boolean restore){
            // postRunnable defers the body to the libGDX render thread, where the screen and
            // preferences are accessed.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Only purchased transactions for the remove-ads SKU are acted on; any other
                    // identifier is ignored.
                    if (transaction.isPurchased()) {
                        if (transaction
                                .getIdentifier()
                                .equals(
                                        MyGdxGame.SKU_ITEM_REMOVE_ADS)) {

                            playGameService.hideAds();
                            preferences.setPremiumStatus(FULL_VERSION_STATUS_CODE);
                            Class screen = MyGdxGame.this.getScreen().getClass();
                            // Exact class comparison: a ShopScreen subclass would not match, and
                            // any other screen is not notified.
                            if (ShopScreen.class == screen) {
                                ((ShopScreen) getScreen())
                                        .onPurchase();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            Gdx.app.error("IAP", "Error on buying:\n"+e.getMessage());
            utilInterface.logError(TAG, new Exception(e));
        }

        @Override
        public void handlePurchaseCanceled() {
        }

    }
}
