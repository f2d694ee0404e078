/*
 * Adapts AppBehaviorUtils.acceptApp to the AppFilterCallback interface by passing the stored
 * context along with each time value and ApplicationInfo it is asked about.
 */
package applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.dns.AppFilterCallback;

public final class AppFilter implements AppFilterCallback {

    public final Context context;

    public AppFilter(Context context) {
        this.context = context;
    }

    @Override
    public final boolean accept(long time, Object obj) {
        return AppBehaviorUtils.acceptApp(context, time, (ApplicationInfo) obj);
    }
}
