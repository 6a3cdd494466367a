/*
 * Two sku-keyed maps, one of store details and one of purchases, filled by code in this package
 * and read by sku.
 */
package de.velravik.iabilling.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Products' store details and the user's purchases, by product id (sku).
 */
public class Inventory {
    /**
     * The maps are package-private and mutable so same-package code can fill them. Both getters
     * give null for an unknown sku.
     */
    final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }
}
