// Stand-in for the mobile-services SDK's com.huawei.hms.support.account.AccountAuthManager: hands out
// the stand-in sign-in service, and reads the account a stand-in sign-in page answered. The account
// of the last successful sign-in is the signed-in one, shared with the game-service stand-in.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    /** Status code of a sign-in page that answered no account: the sign-in was cancelled. */
    private static final int SIGN_IN_CANCELLED = 2002;
    /** The signed-in account, or null when nobody is signed in. */
    public static AuthAccount signedInAccount = null;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        Bundle extras = data.getExtras();
        if (extras == null || extras.getString("openId") == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        signedInAccount = new AuthAccount(extras);
        return Task.forResult(signedInAccount);
    }
}
