/*
 * Holds the owned purchases keyed by SKU: addPurchase fills the map, getPurchase returns the
 * purchase for a SKU or null, and getAllPurchases returns a new list in no set order.
 */
package com.bravalio.platform.android.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-app products the user owns, by SKU, as read from Google Play.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    void addPurchase(Purchase p) {
        // A second purchase with the same SKU replaces the first.
        mPurchaseMap.put(p.getSku(), p);
    }

    @Override
    public String toString() {
        return "Inventory:" + mPurchaseMap.values();
    }
}
