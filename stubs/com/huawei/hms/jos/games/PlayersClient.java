// Stand-in for the mobile-services SDK's com.huawei.hms.jos.games.PlayersClient. The player is made
// from the signed-in account. Game sessions are kept per application: "GAMEBEGIN" opens one under a
// new transaction id and notes the time, "GAMEEND" closes a known one; the extra info of an open
// session is the minutes played since it began.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class PlayersClient {
    /** Status code of a player asked for while nobody is signed in. */
    private static final int SIGN_IN_REQUIRED = 2001;
    /** Status code of an event or extra info for a transaction id that no open session has. */
    private static final int UNKNOWN_TRANSACTION = 1;
    static final long MINUTE = 60 * 1000L;
    /**
     * Sessions live only in this process's memory and vanish with it, unlike the real service,
     * which keeps a player's sessions on its server.
     */
    private static final Map<Context, Sessions> SESSIONS = new WeakHashMap<Context, Sessions>();

    /** A session begun and not yet ended. */
    record Session(String playerId, long begin) {
    }

    /** The game sessions of one application. */
    static class Sessions {
        final Map<String, Session> open = new HashMap<String, Session>();
        int begun = 0;
        int ended = 0;
        long endedMinutes = 0;
        long lastBegin = -1;
    }

    private final Activity activity;

    PlayersClient(Activity activity) {
        this.activity = activity;
    }

    static Sessions sessions(Context context) {
        synchronized (SESSIONS) {
            return SESSIONS.computeIfAbsent(context.getApplicationContext(), key -> new Sessions());
        }
    }

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        if (AccountAuthManager.signedInAccount == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return Task.forResult(new Player(AccountAuthManager.signedInAccount));
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        Sessions sessions = sessions(activity);
        long now = SystemClock.elapsedRealtime();
        if ("GAMEBEGIN".equals(eventType)) {
            String transactionId = UUID.randomUUID().toString();
            sessions.open.put(transactionId, new Session(playerId, now));
            sessions.begun++;
            sessions.lastBegin = now;
            try {
                return Task.forResult(new JSONObject().put("transactionId", transactionId).toString());
            } catch (JSONException e) {
                return Task.forException(e);
            }
        }
        if ("GAMEEND".equals(eventType) && sessions.open.containsKey(eventId)) {
            sessions.ended++;
            sessions.endedMinutes += (now - sessions.open.remove(eventId).begin()) / MINUTE;
            return Task.forResult(eventId);
        }
        return Task.forException(new ApiException(new Status(UNKNOWN_TRANSACTION)));
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        Sessions sessions = sessions(activity);
        Session session = sessions.open.get(transactionId);
        if (session == null) {
            return Task.forException(new ApiException(new Status(UNKNOWN_TRANSACTION)));
        }
        int minutes = (int) ((SystemClock.elapsedRealtime() - session.begin()) / MINUTE);
        return Task.forResult(new PlayerExtraInfo(session.playerId(), minutes));
    }
}
