// Stand-in for HUAWEI ID's signed-in account.
package com.huawei.hms.support.hwid.result;

/**
 * Only two of HMS's account fields.
 */
public class AuthHuaweiId {

    private final String openId;
    private final String displayName;

    public AuthHuaweiId(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
