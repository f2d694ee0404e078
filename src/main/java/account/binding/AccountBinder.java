/*
 * Routes bind requests to a strategy picked once at class load: the account-service binder from
 * Jelly Bean MR2 onward, and one that always returns false below it.
 */
package account.binding;

import android.content.Context;
import android.content.ServiceConnection;

import android.os.Build;

public abstract class AccountBinder {
    private static BindStrategy strategy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? new AccountServiceBindStrategy() : new NoopBindStrategy();

    public static boolean bind(Context context, ServiceConnection connection) {
        return strategy.bind(context, connection);
    }
}
