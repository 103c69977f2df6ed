// Stand-in for HMS game service's players client.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;

/**
 * Only three of HMS's players-client calls.
 */
public interface PlayersClient {

    void setGameTrialProcess(GameTrialProcess process);

    Task<Player> getCurrentPlayer();

    Task<String> submitPlayerEvent(String playerId, String eventId, String eventType);
}
