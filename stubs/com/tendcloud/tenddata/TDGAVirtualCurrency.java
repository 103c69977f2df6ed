// Small replacement for TalkingData's charge events: it records each one in the log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
            String currencyType, double virtualCurrencyAmount, String paymentType) {
        // Only logged here; the real SDK reports charges to TalkingData.
        Log.i(TDGAAccount.TAG, "chargeRequest order=" + orderId + " iap=" + iapId + " amount="
                + currencyAmount + " " + currencyType + " virtual=" + virtualCurrencyAmount
                + " payment=" + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TDGAAccount.TAG, "chargeSuccess order=" + orderId);
    }
}
