// Stand-in for HMS IAP's query of owned purchases.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {

    /**
     * Never read here: this stub lists every owned purchase, where HMS lists one price type.
     */
    private int priceType;
    private String continuationToken;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
