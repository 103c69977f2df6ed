package com.tencent.pygame.common;

import android.os.Handler;

import com.tencent.pygame.AppActivity;

/** The game's calls into Android: the game calls these through JNI; each sends its message to the activity's handler. */
public class Helper2A {

    private static Handler handler;
    private static AppActivity activity;

    public static void init(Handler handler, AppActivity activity) {
        Helper2A.handler = handler;
        Helper2A.activity = activity;
    }

    public static void signIn() {
        send(19, null);
    }

    public static void copyText(String text) {
        send(20, text);
    }

    public static void openUrl(String url) {
        send(5, url);
    }

    public static void pay(String orderId, int goodsId, String price) {
        PayMessage msg = new PayMessage();
        msg.OrderID = orderId;
        msg.GoodsID = goodsId;
        msg.price = price;
        send(4, msg);
    }

    public static void backPressed() {
        send(27, null);
    }

    public static void getLocation() {
        send(28, null);
    }

    public static void checkUpdate() {
        send(11, null);
    }

    /** Checks the store for a new version of the app, on the UI thread. */
    public static void update() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.checkUpdates();
            }
        });
    }

    private static void send(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
