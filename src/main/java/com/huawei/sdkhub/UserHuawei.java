/*
 * Connects a game's user API to the HMS account, JOS and games clients, and reports outcomes as a
 * numeric code plus text through actionResult, which forwards them to UserWrapper.onUserResult.
 * The constructor posts the SMS receiver and the activity callback to the main thread. init then
 * starts the JOS client, checks for an update and shows the floating buoy. login and accountLogin
 * start sign-in screens under request codes 5015 to 5017, and the callback's onActivityResult
 * parses the returned intent. For game sign-in it then calls getCurrentPlayer, which sets
 * userInfo, sUid and mPlayersClient, and the player-event methods depend on those fields.
 */
package com.huawei.sdkhub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.sms.ReadSmsManager;
import com.huawei.hms.support.sms.common.ReadSmsConstant;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.sdkhub.ifs.IActivityCallback;
import com.huawei.sdkhub.ifs.InterfaceUser;
import com.huawei.sdkhub.wrapper.UserWrapper;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context given to the constructor is cast to Activity by nearly every method, so it must be
 * an Activity or those casts throw ClassCastException. Results come back asynchronously in task
 * listeners, so callers learn them only through actionResult codes, never through return values.
 */
public class UserHuawei implements InterfaceUser {

    /**
     * Tag that LogD and LogE pass to PluginHelper.
     */
    private static final String LOG_TAG = "HuaweiUser";

    /**
     * Request codes for the three sign-in screens. onActivityResult uses them to tell game,
     * authorization-code and ID-token sign-ins apart, so the three values must stay distinct.
     */
    private static final int GAME_LOGIN_REQUEST_CODE = 5015;
    private static final int AUTHORIZATION_CODE_LOGIN_REQUEST_CODE = 5016;
    private static final int ID_TOKEN_LOGIN_REQUEST_CODE = 5017;

    /**
     * Kept as given and cast to Activity on use; also the context for registerReceiver, toasts and
     * the update dialog.
     */
    private final Context mContext;
    /**
     * Always this instance; passed as the source of every result to UserWrapper.onUserResult.
     */
    private final InterfaceUser mAdapter;
    /**
     * Player id from the last successful getCurrentPlayer. It is empty until then and is the
     * player passed to both submitPlayerEvent calls.
     */
    private String sUid = "";
    /**
     * Taken from the JSON returned by a successful submitPlayerEventStart. It is null until then,
     * is the trace id for GAMEEND and is the argument to getPlayerExtraInfo.
     */
    private String transactionId = null;
    /**
     * Replaced by each login or accountLogin. logout and cancelAuthorization act on whichever
     * service was created last, and report "user not login" while this is null.
     */
    private AccountAuthService mAuthManager = null;
    private AccountAuthParams mAuthParam = null;
    /**
     * Set only on the game sign-in path in onActivityResult, just before getCurrentPlayer reads
     * its avatar URI from it.
     */
    private AuthAccount mAuthAccount = null;
    /**
     * Set by getCurrentPlayer before its request is sent, so it stays non-null even if that
     * request fails.
     */
    private PlayersClient mPlayersClient = null;
    /**
     * Holds the player from the last successful fetch; logout and cancelAuthorization clear it.
     */
    private Player mCurrentPlayer = null;
    /**
     * Null until getCurrentPlayer succeeds or logout runs; getUserInfo hands out this reference as
     * is, so callers may receive null.
     */
    private Hashtable<String, String> userInfo = null;
    /**
     * Set only inside init's success listener, so calls made while an init is still pending each
     * start another init.
     */
    private boolean isInitialized = false;
    /**
     * Read by UpdateCallBack when an update is found; only checkAppUpdate changes this flag and
     * isForceUpdate below.
     */
    private boolean isShowUpdateDialog = true;
    private boolean isForceUpdate = false;

    /**
     * Only the SMS listener and activity callback are set up here; JOS init waits for an explicit
     * init or login call.
     */
    public UserHuawei(Context context) {
        mContext = context;
        mAdapter = this;

        configDeveloperInfo();
    }

