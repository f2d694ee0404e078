/*
 * Connects the shoulder-key setup screens to a single bridge object. applyConfig only logs the
 * layout, and applyAndSaveConfig then writes it through ConfigHelper's editor, which is where
 * isKeyEnabled later reads it back. isNewLayoutEnabled is fixed at false, so callers always take
 * the two-button layout. The bridge holds at most one listener.
 */
package app.zenneto;

import android.util.Log;

/**
 * The link between the shoulder-key setup and the input framework that maps the keys to touches.
 * This build carries no such framework service, so applying a layout only stores it; key events
 * reach the listener only from a framework that sends them.
 */
public class ShoulderKeyInputBridge {
    private static final String TAG = "ZenneToCodec";
    private static final ShoulderKeyInputBridge sInstance = new ShoulderKeyInputBridge();
    /**
     * Only one listener is kept: a second registerListener replaces the first, and
     * unregisterListener clears whichever one is set.
     */
    private ConfigChangeListener listener;

    /** Key events: id 0 primary, 1 secondary; type 0 key switch (event 1 on), type 1 press (event 0 down). */
    public interface ConfigChangeListener {
        void onReceiveEvent(int id, int type, int event);
    }

    private ShoulderKeyInputBridge() {
    }

    public static ShoulderKeyInputBridge getInstance() {
        return sInstance;
    }

    /** The single-button ("ss") layout comes with the framework that reports it; the two-button layout otherwise. */
    public boolean isNewLayoutEnabled() {
        return false;
    }

    /** A key counts as enabled once it has been given a touch position. */
    public boolean isKeyEnabled(int index) {
        return ConfigHelper.getInstance().isKeyConfigured(index);
    }

    public void applyConfig(ConfigHelper.ButtonLayoutConfig config) {
        Log.i(TAG, "applyConfig: " + config);
    }

    public void applyAndSaveConfig(ConfigHelper.ButtonLayoutConfig config) {
        applyConfig(config);
        // Applying comes before saving, and ConfigHelper's editor writes the stored copy that
        // isKeyEnabled consults.
        ConfigHelper.getInstance().edit().putConfig(config).apply();
    }

    public void registerListener(ConfigChangeListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        this.listener = null;
    }

    /**
     * Only logs; the listener field is left as it is, so callers must unregister on their own.
     */
    public void release() {
        Log.i(TAG, "release");
    }
}
