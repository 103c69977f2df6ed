// Stand-in for HMS IAP's answer that the store can take payments.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
