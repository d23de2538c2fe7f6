/*
 * Exercises the account plug-in on the host Activity. It covers sign-in pages answered with
 * account Intents, silent sign-in, player events timed by advancing the main looper's clock,
 * update flags, the float window seen through BuoyClient logs, and SMS broadcasts. Results are
 * checked as exact lines or, through lastJson, as a code followed by JSON.
 */
package com.huawei.sdkhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.sms.common.ReadSmsConstant;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Hashtable;
import java.util.List;

public class UserHuaweiTest extends PluginTestBase {
    /**
     * A complete sign-in answer: uid comes back as playerId and openId as openID in the player
     * report.
     */
    private static Intent account() {
        return new Intent().putExtra("displayName", "Ann").putExtra("openId", "open-1").putExtra("uid", "player-1")
                .putExtra("unionId", "union-1").putExtra("gender", 1).putExtra("idToken", "id-token")
                .putExtra("authorizationCode", "auth-code").putExtra("accessToken", "access-1")
                .putExtra("avatarUri", "https://example.org/ann.png");
    }

    /**
     * Asserts that the last line starts with the given code, showing that line if the assertion
     * fails, then parses the rest as JSON.
     */
    private JSONObject lastJson(int code) throws Exception {
        assertTrue(last(), last().startsWith(code + " "));
        return new JSONObject(last().substring((code + " ").length()));
    }

    /**
     * Signs in through the game flow and drops its result lines, so the caller sees only what
     * follows.
     */
    private void login() {
        activity.user.login();
        answerPage(account());
        results.clear();
    }

    /**
     * Counts exact log lines under a tag; tests compare counts before and after a call, because
     * setup may already have logged the same line.
     */
    private long count(String tag, String msg) {
        return logs(tag).stream().filter(msg::equals).count();
    }

    @Test
    public void initChecksForUpdatesAndShowsTheFloatWindowOnce() throws Exception {
        // Measured before init because building and resuming the host may already have logged the
        // window being shown.
        long shown = count("BuoyClient", "float window shown");
        activity.user.init();
        // init reports an update check as 20132, with status 0 and info naming the app package,
        // and shows the window once more.
        JSONObject update = lastJson(20132);
        assertEquals(0, update.getInt("status"));
        assertTrue(update.getString("info").contains(activity.getPackageName()));
        assertEquals(shown + 1, count("BuoyClient", "float window shown"));

        results.clear();
        // A second init sends nothing.
        activity.user.init();
        assertTrue(results.isEmpty());
    }

    @Test
    public void checkAppUpdateFlagsFollowTheLastZeroOrOne() throws Exception {
        // Rows run in order on the same plug-in. As the test's name says, a value other than 0 or
        // 1 keeps the setting already in force, so the first row, 2 and 2, expects the same
        // non-forced dialog as the later 1 and 0 row.
        String[][] steps = {{"2", "2", "call showUpdateDialog, forceUpdate = false"},
                {"1", "1", "call showUpdateDialog, forceUpdate = true"}, {"0", "0", null},
                {"1", "0", "call showUpdateDialog, forceUpdate = false"}};
        for (String[] step : steps) {
            Hashtable<String, String> flags = new Hashtable<String, String>();
            flags.put("showUpdateDialog", step[0]);
            flags.put("forceUpdate", step[1]);
            // Logs are sliced from the size taken before the call, so only this call's dialog
            // lines are compared.
            List<String> before = logs("HuaweiUser");
            activity.user.checkAppUpdate(flags);
            // Every call reports 20132, whatever the flags.
            lastJson(20132);
            List<String> dialogs = logs("HuaweiUser").subList(before.size(), logs("HuaweiUser").size()).stream()
                    .filter(msg -> msg.startsWith("call showUpdateDialog")).toList();
            assertEquals(step[2] == null ? List.of() : List.of(step[2]), dialogs);
        }
    }

    @Test
    public void loginReportsThePlayerAndFillsUserInfoUntilLogout() throws Exception {
        activity.user.login();
        // The game sign-in page uses request code 5015, and success is code 2 with JSON of type
        // Game.
        assertEquals(5015, answerPage(account()));
        JSONObject player = lastJson(2);
        assertEquals("Game", player.getString("type"));
        assertEquals("player-1", player.getString("playerId"));
        assertEquals("open-1", player.getString("openID"));
        assertEquals("https://example.org/ann.png", player.getString("Uri"));
        // getUserInfo holds the account's fields until logout, which reports 7 and empties it.
        assertEquals("union-1", activity.user.getUserInfo().get("unionId"));

        activity.user.logout();
        assertEquals("7 logout, success", last());
        assertTrue(activity.user.getUserInfo().isEmpty());
    }

