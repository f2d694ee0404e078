/*
 * Reports whether a simulated touch happened recently, using the system security service. The
 * first constructor call that succeeds switches on the two detection options from
 * createDetectOptions. submitDetectRequest queues a SimulatedTouchTask on the scheduler, and the
 * task calls back into handleDetectRequest. That method reads a time window from the request's
 * config, compares it with the last simulated touch time the service reports, and answers the
 * request with a JSON result.
 */
package app.touch;

import melveNo.TaskScheduler;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import miui.security.SecurityManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.AppConfig;
import app.config2.TimedAppConfig;
import request.TrustRequest;

public class SimulatedTouchManager {
    /**
     * Static, so only the first manager switches detection on. If that call throws, the flag stays
     * false and the next constructor tries again.
     */
    private static boolean isInited = false;
    private SecurityManager securityManager;

    public SimulatedTouchManager(Context context) {
        try {
            this.securityManager = (SecurityManager) context.getSystemService("security");
            if (!isInited) {
                this.securityManager.switchSimulatedTouchDetect(createDetectOptions());
                isInited = true;
            }
        } catch (Throwable tr) {
            Log.e("SimulatedTouchManager", "init", tr);
        }
    }

    private Map querySimulatedTouchInfo() {
        try {
            return this.securityManager.getSimulatedTouchInfo();
        } catch (Throwable tr) {
            Log.e("SimulatedTouchManager", "STI Scan failed", tr);
            // An empty map makes the lookup in hasRecentSimulatedTouch return null; parsing that
            // fails, and the time falls back to 0.
            return new HashMap();
        }
    }

    private Map createDetectOptions() {
        HashMap map = new HashMap();
        map.put("detectAdpInput", String.valueOf(true));
        map.put("detectAccessibilityTouch", String.valueOf(true));
        return map;
    }

    private void handleDetectRequest(TrustRequest request) {
        JSONObject result;
        String out = null;
        // Stays 1000 with a null body unless a JSON result is built, so configs that are not timed
        // and JSON errors both answer with 1000.
        int resultCode = 1000;
        // Cancelled requests get no response at all.
        if (!request.isCancelled()) {
            AppConfig appConfig = request.getConfig();
            if (appConfig instanceof TimedAppConfig) {
                try {
                    result = new JSONObject();
                    result.put("result", hasRecentSimulatedTouch(((TimedAppConfig) appConfig).getTimestamp()));
                    out = result.toString();
                    resultCode = 0;
                } catch (JSONException e) {
                    Log.e("SimulatedTouchManager", "getSimulatedTouchDetectResult: ", e);
                }
            }
            request.onResult(out, resultCode);
        }
    }

    public static void runDetectTask(SimulatedTouchManager manager, TrustRequest request) {
        manager.handleDetectRequest(request);
    }

    public void submitDetectRequest(TrustRequest request) {
        TaskScheduler.getInstance().runLight(new SimulatedTouchTask(this, request));
    }

    public boolean hasRecentSimulatedTouch(long timeWindow) {
        long result;
        if (this.securityManager == null) {
            return false;
        }
        // Clamps the window to the range 0 to 300000 ms; for example, −5 becomes 0 and 600000
        // becomes 300000.
        long window = Math.min(300000, Math.max(timeWindow, 0));
        Map info = querySimulatedTouchInfo();
        try {
            result = Long.parseLong((String) info.get("lastSimulatedTouchTime"));
        } catch (Exception e) {
            Log.e("SimulatedTouchManager", "parer result error: ", e);
            result = 0;
        }
        // The reported time is compared with SystemClock.uptimeMillis, so it is read as uptime
        // milliseconds. If parsing fails, the time is 0, which counts as recent only while uptime
        // is below the window.
        if (SystemClock.uptimeMillis() - result < window) {
            return true;
        }
        return false;
    }
}
