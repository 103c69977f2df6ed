/*
 * Boots the launcher activity named in the manifest under Robolectric, streams all log output to
 * stdout, and prints the Helper2C fields the game reads at start-up.
 */
package com.tencent.pygame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.pygame.common.Helper2C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, under Robolectric, and prints its log and what the game reads:
 * mvn -q test -Dtest=Launch [-DroomId=.. -DroomToken=..]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Room extras are added only when -DroomId is given; roomToken may then be null, and the
        // null is put into the intent as is.
        if (System.getProperty("roomId") != null) {
            intent.putExtra("roomId", System.getProperty("roomId"));
            intent.putExtra("roomToken", System.getProperty("roomToken"));
        }
        System.out.println("launching " + intent);
        // The activity class comes from the launch intent's component, so whichever activity the
        // manifest marks as launcher is started.
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
        System.out.println("The game reads from Helper2C: roomId=" + Helper2C.roomId + " roomToken="
                + Helper2C.roomToken + " channel=" + Helper2C.channel + " version=" + Helper2C.version
                + " voicePath=" + Helper2C.voicePath);
    }
}
