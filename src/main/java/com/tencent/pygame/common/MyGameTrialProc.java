package com.tencent.pygame.common;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.jos.games.player.GameTrialProcess;

/** The store's trial rule: when the trial time is over, or the player has no verified real name, the game ends. */
public class MyGameTrialProc implements GameTrialProcess {

    private static final String TAG = "MyGameTrialProc";
    private final Activity activity;

    public MyGameTrialProc(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrialTimeout() {
        Log.i(TAG, "trial time is over");
        activity.finish();
    }

    @Override
    public void onCheckRealNameResult(boolean hasRealName) {
        Log.i(TAG, "real name verified: " + hasRealName);
        if (!hasRealName) {
            activity.finish();
        }
    }
}
