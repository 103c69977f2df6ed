// Stand-in for HMS game service's player.
package com.huawei.hms.jos.games.player;

public class Player {

    private final String playerId;
    private final String displayName;
    private final String signTs = String.valueOf(System.currentTimeMillis());

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Fixed at 1 here; real HMS reports the player's level.
     */
    public int getLevel() {
        return 1;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getPlayerSign() {
        return "";
    }
}