    @Test
    public void signInPagesWithoutAnAccountReportFiveWithTheFlowType() throws Exception {
        activity.user.login();
        // A null answer gives a plain-text failure, while an incomplete or empty answer gives code
        // 5 with JSON whose type names the flow that failed.
        answerPage(null);
        assertEquals("5 login failed, signIn intent is null", last());

        activity.user.login();
        answerPage(new Intent().putExtra("displayName", "Ann"));
        assertEquals("Game", lastJson(5).getString("type"));

        activity.user.accountLogin("IDToken");
        answerPage(new Intent());
        assertEquals("IDToken", lastJson(5).getString("type"));
    }

    @Test
    public void accountLoginWithAuthorizationCodeAnswersTheCode() throws Exception {
        activity.user.accountLogin("AuthorizationCode");
        // The authorization-code flow uses request code 5016 and reports both the code and the
        // access token.
        assertEquals(5016, answerPage(account()));
        JSONObject signedIn = lastJson(2);
        assertEquals("AuthorizationCode", signedIn.getString("type"));
        assertEquals("auth-code", signedIn.getString("code"));
        assertEquals("access-1", signedIn.getString("accessToken"));
    }

    @Test
    public void accountLoginWithIdTokenAnswersTheToken() throws Exception {
        activity.user.accountLogin("IDToken");
        // The ID-token flow uses 5017 and puts the token in the code field.
        assertEquals(5017, answerPage(account()));
        assertEquals("id-token", lastJson(2).getString("code"));
    }

    @Test
    public void silentAccountLoginNeedsASignedInAccount() throws Exception {
        // Before any sign-in, the Slient flow fails at once without opening a page, with rtnCode
        // 2001 given as a string.
        activity.user.accountLogin("Slient");
        JSONObject failed = lastJson(5);
        assertEquals("Slient", failed.getString("type"));
        assertEquals("2001", failed.getString("rtnCode"));

        login();
        activity.user.accountLogin("Slient");
        assertEquals("open-1", lastJson(2).getString("openId"));

        results.clear();
        // Flow names are case-sensitive: a lowercase name matches no flow and reports nothing.
        activity.user.accountLogin("slient");
        assertTrue(results.isEmpty());
    }

    @Test
    public void isFunctionSupportedMatchesMethodsDeclaredOnUserHuawei() {
        // Declared methods match, while inherited ones such as toString do not.
        assertTrue(activity.user.isFunctionSupported("getPlayerExtraInfo"));
        assertTrue(activity.user.isFunctionSupported("configDeveloperInfo"));
        assertFalse(activity.user.isFunctionSupported("toString"));
    }

    @Test
    public void floatWindowFollowsPauseAndResume() {
        long hidden = count("BuoyClient", "float window hidden");
        long shown = count("BuoyClient", "float window shown");
        // Pause hides the float window and resume shows it, because the host forwards both events
        // to PluginWrapper.
        controller.pause();
        assertEquals(hidden + 1, count("BuoyClient", "float window hidden"));
        controller.resume();
        assertEquals(shown + 1, count("BuoyClient", "float window shown"));
    }

    @Test
    public void callsBeforeSignInReportNotLoggedIn() {
        // Each call checks for a signed-in account first and reports its own code with the same
        // message, in call order.
        activity.user.logout();
        activity.user.cancelAuthorization();
        activity.user.submitPlayerEventStart();
        activity.user.getPlayerExtraInfo();
        assertEquals(List.of("7 user not login", "20123 user not login", "20107 user not login",
                "20111 user not login"), results);
    }

    @Test
    public void cancelAuthorizationForgetsTheAccount() throws Exception {
        login();
        // Cancelling reports 20122 and clears getUserInfo; it also drops the account that silent
        // sign-in needs, so Slient then fails with 5.
        activity.user.cancelAuthorization();
        assertEquals(List.of("20122 cancelAuthorization, success"), results);
        assertTrue(activity.user.getUserInfo().isEmpty());
        activity.user.accountLogin("Slient");
        lastJson(5);
    }

