/*
 * Starts adding a com.xiaomi account as soon as it is created and asks for sync settings to be
 * shown. When the account manager answers, handleAccountResult passes the future to
 * launchLoginIntent. That method starts the login intent found in the result, if there is one, and
 * closes the activity in every case.
 */
package com.miui.securitycenter.activity;

import security.callbacks.AccountLoginCallback;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

import miuix.appcompat.app.AppCompatActivity;

import account.AccountFutureCallback;

public class AccountLoginHelperActivity extends AppCompatActivity {
    public static void handleAccountResult(AccountLoginHelperActivity activity, AccountManagerFuture future) {
        activity.launchLoginIntent(future);
    }

    private void launchLoginIntent(AccountManagerFuture<Bundle> future) {
        Intent loginIntent = null;
        try {
            // Any of the three failures leaves loginIntent null, so no screen is started and the
            // activity still finishes.
            loginIntent = (Intent) future.getResult().getParcelable("intent");
        } catch (AuthenticatorException | OperationCanceledException | IOException e) {
            // No login intent available; just close.
        }
        if (loginIntent != null) {
            startActivity(loginIntent);
        }
        finish();
    }

    @Override // miuix.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle options = new Bundle();
        options.putBoolean("show_sync_settings", true);
        AccountManager manager = AccountManager.get(this);
        AccountLoginCallback future = new AccountLoginCallback(this);
        // With a null activity argument, the account manager returns the login intent in the
        // result bundle instead of launching it itself.
        manager.addAccount("com.xiaomi", "passportapi", null, options, null, new AccountFutureCallback(future), null);
    }
}
