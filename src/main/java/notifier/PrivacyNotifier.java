/*
 * Each call builds a parameter map and posts the trackEvent call to a Handler on the given thread.
 * Callers return at once, and reports are sent one by one in the order they were posted.
 */
package notifier;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the privacy events of connected terminals: a permission that a terminal checked and
 * got "prompt" for, and the bundles that the cross-terminal provider passes on. The reports run on
 * the monitor's handler thread, in order with its messages.
 */
public class PrivacyNotifier {
    private final Handler handler;
    private final boolean flaresDot;

    public PrivacyNotifier(Context context, HandlerThread handlerThread, boolean flaresDot) {
        // The thread must already be started: before start, getLooper returns null, and creating
        // the Handler then fails.
        this.handler = new Handler(handlerThread.getLooper());
        // Fixed at construction and added to every bundle report.
        this.flaresDot = flaresDot;
    }

    public void handleEvent(String permission, String terminalId) {
        handler.post(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("permission", permission);
            params.put("terminal", terminalId);
            AnalyticsUtil.trackEvent("terminal_permission_prompt", params);
        });
    }

    public void handleBundle(Bundle bundle) {
        // A null bundle is dropped before anything is posted, so it produces no report.
        if (bundle == null) {
            return;
        }
        handler.post(() -> {
            Map<String, Object> params = new HashMap<>();
            for (String key : bundle.keySet()) {
                // Values are turned into strings, and a null value becomes "null". The bundle is
                // read when the task runs on the handler thread, not at the call, so later changes
                // to it can show up in the report.
                params.put(key, String.valueOf(bundle.get(key)));
            }
            // Added after the copy, so a bundle key with this same name is overwritten.
            params.put("flares_dot", flaresDot);
            AnalyticsUtil.trackEvent("terminal_privacy", params);
        });
    }
}
