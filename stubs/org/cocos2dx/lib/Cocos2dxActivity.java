// Plain stand-in for the Cocos2d-x engine's activity: the engine (GL view, native game) is not part
// of this project; here it is an Activity with the two members the app calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    protected boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    public void init() {
    }
}
