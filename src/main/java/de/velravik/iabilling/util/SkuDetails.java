/*
 * Reads title, price and description from a product's JSON listing once, in the constructor.
 */
package de.velravik.iabilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing (JSON with productId, title, price, description).
 */
public class SkuDetails {
    private final String mTitle;
    private final String mPrice;
    private final String mDescription;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Malformed JSON throws JSONException. A missing key leaves its field as "", and price
        // stays as the listing's text, not a number.
        JSONObject o = new JSONObject(jsonSkuDetails);
        mTitle = o.optString("title");
        mPrice = o.optString("price");
        mDescription = o.optString("description");
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }
}
