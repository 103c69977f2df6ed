package com.tencent.pygame.common;

import android.app.Activity;
import android.content.IntentSender;
import android.widget.Toast;

import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;

/** Tells the user what the store answered to a failed request. */
public class ExceptionHandle {

    public static void handle(Activity activity, Exception e) {
        if (!(e instanceof IapApiException)) {
            Toast.makeText(activity, "external error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Status status = ((IapApiException)e).getStatus();
        if (status.getStatusCode() == 60050/* OrderStatusCode.ORDER_HWID_NOT_LOGIN */ && status.hasResolution()) {
            try {
                // open the page for users to log in
                status.startResolutionForResult(activity, 6666);
            } catch (IntentSender.SendIntentException exp) {
            }
            return;
        }
        Toast.makeText(activity, "store error: " + status.getStatusCode(), Toast.LENGTH_SHORT).show();
    }
}