    @Test
    public void cancelGameServiceForgetsThePlayer() throws Exception {
        login();
        // Once the game service is cancelled, getCurrentPlayer fails with 20101 and rtnCode 2001.
        activity.user.cancelGameService();
        assertEquals("20124 cancelGameService, success", last());
        activity.user.getCurrentPlayer();
        JSONObject failed = lastJson(20101);
        assertEquals("getPlayerInfo failed", failed.getString("msg"));
        assertEquals("2001", failed.getString("rtnCode"));
    }

    @Test
    public void getCurrentPlayerReportsTheSignedInPlayer() throws Exception {
        login();
        activity.user.getCurrentPlayer();
        // The player JSON carries the account's displayName.
        assertEquals("Ann", lastJson(2).getString("displayName"));
    }

    @Test
    public void playerEventsShareOneTransactionId() throws Exception {
        login();
        // Ending a session with no transaction id from a start fails with 20109.
        activity.user.submitPlayerEventEnd();
        assertEquals("20109 submitPlayerEventEnd failed, transcationId is null", last());

        activity.user.submitPlayerEventStart();
        String transactionId = lastJson(20106).getString("transactionId");
        // Advancing the looper clock by five minutes makes the extra info report playerDuration 5,
        // so the duration follows that clock in minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        activity.user.getPlayerExtraInfo();
        JSONObject extra = lastJson(20110);
        assertEquals("player-1", extra.getString("playerId"));
        assertEquals(5, extra.getInt("playerDuration"));

        activity.user.submitPlayerEventEnd();
        // The end call echoes the start's transactionId as traceId; after it, extra info fails
        // again with 20111 because no session is open.
        assertEquals(transactionId, lastJson(20108).getString("traceId"));
        activity.user.getPlayerExtraInfo();
        lastJson(20111);
    }

    @Test
    public void gamePlayerStatsCountTheSessions() throws Exception {
        login();
        activity.user.submitPlayerEventStart();
        // One 12-minute session gives onlineTimes 1 and averageOnLineMinutes 12.0, that is 12 / 1,
        // with no payments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
        activity.user.submitPlayerEventEnd();
        activity.user.getGamePlayerStats(1);
        JSONObject stats = lastJson(20116);
        assertEquals(1, stats.getInt("onlineTimes"));
        assertEquals(12.0, stats.getDouble("averageOnLineMinutes"), 0.0);
        assertEquals(0, stats.getInt("paymentTimes"));
    }

    @Test
    public void getAppIdReadsTheManifestMetaData() throws Exception {
        activity.user.getAppId();
        // Without the manifest meta-data, the app id lookup fails with 20129.
        assertEquals("getAppId, failed", lastJson(20129).getString("msg"));

        Bundle metaData = new Bundle();
        metaData.putString("com.huawei.hms.client.appid", "appid=10086");
        // The meta-data is set on the package info that Robolectric keeps, so the next lookup
        // reads it and reports the value verbatim after code 20128.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        activity.user.getAppId();
        assertEquals("20128 appid=10086", last());
    }

    @Test
    public void smsStartConsentStartsListening() {
        activity.user.smsStartConsent();
        activity.user.smsStartConsent("+8613800000000");
        // Both overloads, with and without a number, report the same 20102 start line.
        assertEquals(List.of("20102 smsStartConsent", "20102 smsStartConsent"), results);
    }

    @Test
    public void receivedSmsReachesTheCaller() {
        // Status 0 delivers the message text as 20104, and status 15 reports 20103 as a time-out.
        activity.sendBroadcast(new Intent(ReadSmsConstant.READ_SMS_BROADCAST_ACTION)
                .putExtra("com.huawei.hms.auth.api.phone.EXTRA_STATUS", new Status(0))
                .putExtra("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE", "Your code is 4711"));
        activity.sendBroadcast(new Intent(ReadSmsConstant.READ_SMS_BROADCAST_ACTION)
                .putExtra("com.huawei.hms.auth.api.phone.EXTRA_STATUS", new Status(15)));
        // The receivers run only when the main looper idles, so the results, in sending order, are
        // checked after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("20104 Your code is 4711", "20103 read SMS failed, time out."), results);
    }
}
