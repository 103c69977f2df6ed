// Plain stand-in for HUAWEI ID's sign-in service: silent sign-in succeeds with the account signed in
// on the phone, else fails; the sign-in page is the phone's screen, started from its intent.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {

    public static final String SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    static final int SIGN_IN_REQUIRED = 2002;

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = HuaweiIdAuthManager.getSignedInAccount();
        if (account == null) {
            return new Task<>(null, new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return new Task<>(account, null);
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN);
    }
}
