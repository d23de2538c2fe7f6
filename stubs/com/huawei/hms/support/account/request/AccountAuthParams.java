// Stand-in for the mobile-services SDK's com.huawei.hms.support.account.request.AccountAuthParams:
// what a sign-in asks for (a game account, an authorization code, an ID token).
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false, false);
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams(true, false, false);

    final boolean game;
    final boolean authorizationCode;
    final boolean idToken;

    AccountAuthParams(boolean game, boolean authorizationCode, boolean idToken) {
        this.game = game;
        this.authorizationCode = authorizationCode;
        this.idToken = idToken;
    }

    @Override
    public String toString() {
        return "game=" + game + ", authorizationCode=" + authorizationCode + ", idToken=" + idToken;
    }
}
