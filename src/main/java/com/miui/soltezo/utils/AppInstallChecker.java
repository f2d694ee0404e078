/*
 * Checks whether the signed-in account is marked as a child account and whether the
 * parent-verification activity can be resolved, then launches that activity with extras specific
 * to each caller. canJumpToParentVerify combines three checks: a non-international build,
 * isChildAccount, and a successful activity resolution of the parsed intent URI. The two jump
 * methods build the same intent and start it directly without calling canJumpToParentVerify
 * themselves. Launch failures are logged and swallowed, so callers get no signal when the start
 * fails.
 */
package com.miui.soltezo.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import app.account2.AccountUtil;
import miui.os.Build;

public abstract class AppInstallChecker {
    public static final String TAG = "p";

    /**
     * Returns false when AccountUtil yields no account, when the user data is absent
     * (TextUtils.equals treats null as unequal to "1"), or when any exception is thrown; the
     * exception is logged under TAG.
     */
    public static boolean isChildAccount(Context context) {
        try {
            Account account = AccountUtil.getAccount(context);
            return account != null && TextUtils.equals("1", AccountManager.get(context).getUserData(account, "is_child_account"));
        } catch (Exception e) {
            Log.i(TAG, "isChildAccount : " + e);
            return false;
        }
    }

    public static boolean canJumpToParentVerify(Context context) {
        boolean resolved = false;
        // Short-circuit order means that on an international build the account is never queried.
        if (Build.IS_INTERNATIONAL_BUILD || !isChildAccount(context)) {
            return false;
        }
        ResolveInfo info;
        try {
            // Intent.parseUri can throw URISyntaxException; it is caught below and reported as
            // false.
            Intent intent = Intent.parseUri("#Intent;action=com.miui.soltezo.action.PARENT_VERIFY;component=com.miui.securityadd/com.miui.soltezo.ParentVerifyActivity;end", 0);
            info = context.getPackageManager().resolveActivity(intent, 0);
        } catch (Exception e) {
            return false;
        }
        // Flag 0 means resolution does not require the default category; any matching activity
        // makes the result true.
        if (info != null) {
            resolved = true;
        }
        return resolved;
    }

    /**
     * REQUEST_SOURCE 1002 tells this caller apart from the welcome path, which sends 1001;
     * paramType is forwarded unchanged as PARAM_TYPE.
     */
    public static void jumpVoiceChangeParentVerify(Context context, int paramType) {
        try {
            Intent intent = Intent.parseUri("#Intent;action=com.miui.soltezo.action.PARENT_VERIFY;component=com.miui.securityadd/com.miui.soltezo.ParentVerifyActivity;end", 0);
            intent.putExtra("REQUEST_SOURCE", 1002);
            intent.putExtra("PARAM_TYPE", paramType);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "voiceChangeJumpParentVerify fail : " + e.getMessage());
        }
    }

    /**
     * Unlike the voice-change path, this one forwards a caller tag and a network-channel int in
     * place of PARAM_TYPE.
     */
    public static void jumpWelcomeParentVerify(Context context, String from, int netChannel) {
        try {
            Intent intent = Intent.parseUri("#Intent;action=com.miui.soltezo.action.PARENT_VERIFY;component=com.miui.securityadd/com.miui.soltezo.ParentVerifyActivity;end", 0);
            intent.putExtra("REQUEST_SOURCE", 1001);
            intent.putExtra("from", from);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("param_xunyou_net_channel", netChannel);
            // An ActivityNotFoundException or SecurityException ends up in the catch below.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "welcomeJumpParentVerify fail : " + e.getMessage());
        }
    }
}
