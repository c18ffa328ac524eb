package com.evletor.pearls2.util;

import java.util.HashMap;
import java.util.Map;

// The in-app items owned, as the billing service reported them, each with a verified signature.
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // Keyed by SKU, so a second purchase of the same SKU replaces the first.
        mPurchases.put(purchase.getSku(), purchase);
    }
}
