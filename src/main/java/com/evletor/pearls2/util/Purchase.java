/*
 * Wraps one purchase's JSON. The constructor parses it once and keeps the product id, the token
 * and the raw text, which toString prints.
 */
package com.evletor.pearls2.util;

import org.json.JSONException;
import org.json.JSONObject;

// One in-app purchase: the service's purchase data (JSON), whose signature was checked.
public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;

    Purchase(String originalJson) throws JSONException {
        JSONObject o = new JSONObject(originalJson);
        mSku = o.getString("productId");
        // optString gives "" when purchaseToken is missing, whereas a missing productId throws
        // JSONException.
        mToken = o.optString("purchaseToken");
        mOriginalJson = originalJson;
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:inapp):" + mOriginalJson;
    }
}
