/*
 * A process-wide singleton that keeps the latest account given to updateAuthHuaweiId. Each call
 * replaces the previous account, and the class has no getter.
 */
package com.tencent.pygame.common;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/** Keeps the signed-in HUAWEI ID account. */
public class SignInCenter {

    private static final SignInCenter INSTANCE = new SignInCenter();
    private AuthHuaweiId authHuaweiId;

    public static SignInCenter get() {
        return INSTANCE;
    }

    public void updateAuthHuaweiId(AuthHuaweiId authHuaweiId) {
        this.authHuaweiId = authHuaweiId;
    }
}
