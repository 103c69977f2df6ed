// Plain stand-in for HMS game service's players client: the player is the account signed in on the
// phone (HuaweiIdAuthManager's stand-in state); player events are written to the log; the trial
// process is kept so that a test can play the store's part.
package com.huawei.hms.jos.games.player;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.UUID;

public class PlayersClientImpl implements PlayersClient {

    static final int NOT_LOGIN = 7013;
    private static GameTrialProcess gameTrialProcess;

    public static GameTrialProcess getGameTrialProcess() {
        return gameTrialProcess;
    }

    @Override
    public void setGameTrialProcess(GameTrialProcess process) {
        gameTrialProcess = process;
    }

    @Override
    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId account = HuaweiIdAuthManager.getSignedInAccount();
        if (account == null) {
            return new Task<>(null, new ApiException(new Status(NOT_LOGIN)));
        }
        return new Task<>(new Player(account.getOpenId(), account.getDisplayName()), null);
    }

    /** GAMEBEGIN opens a transaction; other events belong to the one given as eventId. */
    @Override
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        String transactionId = "GAMEBEGIN".equals(eventType) ? UUID.randomUUID().toString() : eventId;
        Log.i("PlayersClient", eventType + " player=" + playerId + " transactionId=" + transactionId);
        return new Task<>("{\"transactionId\":\"" + transactionId + "\"}", null);
    }
}
