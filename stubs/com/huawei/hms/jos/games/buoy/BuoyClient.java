// Plain stand-in for HMS game service's float window (buoy): it only keeps whether it is shown.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {

    private static boolean shown;

    public static boolean isShown() {
        return shown;
    }

    public void showFloatWindow() {
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }
}
