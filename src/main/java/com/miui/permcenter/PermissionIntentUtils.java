/*
 * Builds intents that open this app's own permission pages.
 */
package com.miui.permcenter;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

/** Intents into the permission centre's own pages. */
public class PermissionIntentUtils {

    /** The app's privacy detail page (its permissions and their recent use), for the app's user. */
    public static Intent getPermissionDetailIntent(Context context, String packageName, int uid) {
        Intent intent = new Intent("miui.intent.action.APP_PRIVACY_DETAIL");
        // Limited to this app's package, so only its own page receives the action.
        intent.setPackage(context.getPackageName());
        intent.putExtra("privacy_pkg_info", packageName);
        // The extra carries the user id, not the uid; uid 1010123 gives user 10.
        intent.putExtra("privacy_userid", UserHandle.getUserId(uid));
        return intent;
    }
}
