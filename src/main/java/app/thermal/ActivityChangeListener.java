/*
 * Watches foreground activity changes while the high-temperature window is active. When the new
 * component's package is not on the manager's white list, it posts a call that shows the window
 * again.
 */
package app.thermal;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import miui.process.IActivityChangeListener;

class ActivityChangeListener extends IActivityChangeListener.Stub {
    final HighTempManager manager;

    ActivityChangeListener(HighTempManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onActivityChanged(ComponentName componentName, ComponentName componentName1) {
        // The lock covers only the white-list check; the window call runs later on the main
        // looper, outside the lock.
        synchronized (this.manager.lock) {
            if (componentName1 != null && !this.manager.whiteList.contains(componentName1.getPackageName())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    final ComponentName component;
                    final ActivityChangeListener listener;

                    {
                        listener = ActivityChangeListener.this;
                        component = componentName1;
                    }

                    @Override
                    public final void run() {
                        Log.i("HighTempManager", "onActivityChanged not in white list package: " + this.component.getPackageName() + ", show high temp window");
                        // Passing false means that, if the view has been torn down,
                        // showHighTempWindow saves the current settings again before rebuilding
                        // it.
                        listener.manager.window.showHighTempWindow(false);
                    }
                });
            }
        }
    }
}
