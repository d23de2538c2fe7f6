// Stand-in for the mobile-services SDK's com.huawei.hms.jos.games.Games: hands out the stand-in game
// service clients for an Activity.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.buoy.BuoyClient;

public class Games {
    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static GamesClient getGamesClient(Activity activity) {
        return new GamesClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static GamePlayerStatsClient getGamePlayerStatsClient(Activity activity) {
        return new GamePlayerStatsClient(activity);
    }
}
