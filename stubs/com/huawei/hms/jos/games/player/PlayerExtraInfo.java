// Stand-in for the mobile-services SDK's com.huawei.hms.jos.games.player.PlayerExtraInfo: the
// player's id and the minutes played in a session. The stand-in has no identity records, so the
// player is neither real-name verified nor adult.
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final String playerId;
    private final int playerDuration;

    public PlayerExtraInfo(String playerId, int playerDuration) {
        this.playerId = playerId;
        this.playerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return false;
    }

    public boolean getIsAdult() {
        return false;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
