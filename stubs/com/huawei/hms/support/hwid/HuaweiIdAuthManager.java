// Plain stand-in for HUAWEI ID's sign-in: the account signed in on the phone is this stand-in's
// state, which the phone's sign-in page (played by a test) sets.
package com.huawei.hms.support.hwid;

import android.app.Activity;

import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {

    private static AuthHuaweiId signedInAccount;

    public static AuthHuaweiId getSignedInAccount() {
        return signedInAccount;
    }

    public static void setSignedInAccount(AuthHuaweiId account) {
        signedInAccount = account;
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }
}
