// Plain stand-in for HMS JOS's client: the game SDK's init succeeds.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {

    public Task<Void> init(AppParams appParams) {
        return new Task<>(null, null);
    }
}
