// Stand-in for the mobile-services SDK's
// com.huawei.hms.support.account.request.AccountAuthParamsHelper: builds sign-in parameters from a
// default set, adding an authorization code or an ID token to what is asked for.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private final boolean game;
    private boolean authorizationCode;
    private boolean idToken;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        game = params.game;
        authorizationCode = params.authorizationCode;
        idToken = params.idToken;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(game, authorizationCode, idToken);
    }
}
