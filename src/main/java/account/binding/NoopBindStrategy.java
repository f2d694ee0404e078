/*
 * Fallback that never binds and returns false; the real strategy extends it and overrides bind.
 */
package account.binding;

import android.content.Context;
import android.content.ServiceConnection;

class NoopBindStrategy implements BindStrategy {
    @Override
    public boolean bind(Context context, ServiceConnection connection) {
        return false;
    }
}
