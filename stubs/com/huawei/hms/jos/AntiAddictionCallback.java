// Stand-in for HMS JOS's anti-addiction callback: the store calls onExit when play must stop.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
