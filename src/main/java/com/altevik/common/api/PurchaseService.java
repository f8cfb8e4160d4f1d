/*
 * Declares starting a purchase by SKU string; SKU_ITEM_REMOVE_ADS is the one SKU named here.
 */
package com.altevik.common.api;

public interface PurchaseService {

    public static final String SKU_ITEM_REMOVE_ADS = "remove_ads";

    void purchaseItem(String sku);
}
