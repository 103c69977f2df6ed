package com.tencent.pygame.common;

public class AppConstants {

    /** The app's WeChat open platform id (a placeholder until the app is registered there). */
    public static final String APP_ID = "wx0000000000000000";
}
