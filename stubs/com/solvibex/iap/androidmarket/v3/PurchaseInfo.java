/*
 * Stand-in for the billing library's purchase record: the store's signed response data and its
 * signature.
 */
package com.solvibex.iap.androidmarket.v3;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {
    public enum PurchaseState {
        PurchasedSuccessfully, Canceled, Refunded, SubscriptionExpired
    }

    public static class ResponseData {
        public PurchaseState purchaseState;
    }

    public final String responseData;
    public final String signature;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
    }

    /** Reads the purchase state from the response data; null when the data is not the store's. */
    public ResponseData parseResponseData() {
        try {
            int state = new JSONObject(responseData).getInt("purchaseState");
            ResponseData data = new ResponseData();
            data.purchaseState = PurchaseState.values()[state];
            return data;
        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
}
