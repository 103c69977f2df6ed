// Stand-in for HMS game service's trial callback: the store calls it when the trial time is over
// and with the real-name check's result.
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {

    void onTrialTimeout();

    void onCheckRealNameResult(boolean hasRealName);
}