    /**
     * Registers the activity callback and starts listening for SMS.
     */
    private void configDeveloperInfo() {
        // The work is posted to the main thread because it registers a receiver and starts the
        // reader against the activity. The "init success" result below is sent without waiting for
        // this work.
        PluginWrapper.runOnMainThread(
                () -> {
                    //set activity callback
                    setActivityCallback();

                    // start the listener to read SMS
                    // The SMS arrives as a broadcast from the device's SMS service, another app.
                    mContext.registerReceiver(new MySMSBroadcastReceiver(), new IntentFilter(ReadSmsConstant.READ_SMS_BROADCAST_ACTION), Context.RECEIVER_EXPORTED);
                    // Call the start API to listen for SMS.
                    Task<Void> task = ReadSmsManager.start((Activity) mContext);
                    // Only success is reported, with 20102; a failed start sends no result.
                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                actionResult(20102, "start read SMS");
                                LogD("Start Read SMS");
                            }
                        }
                    });
                });

        // Code 0 is reported from the constructor whether or not the SMS listener started, and
        // before the JOS init done in init.
        actionResult(0,"init success");
    }

    /**
     * Guarded by isInitialized, which is set only on success, so calling again after a failure
     * starts a fresh JOS init. login also calls this when needed.
     */
    public void init() {
        if (!isInitialized) {
            LogD("HMS init() method invoked");
            // The default game sign-in parameters, the same base that login uses.
            AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;

            JosAppsClient appsClient = JosApps.getJosAppsClient((Activity) mContext);
            ResourceLoaderUtil.setmContext(mContext);
            // When the JOS client calls onExit, the process ends through System.exit(0) and no
            // result is reported first.
            Task<Void> task = appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
                @Override
                public void onExit() {
                    LogD(" onExit");
                    System.exit(0);
                }
            }));
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    LogD("init success");

                    // The values "1" and "0" make the first check show the dialog without forcing
                    // the update. They also reset any flags an earlier checkAppUpdate call had
                    // set.
                    Hashtable<String, String> updateInfo = new Hashtable<String, String>();
                    updateInfo.put("showUpdateDialog", "1");
                    updateInfo.put("forceUpdate", "0");

                    checkAppUpdate(updateInfo);

                    // showToolBar ignores its argument, so any value shows the buoy.
                    showToolBar(1);

                    // Set after the update check and the buoy have only been started, not after
                    // they finish.
                    isInitialized = true;
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogD("init fail");

                    // Only ApiException failures are examined. Any other exception is just logged,
                    // leaves isInitialized false and reports nothing.
                    if (e instanceof ApiException) {
                        int errorCode = ((ApiException) e).getStatusCode();
                        // Status 7401, logged as the protocol being rejected, ends the process.
                        if (errorCode == 7401) {
                            LogD("has reject the protocol");
                            System.exit(0);
                        } else if (errorCode == 7002) {
                            LogD("Network error");
                            Toast.makeText(mContext, "网络异常，请检测网络后尝试重新启动游戏！", Toast.LENGTH_SHORT).show();
                        } else if (errorCode == 907135003) {
                            LogD("init statusCode=" + errorCode);
                            init();
                        }
                    }
                }
            });
        }
    }

    /**
     * Records the dialog and force flags, then starts the update check. The outcome arrives in
     * UpdateCallBack.
     */
    public void checkAppUpdate(Hashtable<String, String> info) {
        // info must not be null, since toString is called on it before any key is checked.
        LogD("checkAppUpdate(" + info.toString() + ")invoked!");

        // "0" turns the dialog off and "1" turns it back on; "1" turns forced update on and "0"
        // turns it off. Missing keys or other values leave the current state unchanged.
        if (info.containsKey("showUpdateDialog") && (info.get("showUpdateDialog").equals("0"))) {
            this.isShowUpdateDialog = false;
        } else if (info.containsKey("showUpdateDialog") && (info.get("showUpdateDialog").equals("1"))) {
            this.isShowUpdateDialog = true;
        }

        if (info.containsKey("forceUpdate") && (info.get("forceUpdate").equals("1"))) {
            this.isForceUpdate = true;
        } else if (info.containsKey("forceUpdate") && (info.get("forceUpdate").equals("0"))) {
            this.isForceUpdate = false;
        }

        // Each check gets a fresh client and a fresh UpdateCallBack. The flags above are read only
        // later, when the callback runs, so a later call can change what an earlier check shows.
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient((Activity) mContext);
        // UpdateCallBack receives the result of checkAppUpdate.
        appUpdateClient.checkAppUpdate(mContext, new UpdateCallBack());
        LogD("checkAppUpdate, AppUpdateClient.checkAppUpdate called");
    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // init is started but not awaited, so the sign-in below begins while JOS init may still be
        // pending.
        if (!isInitialized) {
            LogD("Please call init method first");
            init();
        }

        // Parameters and service are built on the main thread. mAuthManager is replaced, so a
        // later logout signs out of this service.
        PluginWrapper.runOnMainThread(
                () -> {
                    // Start the sign-in screen. mContext is an Activity object.
                    mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
                    mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
                    Intent signInIntent = mAuthManager.getSignInIntent();

                    // The result returns in onActivityResult of the callback set in
                    // setActivityCallback, which parses it and, on success, fetches the player
                    // through getCurrentPlayer.
                    startActivityForResult(signInIntent, GAME_LOGIN_REQUEST_CODE); // GAME_LOGIN_REQUEST_CODE = 5015
                });
    }

    /**
     * Signs in a user with the given mode.
     */
    public void accountLogin(String type) {
        // The mode strings are compared exactly and are case-sensitive.
        LogD("accountLogin, type = " + type + " invoked!");

        // The authorization code is returned in onActivityResult and reported under "code" with
        // result 2.
        if ("AuthorizationCode".equals(type)) {
            mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setAuthorizationCode()
                    .createParams();
            mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
            Intent signInIntent = mAuthManager.getSignInIntent();

            startActivityForResult(signInIntent, AUTHORIZATION_CODE_LOGIN_REQUEST_CODE); // AUTHORIZATION_CODE_LOGIN_REQUEST_CODE = 5016
        } else if ("IDToken".equals(type)) {
            mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setIdToken()
                    .createParams();
            mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
            Intent signInIntent = mAuthManager.getSignInIntent();

            startActivityForResult(signInIntent, ID_TOKEN_LOGIN_REQUEST_CODE); // ID_TOKEN_LOGIN_REQUEST_CODE = 5017
        } else if ("Slient".equals(type)) {
            mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
            mAuthManager = AccountAuthManager.getService((Activity) mContext, mAuthParam);
            Task<AuthAccount> task = mAuthManager.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {

                    // With org.json, putting a null value removes the key, so a missing email,
                    // openId, uid or unionId is left out of the JSON. displayName alone is mapped
                    // to "".
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("msg", "login success");
                        obj.put("type", "Slient");
                        obj.put("displayName", authAccount.getDisplayName() == null ? "" : authAccount.getDisplayName());
                        obj.put("gender", authAccount.getGender());
                        obj.put("email", authAccount.getEmail());
                        obj.put("openId", authAccount.getOpenId());
                        obj.put("uId", authAccount.getUid());
                        obj.put("unionId", authAccount.getUnionId());

                        // Code 2 is also used for game and screen-based sign-ins; "type" tells
                        // them apart.
                        actionResult(2, obj.toString());
                    } catch (JSONException e) {
                        actionResult(5, "login failed, type = Slient, parse jsonArray meet json exception");
                        LogE("login failed, type = Slient, parse jsonArray meet json exception", e);
                    }
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only ApiException failures are reported; any other exception sends no
                    // result.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;

                        // The status code becomes a decimal string, so status 2002 is sent as
                        // "2002", not as a JSON number.
                        String rtnCode = String.format("%d", apiException.getStatusCode());
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("rtnCode", rtnCode);
                            // type is the method argument, which on this path is always "Slient".
                            obj.put("type", type);
                            obj.put("msg", "login failed, slient signin failed");

                            actionResult(5, obj.toString());

                            LogD("login failed, parseAuthResultFromIntent failed, Huawei rtnCode = " + rtnCode);
                        } catch (JSONException ex) {
                            actionResult(5, "login failed, parseAuthResultFromIntent failed");
                            LogE("login failed, parseAuthResultFromIntent failed", ex);
                        }
                    }
                }
            });
        } else {
            // An unknown mode is only logged and the caller gets no result.
            LogD("Mode (" + type + ") not supported.");
        }
    }

    /**
     * Starts the screen from the game's activity; the result is expected in the IActivityCallback
     * registered by setActivityCallback.
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    /**
     * @param featureId to specify which feature to inquiry
     * @return true or false
     */
    @Override
    public boolean isFunctionSupported(String featureId) {
        // Gets its answer by reflection over this class's own declared methods.
        LogD("isFunctionSupported(" + featureId + ") invoked!");

        boolean methodImplemented = false;
        // getDeclaredMethods lists public and private methods of UserHuawei but no inherited ones.
        // A private helper such as startActivityForResult therefore counts as supported.
        Method[] methods = UserHuawei.class.getDeclaredMethods();
        for (Method m : methods) {
            // Names match exactly and case-sensitively: "login" gives true and "Login" false.
            // Overloads such as the two smsStartConsent methods match the same name.
            if (m.getName().equals(featureId)) {
                methodImplemented = true;
                break;
            }
        }

        return methodImplemented;
    }

    @Override
    public void showToolBar(int place) {
        // place is only logged; the buoy is shown wherever the client places it.
        LogD("showToolBar(" + place + ") invoked!");

        // Runs on the main thread; called from init's success path and from the activity
        // callback's onResume.
        PluginWrapper.runOnMainThread(() -> {
            BuoyClient buoyClient = Games.getBuoyClient((Activity) mContext);
            buoyClient.showFloatWindow();
        });
    }

    @Override
    public void hideToolBar() {
        // Called from the activity callback's onPause, so the buoy hides whenever the activity
        // pauses.
        LogD("hideToolBar() invoked!");

        PluginWrapper.runOnMainThread(() -> {
            BuoyClient buoyClient = Games.getBuoyClient((Activity) mContext);
            buoyClient.hideFloatWindow();
        });
    }

    @Override
    public void logout() {
        LogD("logout() invoked!");

        // Local player state is cleared first, whatever the sign-out outcome. userInfo becomes an
        // empty table rather than null.
        mCurrentPlayer = null;
        userInfo = new Hashtable<String, String>();

        // Both this branch and a successful sign-out report code 7, so only the text tells them
        // apart.
        if (mAuthManager == null) {
            actionResult(7, "user not login");
        } else {
            // mAuthManager is read when the posted work runs on the main thread, not when logout
            // is called.
            PluginWrapper.runOnMainThread(
                    () ->
                            mAuthManager
                                    .signOut()
                                    .addOnSuccessListener(
                                            void1 -> {
                                                actionResult(7, "logout, success");
                                                LogD("logout success");
                                            })
                                    .addOnFailureListener(
                                            e -> {
                                                actionResult(8, "logout, failed");
                                                LogD("logout failed");
                                            }));
        }
    }

    /**
     * Cancel Huawei account authorization information.
     */
    public void cancelAuthorization() {
        // Like logout, local player state is cleared before the revocation is attempted.
        LogD("cancelAuthorization() invoked!");

        mCurrentPlayer = null;
        userInfo = new Hashtable<String, String>();

        // mAuthManager is set only by login or accountLogin. Before either there is nothing to
        // cancel, which is reported as a failure.
        if (mAuthManager == null) {
            actionResult(20123, "user not login");
            return;
        }
        // Revokes the authorization held by the service created by the last sign-in call.
        Task<Void> task = mAuthManager.cancelAuthorization();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Success is 20122. Failure is 20123 with an rtnCode, but only when the cause is
                // an ApiException; other causes report nothing.
                if (task.isSuccessful()) {
                    actionResult(20122, "cancelAuthorization, success");
                    LogD("cancelAuthorization success");
                } else {
                    Exception exception = task.getException();
                    if (exception instanceof ApiException) {
                        String rtnCode = String.format("%d", ((ApiException) exception).getStatusCode());

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("rtnCode", rtnCode);
                            obj.put("msg", "cancelAuthorization, failed");

                            actionResult(20123, obj.toString());

                            LogD("cancelAuthorization failed, Huawei rtnCode = " + rtnCode);
                        } catch (JSONException ex) {
                            actionResult(20123, "cancelAuthorization failed");
                            LogE("cancelAuthorization failed", ex);
                        }
                    }
                }
            }
        });
    }

    public void cancelGameService() {
        LogD("cancelGameService() invoked!");

        // Uses the games client, not mAuthManager, so this works without a prior login call in
        // this object.
        Task<Boolean> task = Games.getGamesClient((Activity) mContext).cancelGameService();
        task.addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A completed task returning false is still reported as failure, 20125, without a
                // status code.
                if (result) {
                    actionResult(20124, "cancelGameService, success");
                    LogD("cancelGameService success");
                } else {
                    actionResult(20125, "cancelGameService, failed");
                    LogD("cancelGameService failed");
                }
            }
        }).addOnFailureListener(e -> {
            // The failure path reports 20125 with rtnCode only for ApiException causes.
            Exception exception = task.getException();
            if (exception instanceof ApiException) {
                String rtnCode = String.format("%d", ((ApiException) exception).getStatusCode());

                JSONObject obj = new JSONObject();
                try {
                    obj.put("rtnCode", rtnCode);
                    obj.put("msg", "cancelGameService, failed");

                    actionResult(20125, obj.toString());

                    LogD("cancelGameService failed, Huawei rtnCode = " + rtnCode);
                } catch (JSONException ex) {
                    actionResult(20125, "cancelGameService failed");
                    LogE("cancelGameService failed", ex);
                }
            }
        });
    }

    /**
     * mPlayersClient and sUid are set only by getCurrentPlayer. Before a successful game login the
     * call is reported as 20107. The traceId is fresh on every call.
     */
    public void submitPlayerEventStart() {
        // This must run before submitPlayerEventEnd, because only its success sets the
        // transactionId that the end event needs.
        LogD("submitPlayerEventStart invoked!");
        if (mPlayersClient == null) {
            actionResult(20107, "user not login");
            return;
        }
        String traceId = UUID.randomUUID().toString();
        // sUid identifies the player, "GAMEBEGIN" starts timing.
        mPlayersClient
                .submitPlayerEvent(sUid, traceId, "GAMEBEGIN")
                .addOnSuccessListener(
                        v -> {
                            try {
                                // The success value is a JSON string. If it lacks transactionId,
                                // getString throws, 20107 is reported and the stored transactionId
                                // keeps its previous value.
                                JSONObject object = new JSONObject(v);
                                transactionId = object.getString("transactionId");

                                // The whole returned object is forwarded with 20106, so the caller
                                // sees transactionId as well.
                                actionResult(20106, object.toString());

                                LogD("submitPlayerEventStart, traceId: " + v);
                            } catch (JSONException e) {
                                actionResult(20107, "submitPlayerEventStart failed, parse jsonArray meet json exception");
                                LogD("submitPlayerEventStart failed, parse jsonArray meet json exception");
                            }
                        })
                .addOnFailureListener(
                        e -> {
                            if (e instanceof ApiException) {
                                String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());
                                LogE("submitPlayerEventStartFailed", e);

                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("rtnCode", rtnCode);

                                    String msg = "submitPlayerEventStart failed";
                                    // For status 7022 an explanation of the adult-account case is
                                    // appended to msg.
                                    if (rtnCode.equals("7022")) {
                                        msg += "rtnCode = 7022, adult account not support the anti-addiction functions.";
                                        LogD("rtnCode = 7022, adult account not support the anti-addiction functions.");
                                    }
                                    obj.put("msg", msg);

                                    actionResult(20107, obj.toString());

                                    LogD("submitPlayerEventStart failed, Huawei rtnCode = " + rtnCode);
                                } catch (JSONException ex) {
                                    actionResult(20107, "submitPlayerEventStart failed");
                                    LogE("submitPlayerEventStart failed", ex);
                                }
                            }
                        });
    }

    /**
     * Passes whatever transactionId the last successful start stored, or null if there was none.
     * Like the event calls, this depends on getCurrentPlayer having set mPlayersClient; before
     * that it is reported as 20111.
     */
    public void getPlayerExtraInfo() {
        // transactionId may still be null here if no start event has succeeded; it is passed on as
        // is.
        if (mPlayersClient == null) {
            actionResult(20111, "user not login");
            return;
        }
        mPlayersClient
                .getPlayerExtraInfo(transactionId)
                .addOnSuccessListener(
                        playerExtraInfo -> {
                            // A null result counts as failure (20111), not as an empty success.
                            if (playerExtraInfo != null) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("msg", "getPlayerExtraInfo success");
                                    obj.put("isRealName", playerExtraInfo.getIsRealName());
                                    obj.put("isAdult", playerExtraInfo.getIsAdult());
                                    // playerId is mapped to "" when null. The other fields are put
                                    // as returned, so a null one would drop its key from the JSON.
                                    obj.put("playerId", playerExtraInfo.getPlayerId() == null ? "" : playerExtraInfo.getPlayerId());
                                    obj.put("playerDuration", playerExtraInfo.getPlayerDuration());

                                    actionResult(20110, obj.toString());
                                } catch (JSONException e) {
                                    actionResult(20111, "getPlayerExtraInfo failed, parse jsonArray meet json exception");
                                    LogE("getPlayerExtraInfo failed, parse jsonArray meet json exception", e);
                                }
                            } else {
                                // failed
                                actionResult(20111, "getPlayerExtraInfo failed, Player extra info is empty.");
                                LogD("getPlayerExtraInfo failed, Player extra info is empty.");
                            }
                        })
                .addOnFailureListener(
                        e -> {
                            if (e instanceof ApiException) {
                                String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());

                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("rtnCode", rtnCode);
                                    obj.put("msg", "getPlayerExtraInfo failed");

                                    actionResult(20111, obj.toString());

                                    LogD("getPlayerExtraInfo failed, Huawei rtnCode = " + rtnCode);
                                } catch (JSONException ex) {
                                    actionResult(20111, "getPlayerExtraInfo failed");
                                    LogE("getPlayerExtraInfo failed", ex);
                                }
                            }
                        });
    }

    public void submitPlayerEventEnd() {
        // Only transactionId is checked. It is set only after a start event succeeded, and that
        // needs a non-null mPlayersClient, which nothing resets, so the call below has a client.
        if (transactionId == null) {
            actionResult(20109, "submitPlayerEventEnd failed, transcationId is null");
        } else {
            // Reuses transactionId as the trace id with "GAMEEND" to close the interval opened by
            // GAMEBEGIN. The value is not cleared afterwards, so a second end call sends the same
            // id.
            mPlayersClient
                    .submitPlayerEvent(sUid, transactionId, "GAMEEND")
                    .addOnSuccessListener(
                            v -> {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("msg", "submitPlayerEventEnd success");
                                    // v is the value returned for the end event and is reported
                                    // under "traceId".
                                    obj.put("traceId", v);

                                    actionResult(20108, obj.toString());
                                } catch (JSONException e) {
                                    actionResult(20109, "submitPlayerEventEnd failed, parse jsonArray meet json exception");
                                    LogE("submitPlayerEventEnd failed, parse jsonArray meet json exception", e);
                                }
                            })
                    .addOnFailureListener(
                            e -> {
                                if (e instanceof ApiException) {
                                    String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());

                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("rtnCode", rtnCode);
                                        obj.put("msg", "submitPlayerEventEnd failed");

                                        actionResult(20109, obj.toString());

                                        LogD("submitPlayerEventEnd failed, Huawei rtnCode = " + rtnCode);
                                    } catch (JSONException ex) {
                                        actionResult(20109, "submitPlayerEventEnd failed");
                                        LogE("submitPlayerEventEnd failed", ex);
                                    }
                                }
                            });
        }
    }

    @Override
    public Hashtable<String, String> getUserInfo() {
        LogD("getUserInfo invoked!");

        // Returns the live table. getCurrentPlayer replaces it with a new one on each success, so
        // an earlier returned map is not updated.
        return userInfo;
    }

    public void getCurrentPlayer() {
        LogD("getCurrentPlayer invoked!");
        // The client is stored before the request, so the player-event methods pass their null
        // check even if this fetch then fails.
        mPlayersClient = Games.getPlayersClient((Activity) mContext);
        mPlayersClient
                .getGamePlayer(true)
                .addOnSuccessListener(
                        v -> {
                            // Hashtable rejects null values with NullPointerException, which is
                            // why each nullable getter below is mapped to "".
                            userInfo = new Hashtable<String, String>();
                            mCurrentPlayer = v;
                            // Feeds the player id to both submitPlayerEvent calls.
                            sUid = v.getPlayerId();

                            userInfo.put("msg", "login success");
                            userInfo.put("type", "Game");
                            userInfo.put("displayName", v.getDisplayName() == null ? "" : v.getDisplayName());
                            userInfo.put("playerId", v.getPlayerId() == null ? "" : v.getPlayerId());

                            // "userID" and "openID" both carry the openId.
                            userInfo.put("userID", v.getOpenId() == null ? "" : v.getOpenId());
                            userInfo.put("openID", v.getOpenId() == null ? "" : v.getOpenId());

                            // The level is formatted as a decimal string, so level 12 becomes
                            // "12".
                            userInfo.put("level", String.format("%d", v.getLevel()));
                            userInfo.put("signTS", v.getSignTs() == null ? "" : v.getSignTs());
                            userInfo.put("playerSign", v.getPlayerSign() == null ? "" : v.getPlayerSign());
                            userInfo.put("hiResImageUri", v.getHiResImageUri() == null ? "" : v.getHiResImageUri().toString());
                            userInfo.put("iconImageUri", v.getIconImageUri() == null ? "" : v.getIconImageUri().toString());
                            userInfo.put("accessToken", v.getAccessToken() == null ? "" : v.getAccessToken());
                            userInfo.put("unionId", v.getUnionId() == null ? "" : v.getUnionId());
                            // mAuthAccount must be non-null here. On the game sign-in path
                            // onActivityResult sets it just before calling this method.
                            userInfo.put("Uri", mAuthAccount.getAvatarUri() == null ? "" : mAuthAccount.getAvatarUri().toString());

                            // parse to JSON Object then pass to SDKHub
                            actionResult(2, new JSONObject(userInfo).toString());
                        })
                .addOnFailureListener(
                        e -> {
                            // Only ApiException failures are reported, as 20101 with the status
                            // code as a string.
                            if (e instanceof ApiException) {
                                String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());

                                Map<String, String> map = new Hashtable<String, String>();
                                map.put("rtnCode", rtnCode);
                                map.put("msg", "getPlayerInfo failed");

                                actionResult(20101, new JSONObject(map).toString());

                                LogD("getPlayerInfo failed, Huawei rtnCode = " + rtnCode);
                            }
                        });
    }

    /**
     * @param type 1: Real Time, otherwise Cache
     */
    public void getGamePlayerStats(int type) {
        LogD("getGamePlayerStats, realtime = " + type + " invoked!");
        // Only 1 selects real-time data; any other value, such as 0 or 2, asks for cached data.
        boolean isRealTime = type == 1;
        Games.getGamePlayerStatsClient((Activity) mContext)
                .getGamePlayerStatistics(isRealTime)
                .addOnSuccessListener(
                        playerStatsAnnotatedData -> {
                            // A null result is reported as failure 20117 instead of throwing on
                            // the getters below.
                            if (playerStatsAnnotatedData == null) {
                                actionResult(
                                        20117,
                                        "getGamePlayerStat failed, playerStatsAnnotatedData is null, inner error");
                                LogD("getGamePlayerStat failed, playerStatsAnnotatedData is null, inner error");
                            } else {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("msg", "getGamePlayerStats success");
                                    obj.put("averageOnLineMinutes", playerStatsAnnotatedData.getAverageOnLineMinutes());
                                    obj.put("daysFromLastGame", playerStatsAnnotatedData.getDaysFromLastGame());
                                    obj.put("paymentTimes", playerStatsAnnotatedData.getPaymentTimes());
                                    obj.put("onlineTimes", playerStatsAnnotatedData.getOnlineTimes());
                                    obj.put("totalPurchasesAmountRange", playerStatsAnnotatedData.getTotalPurchasesAmountRange());

                                    actionResult(20116, obj.toString());
                                } catch (JSONException e) {
                                    actionResult(20117, "getGamePlayerStat failed, parse jsonArray meet json exception");
                                    LogE("getGamePlayerStat failed, parse jsonArray meet json exception", e);
                                }
                            }
                        })
                .addOnFailureListener(
                        e -> {
                            // Only ApiException failures are reported; any other cause sends
                            // nothing.
                            if (e instanceof ApiException) {
                                String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());

                                Map<String, String> map = new Hashtable<String, String>();
                                map.put("rtnCode", rtnCode);
                                map.put("msg", "getGamePlayerStat failed");

                                actionResult(20117, new JSONObject(map).toString());

                                LogD("getGamePlayerStat failed, Huawei rtnCode = " + rtnCode);
                            }
                        });
    }

    public void getAppId() {
        LogD("getAppId invoked!");

        Games.getGamesClient((Activity) mContext).getAppId()
                .addOnSuccessListener(
                        v -> {
                            // The app id string itself is the result text, not wrapped in JSON as
                            // most other results are.
                            actionResult(20128, v);
                            LogD("getAppId success, AppId = " + v);
                        })
                .addOnFailureListener(
                        e -> {
                            if (e instanceof ApiException) {
                                LogD("getAppId failed");

                                String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());

                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("rtnCode", rtnCode);
                                    obj.put("msg", "getAppId, failed");

                                    actionResult(20129, obj.toString());

                                    LogD("getAppId failed, Huawei rtnCode = " + rtnCode);
                                } catch (JSONException ex) {
                                    actionResult(20129, "getAppId failed");
                                    LogE("getAppId failed", ex);
                                }
                            }
                        });
    }

    /**
     * Starts listening for incoming SMS messages.
     */
    public void smsStartConsent() {
        // start the listener to read SMS
        // Call the start API to listen for SMS.
        Task<Void> task = ReadSmsManager.start((Activity) mContext);
        // Only a successful start is reported, with 20102. The message itself arrives later at the
        // receiver registered in configDeveloperInfo.
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    actionResult(20102, "smsStartConsent");
                }
            }
        });
    }

    /**
     * Starts listening for SMS messages sent from the given phone number.
     */
    public void smsStartConsent(String extra) {
        // start the listener to read SMS
        // Call the startConsent API to listen for SMS.
        Task<Void> task = ReadSmsManager.startConsent((Activity) mContext, extra);
        // extra is passed to startConsent unchanged. Success is reported with the same code and
        // text as the no-argument version, so callers can't tell which one ran.
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    actionResult(20102, "smsStartConsent");
                }
            }
        });
    }

    /**
     * Registers the activity callback that handles sign-in results and shows or hides the buoy.
     */
    protected void setActivityCallback() {
        // The callback links activity lifecycle and results to this object: the buoy follows
        // resume and pause, and the sign-in screens report back here.
        PluginWrapper.setActivityCallback(
            new IActivityCallback() {
                @Override
                public void onResume() {
                    // The buoy is shown again on every resume because onPause hides it.
                    showToolBar(0);
                }
                @Override
                public void onStop() {

                }
                @Override
                public void onRestart() {

                }
                @Override
                public void onPause() {
                    hideToolBar();
                }
                @Override
                public void onDestroy() {

                }
                @Override
                public void onNewIntent(Intent intent) {

                }
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    // Process the authorization result and obtain the authorization result from the intent.
                    if (requestCode == GAME_LOGIN_REQUEST_CODE || requestCode == AUTHORIZATION_CODE_LOGIN_REQUEST_CODE || requestCode == ID_TOKEN_LOGIN_REQUEST_CODE) {
                        // A null intent is reported as failure 5, because there is nothing to
                        // parse.
                        if (intent == null) {
                            actionResult(5, "login failed, signIn intent is null");
                            LogD("login, signIn intent is null");
                            return;
                        }

                        // The account arrives asynchronously, so what happens next depends on the
                        // listeners below.
                        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(intent);
                        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                            @Override
                            public void onSuccess(AuthAccount authAccount) {
                                // The sign-in is successful, and the user's ID information and authorization code are obtained.
                                if (requestCode == GAME_LOGIN_REQUEST_CODE) {
                                    mAuthAccount = authAccount;
                                    getCurrentPlayer();
                                } else if (requestCode == AUTHORIZATION_CODE_LOGIN_REQUEST_CODE) {
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("msg", "accountLogin with Authorization Code success");
                                        obj.put("type", "AuthorizationCode");
                                        // Under org.json a null authorization code removes "code",
                                        // so the caller then gets success without a code.
                                        obj.put("code", authAccount.getAuthorizationCode());
                                        obj.put("displayName", authAccount.getDisplayName() != null ? authAccount.getDisplayName() : "");
                                        obj.put("gender", authAccount.getGender());
                                        obj.put("email", authAccount.getEmail());
                                        obj.put("openId", authAccount.getOpenId());
                                        obj.put("uId", authAccount.getUid());
                                        obj.put("unionId", authAccount.getUnionId());
                                        // Only this authorization-code path includes accessToken.
                                        obj.put("accessToken", authAccount.getAccessToken());

                                        actionResult(2, obj.toString());
                                    } catch (JSONException e) {
                                        actionResult(5, "accountLogin with Authorization Code failed, parse jsonArray meet json exception");
                                        LogE("accountLogin with Authorization Code failed, parse jsonArray meet json exception", e);
                                    }
                                } else if (requestCode == ID_TOKEN_LOGIN_REQUEST_CODE) {
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("msg", "accountLogin with ID Token success");
                                        obj.put("type", "IDToken");
                                        // The ID token is reported under the same "code" key as
                                        // the authorization code.
                                        obj.put("code", authAccount.getIdToken());
                                        obj.put("displayName", authAccount.getDisplayName() != null ? authAccount.getDisplayName() : "");
                                        obj.put("gender", authAccount.getGender());
                                        obj.put("email", authAccount.getEmail());
                                        obj.put("openId", authAccount.getOpenId());
                                        obj.put("uId", authAccount.getUid());
                                        obj.put("unionId", authAccount.getUnionId());

                                        actionResult(2, obj.toString());
                                    } catch (JSONException e) {
                                        actionResult(5, "accountLogin with ID Token failed, parse jsonArray meet json exception");
                                        LogE("accountLogin with ID Token failed, parse jsonArray meet json exception", e);
                                    }
                                }
                            }
                        }).addOnFailureListener(e -> {
                            // The sign-in fails. Find the failure cause from the status code.
                            ApiException apiException = (ApiException) e;
                            // The status code becomes a decimal string, so status 2012 is sent as
                            // "2012".
                            String rtnCode = String.format("%d", apiException.getStatusCode());

                            // login error
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("rtnCode", rtnCode);

                                // The outer request-code check ensures one of these three branches
                                // always sets "type".
                                if (requestCode == GAME_LOGIN_REQUEST_CODE) {
                                    obj.put("type", "Game");
                                } else if (requestCode == AUTHORIZATION_CODE_LOGIN_REQUEST_CODE) {
                                    obj.put("type", "AuthorizationCode");
                                } else if (requestCode  == ID_TOKEN_LOGIN_REQUEST_CODE) {
                                    obj.put("type", "IDToken");
                                }

                                obj.put("msg", "login failed, parseAuthResultFromIntent failed");

                                actionResult(5, obj.toString());

                                LogD("login failed, parseAuthResultFromIntent failed, Huawei rtnCode = " + rtnCode);
                            } catch (JSONException ex) {
                                actionResult(5, "login failed, parseAuthResultFromIntent failed");
                                LogE("login failed, parseAuthResultFromIntent failed", ex);
                            }
                        });
                    }
                }
            });
    }

    /**
     * Logs an error message, with the exception's stack trace when one is given.
     */
    protected void LogE(String msg, Exception e) {
        // A null exception logs the message alone; otherwise the exception is passed along for its
        // stack trace.
        if (e == null) {
            PluginHelper.logE(LOG_TAG, msg);
        } else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }
    }

    /**
     * Logs a debug message.
     */
    protected void LogD(String msg) {
        // Exceptions thrown while logging are caught and routed to LogE, so debug logging never
        // breaks a caller. LogE itself has no such guard.
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    public void actionResult(int retCode, String info) {
        LogD("actionResult( " + retCode + ", " + info + ") invoked!");
        // Every result in this class passes through here, tagged with mAdapter as its source.
        UserWrapper.onUserResult(mAdapter, retCode, info);
    }

    // update callbacks
    private class UpdateCallBack implements CheckUpdateCallBack {
        @Override
        public void onUpdateInfo(Intent intent) {
            LogD("checkAppUpdate, onUpdateInfo callback");

            // A null intent reports nothing, so the caller gets no result for that check.
            if (intent != null) {
                // Missing extras fall back to -99 for status and failcause, -1 for buttonstatus
                // and false for the mandatory flag.
                int status = intent.getIntExtra("status", -99);
                int rtnCode = intent.getIntExtra("failcause", -99);
                String rtnMsg = intent.getStringExtra("failreason");
                boolean mustUpdate = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                int buttonStatus = intent.getIntExtra("buttonstatus", -1);

                // Results are reported only when this extra holds an ApkUpgradeInfo; any other
                // payload, or none, sends nothing.
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");

                if (info instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;

                    // The dialog is shown before the result is reported, forced or not as the last
                    // checkAppUpdate call set.
                    if (isShowUpdateDialog) {
                        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient((Activity) mContext);
                        appUpdateClient.showUpdateDialog(mContext, upgradeInfo, isForceUpdate);
                        LogD("call showUpdateDialog, forceUpdate = " + isForceUpdate);
                    }

                    LogD("checkAppUpdate, onUpdateInfo status: " + status + ",rtnCode: " + rtnCode + ",mustUpdate : " + mustUpdate + ",updateInfo: " + info.toString());

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("msg", "checkAppUpdate");
                        obj.put("status", status);

                        // The failure code and reason are added only above 1000. The default -99
                        // or 0 leaves both out; 1201 would include them.
                        if (rtnCode > 1000) {
                            obj.put("rtnCode", rtnCode);
                            obj.put("failReason", rtnMsg);
                        }

                        obj.put("mustUpdate", mustUpdate);
                        obj.put("buttonStatus", buttonStatus);
                        obj.put("info", info.toString());

                        // 20132 is the only success code. Every other callback below, and a JSON
                        // error here, uses 20133, and only the text tells them apart.
                        actionResult(20132, obj.toString());
                    } catch (JSONException e) {
                        actionResult(20133, "checkAppUpdate failed, parse jsonArray meet json exception");
                        LogE("checkAppUpdate failed, parse jsonArray meet json exception", e);
                    }
                }
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            // Store errors are only logged and reported; nothing is retried.
            LogD("checkAppUpdate, onMarketStoreError, responseCode = " + responseCode + ", no processing required");
            actionResult(20133, "checkAppUpdate, onMarketStoreError, responseCode = " + responseCode + ", no processing required");
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogD("checkAppUpdate, onUpdateStoreError, responseCode = " + responseCode + ", no processing required");
            actionResult(20133, "checkAppUpdate, onUpdateStoreError responseCode = " + responseCode + ", no processing required");
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // The intent is not read; the caller just learns that this callback fired.
            LogD("checkAppUpdate, onMarketInstallInfo, no processing required");
            actionResult(20133, "checkAppUpdate, onMarketInstallInfo, no processing required.");
        }
    }

    /**
     * Receives the result of reading an SMS message.
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored and reports nothing.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Status status = bundle.getParcelable("com.huawei.hms.auth.api.phone.EXTRA_STATUS");
                // Only status codes 15, 0 and 2022 are reported; any other code falls to default
                // and sends nothing.
                switch (status.getStatusCode()) {
                    // Reading the SMS timed out.
                    case 15:
                        actionResult(20103, "read SMS failed, time out.");
                        break;
                    // The SMS was read.
                    case 0:
                        // Get SMS content
                        if (bundle.containsKey("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE")) {
                            // Return the message through SDKHub.
                            actionResult(20104, bundle.getString("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE"));
                        } else {
                            // Obtain the message failed.
                            actionResult(20103, "read SMS failed, bundle does not contain EXTRA_SMS_MESSAGE.");
                        }
                        // Status 0 reports the message text as is with 20104, or 20103 when the
                        // text extra is missing.
                        break;
                    // The user disagreed to let the app read the SMS.
                    case 2022:
                        actionResult(20103, "read SMS failed, the user disagrees that the app reads the SMS.");
                        break;
                    // Other status codes are dropped silently, so the caller waits with no result.
                    default:
                        break;
                }
            }
        }
    }
}
