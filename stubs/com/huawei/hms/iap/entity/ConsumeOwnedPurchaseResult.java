// Stand-in for HMS IAP's answer to a consumption.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
