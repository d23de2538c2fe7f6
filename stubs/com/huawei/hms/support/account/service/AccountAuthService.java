// Stand-in for the mobile-services SDK's com.huawei.hms.support.account.service.AccountAuthService:
// the sign-in page is a stand-in Intent, started for a result, that the device's part (a test or a
// run) answers; silent sign-in answers the signed-in account; sign-out and cancelling the
// authorization forget it.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    private static final String ACTION_SIGN_IN_PAGE = "com.huawei.hms.account.stand_in.SIGN_IN";
    /** Status code of a silent sign-in while nobody is signed in. */
    private static final int SIGN_IN_REQUIRED = 2001;

    private final Activity activity;
    private final AccountAuthParams params;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN_PAGE)
                .putExtra("package", activity.getPackageName())
                .putExtra("params", params.toString());
    }

    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = AccountAuthManager.signedInAccount;
        if (account == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        AccountAuthManager.signedInAccount = null;
        return Task.forResult(null);
    }

    /**
     * Here this is the same as signing out, whereas the SDK's cancelAuthorization also revokes the
     * app's authorization, so the user is asked again at the next sign-in.
     */
    public Task<Void> cancelAuthorization() {
        return signOut();
    }
}
