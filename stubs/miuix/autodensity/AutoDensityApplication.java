// Stand-in for the maker's miuix auto-density application base, written from its callers in this tree.
package miuix.autodensity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Applies the auto-density settings to every activity that asks for it, as it is created. */
public class AutoDensityApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Runs inside Activity.onCreate, before the activity's own layout is inflated.
            public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof IDensity && ((IDensity) activity).shouldAdaptAutoDensity()) {
                    AutoDensityConfig.forceUpdateDensity(activity);
                }
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }
}
