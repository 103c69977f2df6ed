// Plain stand-in for HMS IAP's client: the store (AppGallery) is not here. Billing answers unpaid:
// there are no owned purchases until a test's own call adds one. The cashier is the store's screen:
// its intent is started for a result, and a test plays it by handing back the result intent
// (extras returnCode, inAppPurchaseData, inAppDataSignature).
package com.huawei.hms.iap;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IapClient {

    public static final String CASHIER = "com.huawei.hms.iap.CASHIER";
    static final int PARAM_ERROR = 60001;
    static final int NOT_OWNED = 60051;

    /** Purchases paid and not consumed yet, by purchase token: {data, signature}. */
    private static final Map<String, String[]> OWNED = new LinkedHashMap<>();

    /** Only a test's own call adds an owned purchase. */
    public static void addOwnedPurchase(String inAppPurchaseData, String signature) throws JSONException {
        OWNED.put(new InAppPurchaseData(inAppPurchaseData).getPurchaseToken(),
                new String[] {inAppPurchaseData, signature});
    }

    public static boolean isOwned(String purchaseToken) {
        return OWNED.containsKey(purchaseToken);
    }

    public static void clearOwnedPurchases() {
        OWNED.clear();
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<>(new IsEnvReadyResult(), null);
    }

    /** One purchase a page; the continuation token is the next purchase's token. */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> tokens = new ArrayList<>(OWNED.keySet());
        int from = req.getContinuationToken() == null ? 0 : tokens.indexOf(req.getContinuationToken());
        if (from < 0 || from >= tokens.size()) {
            return new Task<>(new OwnedPurchasesResult(Collections.emptyList(), Collections.emptyList(), null), null);
        }
        String[] owned = OWNED.get(tokens.get(from));
        String next = from + 1 < tokens.size() ? tokens.get(from + 1) : null;
        return new Task<>(new OwnedPurchasesResult(Collections.singletonList(owned[0]),
                Collections.singletonList(owned[1]), next), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (TextUtils.isEmpty(req.getProductId())) {
            return new Task<>(null, new IapApiException(new Status(PARAM_ERROR)));
        }
        Intent cashier = new Intent(CASHIER).putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return new Task<>(new PurchaseIntentResult(new Status(0, cashier)), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (OWNED.remove(req.getPurchaseToken()) == null) {
            return new Task<>(null, new IapApiException(new Status(NOT_OWNED)));
        }
        return new Task<>(new ConsumeOwnedPurchaseResult(), null);
    }
}
