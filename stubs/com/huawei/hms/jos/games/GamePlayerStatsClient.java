// Stand-in for the mobile-services SDK's com.huawei.hms.jos.games.GamePlayerStatsClient: the
// statistics are counted from the game events the stand-in PlayersClient received for the
// application. Nothing is ever paid through the stand-ins, so there are no payments.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.os.SystemClock;

import com.huawei.hmf.tasks.Task;

public class GamePlayerStatsClient {
    private static final long DAY = 24 * 60 * PlayersClient.MINUTE;

    private final Activity activity;

    GamePlayerStatsClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * isRealTime is ignored: the figures are always counted afresh from this process's sessions,
     * while the real client may answer from its local cache when it is false.
     */
    public Task<GamePlayerStatistics> getGamePlayerStatistics(boolean isRealTime) {
        PlayersClient.Sessions sessions = PlayersClient.sessions(activity);
        double averageMinutes = sessions.ended == 0 ? 0 : (double) sessions.endedMinutes / sessions.ended;
        int daysFromLastGame = sessions.lastBegin < 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - sessions.lastBegin) / DAY);
        return Task.forResult(new GamePlayerStatistics(averageMinutes, daysFromLastGame, sessions.begun));
    }
}
