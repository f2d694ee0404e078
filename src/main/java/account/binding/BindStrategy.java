/*
 * Contract for binding a connection and reporting whether the bind succeeded.
 */
package account.binding;

import android.content.Context;
import android.content.ServiceConnection;

interface BindStrategy {
    boolean bind(Context context, ServiceConnection connection);
}
