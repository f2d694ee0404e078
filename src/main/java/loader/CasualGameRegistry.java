/*
 * Keeps one LoadListener per channel key in a static map whose two accessors share the class lock,
 * and answers content requests. request checks the network through the app context and reports to
 * the listener passed in, not the registered one. Offline gives onNetworkState(false), online
 * gives onLoadFail, and no path calls onLoadSuccess.
 */
package loader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.device2.NetworkStateUtils;
import com.miui.common.AppContextHolder;

/**
 * The game center home's content requests, per channel (the boosted game). The home's operation
 * cards are delivered to the listener registered for the channel; article pages answer the
 * listener of each request. The device has no game center content service here, so a request with
 * the network up ends in onLoadFail.
 */
public final class CasualGameRegistry {
    private static final Map<String, LoadListener> listeners = new HashMap<>();

    private CasualGameRegistry() {
    }

    /**
     * Registering a key again replaces its listener; getListener gives null for a key that was
     * never registered.
     */
    public static synchronized void register(String channelKey, LoadListener listener) {
        listeners.put(channelKey, listener);
    }

    public static synchronized LoadListener getListener(String channelKey) {
        return listeners.get(channelKey);
    }

    /** Asks for page refreshCount of the channel's content. */
    public static void request(String channelKey, LoadListener listener, int refreshCount) {
        Context context = AppContextHolder.getContext();
        boolean connected = NetworkStateUtils.isNetworkAvailable(context);
        // Offline ends here, so onLoadFail is not called and the listener never gets both calls.
        if (!connected) {
            listener.onNetworkState(false);
            return;
        }
        listener.onLoadFail("no game center content for " + channelKey + " page " + refreshCount);
    }
}
