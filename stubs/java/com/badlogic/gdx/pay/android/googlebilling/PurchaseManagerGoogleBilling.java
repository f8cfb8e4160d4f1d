// Stand-in for gdx-pay's Google Play Billing purchase manager (gdx-pay-android-googlebilling is
// served by no reachable registry). There is no store behind it: it installs, knows the offers it
// was configured with, has no product details to give, and never answers a purchase as paid.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseManagerGoogleBilling implements PurchaseManager {

    protected final Activity activity;
    protected PurchaseObserver observer;
    protected PurchaseManagerConfig config;

    public PurchaseManagerGoogleBilling(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
        config = null;
    }

    /**
     * No store can be reached, so no product details (and no price) were ever fetched.
     */
    @Override
    public Information getInformation(String identifier) {
        throw new GdxPayException("No product details for " + identifier + ": the store is not reachable");
    }

    /**
     * A known offer ends as cancelled, an unknown one as an error: nothing is ever paid.
     */
    @Override
    public void purchase(String identifier) {
        if (!installed()) {
            throw new GdxPayException("purchase() called before install()");
        }
        if (config.getOffer(identifier) == null) {
            observer.handlePurchaseError(new GdxPayException("Unknown offer: " + identifier));
        } else {
            observer.handlePurchaseCanceled();
        }
    }

    /**
     * Nothing was ever bought here, so a restore brings back no transaction.
     */
    @Override
    public void purchaseRestore() {
        if (!installed()) {
            throw new GdxPayException("purchaseRestore() called before install()");
        }
        observer.handleRestore(new Transaction[0]);
    }
}
