/*
 * Binds a connection to the account service inside one fixed package, trying two intent actions in
 * turn.
 */
package account.binding;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

class AccountServiceBindStrategy extends NoopBindStrategy {
    private static boolean bindService(Context context, String str, ServiceConnection connection) {
        Intent intent = new Intent(str);
        intent.setPackage("com.xiaomi.account");
        // Flag 1 is BIND_AUTO_CREATE, and setPackage restricts the match to that single package.
        return context.bindService(intent, connection, 1);
    }

    @Override
    public boolean bind(Context context, ServiceConnection connection) {
        // The second action is tried only when the first bind returns false; true from either ends
        // the search.
        return bindService(context, "com.xiaomi.account.action.BIND_XIAOMI_ACCOUNT_SERVICE", connection) ||
                bindService(context, "android.intent.action.BIND_XIAOMI_ACCOUNT_SERVICE", connection);
    }
}
