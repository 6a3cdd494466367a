/*
 * Parses a purchase's JSON once in the constructor and keeps the sku, state and token. The raw
 * JSON and item type are kept for toString.
 */
package de.velravik.iabilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it (a JSON object with productId, purchaseState, token, ...).
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSku;
    private final int mPurchaseState;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException out of the constructor.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        // Missing keys give defaults: "" for productId and 0 for purchaseState.
        mPurchaseState = o.optInt("purchaseState");
        // Reads token first, then purchaseToken if token is absent, and gives "" if neither is
        // present.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
