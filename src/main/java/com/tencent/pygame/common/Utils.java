/*
 * Two device helpers: the ANDROID_ID secure setting used as a phone id, and an AMap location
 * turned into a readable log string.
 */
package com.tencent.pygame.common;

import android.content.Context;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;

public class Utils {

    /** An id of this phone. */
    public static String getPhoneUniqueNum(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The location fix as readable text. */
    public static String getLocationStr(AMapLocation location) {
        // Any code other than LOCATION_SUCCESS yields error text instead of coordinates, so
        // callers cannot parse numbers out of this result.
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return "location failed, errorCode: " + location.getErrorCode() + ", errorInfo: "
                    + location.getErrorInfo() + ", detail: " + location.getLocationDetail();
        }
        return "location ok, longitude: " + location.getLongitude() + ", latitude: " + location.getLatitude()
                + ", accuracy: " + location.getAccuracy() + "m, provider: " + location.getProvider()
                + ", address: " + location.getAddress();
    }
}
