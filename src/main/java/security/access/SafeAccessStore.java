/*
 * Storage for usage records keyed by package@userId@type strings, which can be recorded, queried
 * and cleared per app and user.
 */
package security.access;

import android.content.Context;

public interface SafeAccessStore {
    void clearData(Context context, String str, int i);

    void recordUsage(Context context, String str, int i);

    boolean hasAccess(String key);
}
