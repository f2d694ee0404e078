/*
 * Runs the WLAN acceleration cycle as a process-wide singleton: start checks preconditions, then a
 * chain of background HTTP requests reads the router's init info and detection status, measures a
 * baseline speed when no status code is known, and asks for acceleration. A main-looper handler
 * schedules the repeating accelerate check every 180 seconds and, once per cycle, a follow-up
 * speed measurement whose before/after result is reported. Scheduled tasks take a shared static
 * lock, and the enabled flag, checked at the top of every background request, stops the chain. The
 * booster service gets at most one switch message per start call.
 */
package seldetix;

import flags.DebugFlags;
import app.device2.RequestTag;
import app.settings.AppSettingsPrefs;
import app.power.BackgroundExecutor;
import com.miui.common.utils.DateTimeUtils;
import com.miui.soltezo.service.ValueHolder;
import com.miui.securitycenter.Application;
import app.device2.NetworkStateUtils;
import melveNo.AiGuardSettings;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SeldeTixUpManager {
    /**
     * The lock guards lazy creation of the singleton and is held by both scheduled tasks while
     * they run.
     */
    private static Object LOCK = new Object();
    private static SeldeTixUpManager instance;
    private ValueHolder boosterService;
    private Handler handler;
    private Runnable checkTask;
    private boolean enabled;
    private boolean started;
    /**
     * Set when the follow-up speed test is scheduled, so repeated accelerate checks queue it only
     * once; requestDetectStatus clears it.
     */
    private boolean inProgress;
    /**
     * Starts at -1 and changes only when a detection response carries a code, so a value from an
     * earlier cycle persists if later responses lack one.
     */
    private int statusCode;
    private Runnable speedTestTask;

    public SeldeTixUpManager() {
        handler = new Handler(Looper.getMainLooper());
        statusCode = -1;
        // Measures speed again and reports it next to the stored baseline speed and its timestamp,
        // each formatted to two decimals.
        speedTestTask = new Runnable() {
            @Override
            public void run() {
                synchronized (getLock()) {
                    WlanMeasureManager.getInstance().startMeasure(new WlanMeasureManager.SpeedCallback() {
                        @Override
                        public void onResult(float result) {
                            float noSpeed = AppSettingsPrefs.getFloat("key_no_speed", 0f);
                            SeldeTixResult data = new SeldeTixResult();
                            data.timeBefore = AppSettingsPrefs.getString("key_no_speed_time", "");
                            data.resultBefore = String.format("%.2f", noSpeed);
                            data.timeAfter = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                            data.resultAfter = String.format("%.2f", result);
                            // Ratio is (before - after) / before; for example, a baseline of 10
                            // and a result of 12 give -0.20, and a zero baseline gives "0" to
                            // avoid dividing by zero.
                            data.ratio = noSpeed != 0 ? String.format("%.2f", (noSpeed - result) / noSpeed) : "0";
                            SeldeTixReporter.report(data);
                        }
                    });
                }
            }
        };

        // Runs on the main looper, and requestAccelerate moves the network work to the background
        // executor.
        checkTask = new Runnable() {
            @Override
            public void run() {
                synchronized (getLock()) {
                    requestAccelerate();
                }
            }
        };
    }

    static Object getLock() {
        return LOCK;
    }

    /**
     * Creates the instance on first use under LOCK, so concurrent callers share one manager.
     */
    public static SeldeTixUpManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SeldeTixUpManager();
            }
            return instance;
        }
    }

    /**
     * Reads the router's detection status; with no code known it first records a baseline speed,
     * and with code 0 it goes straight to the accelerate check.
     */
    private void requestDetectStatus() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }
                String data = WlanNetUtil.httpGet("https://miwifi.com/cgi-bin/luci/api/xqsystem/ma_check?mode=1", new RequestTag("wlan_detect"));
                if (DebugFlags.secDebug) {
                    Log.i("SeldeTixUpManager", "https://miwifi.com/cgi-bin/luci/api/xqsystem/ma_check?mode=1 " + data);
                }
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject obj = new JSONObject(data);
                        if (obj.has("code")) {
                            statusCode = obj.optInt("code");
                        }
                    }
                } catch (JSONException ex) {
                    Log.e("SeldeTixUpManager", "getspeed status error", ex);
                }
                inProgress = false;
                // With -1, the baseline speed and its time are saved before checkTask is posted,
                // which gives speedTestTask a value to compare against; codes other than -1 and 0
                // end the chain here.
                if (statusCode == -1) {
                    WlanMeasureManager.getInstance().startMeasure(new WlanMeasureManager.SpeedCallback() {
                        @Override
                        public void onResult(float result) {
                            AppSettingsPrefs.putFloat("key_no_speed", result);
                            AppSettingsPrefs.putString("key_no_speed_time", DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                            handler.post(checkTask);
                        }
                    });
                } else if (statusCode == 0) {
                    handler.post(checkTask);
                }
            }
        });
    }

    private String getMacAddress() {
        WifiManager wifiManager = (WifiManager) Application.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddress = null;
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    /**
     * The stored stamp has the form "mac#millis"; an empty stamp, a missing part or an unparsable
     * time all count as expired.
     */
    private boolean isDetectExpired() {
        try {
            String detect = AppSettingsPrefs.getString("key_wifi_detect", null);
            if (TextUtils.isEmpty(detect)) {
                return true;
            }
            String[] arrays = detect.split("#");
            String time = arrays[1];
            long timeMills = Long.parseLong(time);
            // Expired after 180000 ms; for example, a stamp written 100 seconds ago gives 100000,
            // which is not expired, so start skips the requests.
            return System.currentTimeMillis() - timeMills > 90 * 2 * 1000L;
        } catch (Exception ex) {
            Log.e("SeldeTixUpManager", "error proccess detect", ex);
        }
        return true;
    }

    /**
     * Requests acceleration and, whatever the outcome, sends the switch message, refreshes the
     * WLAN stamp and reschedules itself.
     */
    private void requestAccelerate() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }
                String data = WlanNetUtil.httpGet("https://miwifi.com/cgi-bin/luci/api/xqsystem/maccel?type=1&mode=1", new RequestTag("wlan_speed"));
                if (DebugFlags.secDebug) {
                    Log.i("SeldeTixUpManager", "https://miwifi.com/cgi-bin/luci/api/xqsystem/maccel?type=1&mode=1 " + data);
                }
                boolean success = false;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        if (obj.has("code")) {
                            success = obj.optInt("code") == 0;
                        }
                    } catch (JSONException ex) {
                        Log.e("SeldeTixUpManager", "speed error", ex);
                    }
                }
                boolean autoStart = false;
                if (success) {
                    // autoStart is read before sendSwitchMessage records a new start time, so the
                    // first success after 24 hours passes true.
                    autoStart = SeldeTixSettings.isSpeedTestDue();
                }
                sendSwitchMessage(autoStart);
                // Refreshing the stamp after each check keeps isDetectExpired false while the
                // cycle runs for the same network.
                saveWifiKey();

                // This self-rescheduling keeps the check repeating until callbacks are cancelled
                // or enabled turns false.
                handler.postDelayed(checkTask, 90 * 2 * 1000L);
                if (!inProgress) {
                    inProgress = true;
                    handler.postDelayed(speedTestTask, 5 * 1000L);
                }

            }
        });
    }

    /**
     * Removes every pending checkTask and speedTestTask from the handler, which stops the
     * repeating cycle.
     */
    private void cancelCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Compares the current MAC address with the one in the stored stamp.
     */
    private void checkWifiChanged() {
        String macAddress = getMacAddress();
        String oldDetectStamp = AppSettingsPrefs.getString("key_wifi_detect", null);
        // Clearing the stamp makes isDetectExpired return true, so start runs the full request
        // chain for the new network.
        if (!TextUtils.isEmpty(oldDetectStamp) && !TextUtils.isEmpty(macAddress) && !oldDetectStamp.contains(macAddress)) {
            // Connected to another network: drop the stored detection and pending tasks
            AppSettingsPrefs.putString("key_wifi_detect", null);
            cancelCallbacks();
        }
    }

    /**
     * Disabling cancels pending tasks, and requests already queued see the false flag and return
     * early.
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
        if (!enable) {
            cancelCallbacks();
        }
    }

    private void requestInitInfo() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }
                String data = WlanNetUtil.httpGet("https://miwifi.com/cgi-bin/luci/api/xqsystem/init_info", new RequestTag("wlan_detect"));
                if (DebugFlags.secDebug) {
                    Log.i("SeldeTixUpManager", "https://miwifi.com/cgi-bin/luci/api/xqsystem/init_info " + data);
                }
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // Detection proceeds only when the response has maccel equal to 1; any
                        // other value ends the chain without a switch message.
                        if (obj.has("maccel") && obj.optInt("maccel") == 1) {
                            requestDetectStatus();
                        }
                    } catch (Exception ex) {
                        Log.e("SeldeTixUpManager", "wlan detect error", ex);
                        sendSwitchMessage(false);
                    }
                } else {
                    sendSwitchMessage(false);
                }
            }
        });
    }

    /**
     * Resets started, so each call allows one new switch message; the boosterService set here is
     * required before any message can be sent.
     */
    public void start(Context context, ValueHolder service, boolean enable) {
        this.boosterService = service;
        this.started = false;
        setEnabled(enable);
        checkWifiChanged();
        // All four checks must pass; otherwise a switch message with autoStart false goes out and
        // pending tasks are cancelled.
        if (AiGuardSettings.isSupported()
                && NetworkStateUtils.isNetworkAvailable(context)
                && SeldeTixSettings.isSeldeTixEnabled()
                && isDetectExpired()) {
            requestInitInfo();
        } else {
            sendSwitchMessage(false);
            cancelCallbacks();
        }
    }

    private void saveWifiKey() {
        AppSettingsPrefs.putString("key_wifi_detect", getMacAddress() + "#" + System.currentTimeMillis());
    }

    /**
     * The message is sent only when a service is set, the manager is enabled and nothing has been
     * sent since the last start.
     */
    private void sendSwitchMessage(boolean autoStart) {
        if (boosterService != null) {
            if (this.enabled && !this.started) {
                SeldeTixSettings.recordSeldeTixStart();
                Message msg = Message.obtain();
                msg.what = 122;
                msg.arg1 = autoStart ? 1 : 0;
                // Message code 122 carries autoStart in arg1 as 1 or 0, and recording the start
                // time just before it resets the 24-hour speed-test window.
                boosterService.sendMessage(msg);
                this.started = true;
            }
        }
    }
}
