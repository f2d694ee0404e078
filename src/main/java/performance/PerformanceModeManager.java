/*
 * A single manager switches the game performance mode on and off. It stores the mode through
 * BoosterSettings and tells every registered listener the new mode, along with a fresh check of
 * whether the device supports it. A new listener is told the current state at once.
 */
package performance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import booster.BoosterSettings;
import com.miui.soltezo.utils.AppSupportUtils;

/**
 * The game turbo's performance ("wild") mode against the balanced mode. Listeners hear every
 * change, with whether the device lacks the mode at all.
 */
public class PerformanceModeManager {
    private static final PerformanceModeManager INSTANCE = new PerformanceModeManager();
    /**
     * Copy-on-write, so listeners may add or remove themselves during a notification; each loop
     * runs over a snapshot.
     */
    private final List<PerformanceListener> listeners = new CopyOnWriteArrayList<>();

    public interface PerformanceListener {
        void onModeChanged(boolean deviceUnsupported, boolean performanceMode);
    }

    public static PerformanceModeManager getInstance() {
        return INSTANCE;
    }

    /** Adds the listener and tells it the current mode at once. */
    public void addListener(PerformanceListener listener) {
        this.listeners.add(listener);
        // The callback runs on the caller's thread before addListener returns.
        listener.onModeChanged(!AppSupportUtils.isWildModeSupported(), isPerformanceMode());
    }

    public void removeListener(PerformanceListener listener) {
        this.listeners.remove(listener);
    }

    public boolean isPerformanceMode() {
        return BoosterSettings.isPerformanceOn(false);
    }

    public void setPerformanceMode(boolean on) {
        // Stored first, then each listener is told the value passed in. Listeners hear every call,
        // even when the mode has not changed.
        BoosterSettings.setPerformanceOn(on);
        // Support is checked again on every change.
        boolean unsupported = !AppSupportUtils.isWildModeSupported();
        for (PerformanceListener listener : this.listeners) {
            listener.onModeChanged(unsupported, on);
        }
    }
}
