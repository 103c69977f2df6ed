/*
 * Holds the strings Android hands to the game in public static fields. Each setter only overwrites
 * its own fields, so the game reads whatever was set last, and a field that was never set stays
 * null.
 */
package com.tencent.pygame.common;

/** Values Android hands to the game: each is held here, and the game reads them through JNI. */
public class Helper2C {

    public static String roomId;
    public static String roomToken;
    public static String voicePath;
    public static String version;
    public static String channel;
    public static String openId;
    public static String sdkLoginOver;
    public static String payResult;
    public static String loginDeviceId;
    public static String longitude;
    public static String latitude;

    /**
     * Room id and token are always written together, so a call with a new id and a null token
     * clears the old token instead of keeping it.
     */
    public static void setRoomId(String roomId, String token) {
        Helper2C.roomId = roomId;
        Helper2C.roomToken = token;
    }

    public static void setVoicePath(String voicePath) {
        Helper2C.voicePath = voicePath;
    }

    public static void setVersion(String version) {
        Helper2C.version = version;
    }

    public static void setChannel(String channel) {
        Helper2C.channel = channel;
    }

    public static void setOpenId(String openId) {
        Helper2C.openId = openId;
    }

    public static void setSDKLoginOver(String loginJson) {
        Helper2C.sdkLoginOver = loginJson;
    }

    public static void setPayResult(String payResult) {
        Helper2C.payResult = payResult;
    }

    public static void setLoginDeviceId(String deviceId) {
        Helper2C.loginDeviceId = deviceId;
    }

    /**
     * Longitude comes first, the reverse of the usual latitude-then-longitude order, so callers
     * must pass the arguments in this order.
     */
    public static void setLocation(String longitude, String latitude) {
        Helper2C.longitude = longitude;
        Helper2C.latitude = latitude;
    }
}
