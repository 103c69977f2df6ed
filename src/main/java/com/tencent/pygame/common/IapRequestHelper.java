/*
 * Wraps two store calls on an IapClient. obtainOwnedPurchases builds a request and passes the
 * task's result or exception to the caller's IapApiCallback, while consumeOwnedPurchase only logs
 * its outcome. Neither method returns anything: results arrive through the task's listeners, which
 * can run before the method returns when the task is already complete.
 */
package com.tencent.pygame.common;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

/** Requests to the store's IAP client. */
public class IapRequestHelper {

    private static final String TAG = "IapRequestHelper";

    /**
     * One call fetches one page. To read every owned purchase, call again with each result's
     * continuation token until it comes back null; with IapClient, that happens after a single
     * purchase per page.
     */
    public static void obtainOwnedPurchases(IapClient client, int priceType, String continuationToken,
            final IapApiCallback<OwnedPurchasesResult> callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        req.setContinuationToken(continuationToken);
        client.obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * In IapClient this removes the token from the owned purchases, and an unknown token fails
     * with status 60051. Either outcome is only logged, so the caller gets no signal.
     */
    public static void consumeOwnedPurchase(IapClient client, final String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        client.consumeOwnedPurchase(req).addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                Log.i(TAG, "consumeOwnedPurchase success, purchaseToken=" + purchaseToken);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "consumeOwnedPurchase fail, purchaseToken=" + purchaseToken + ", " + e.getMessage());
            }
        });
    }
}
