/*
 * Process-wide monitor that, once registered, polls the board temperature every five seconds
 * through TempCheckTask. When a reading exceeds 41 it switches video effects off. A later reading
 * below 39 past a ten-minute cooldown triggers recovery, which only refreshes the pager and
 * records an event; it does not re-enable settings. State fields are volatile because checks run
 * on TaskScheduler while the callbacks run on the main looper.
 */
package video.thermal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.beauty.ThermalFileReader;

import com.miui.soltezo.utils.TouchPrefUtils;

import java.util.HashMap;

import app.audio2.ConversationUiHelper;
import app.audio2.TheatreModeHelper;

import o4.VideoBoxPagerAdapter;

public final class VideoBoxManager {
    private static final String SYS_BOARD_TEMP_NODE = "/sys/class/thermal/thermal_message/board_sensor_temp";

    /**
     * Thresholds in the units readBoardTempNode returns; overheat needs a reading strictly above
     * 41.
     */
    static final float HIGH_DISABLE = 41.0F;

    static final float RECOVER_DISABLE = 39.0F;

    /**
     * Ten minutes, against a poll interval of five seconds.
     */
    static final long RECOVER_COOLDOWN_MS = 600000L;

    static final long CHECK_INTERVAL_MS = 5000L;

    final Handler handler;

    /**
     * A single TempCheckTask that reposts itself; unregister removes it together with any pending
     * callbacks.
     */
    final Runnable checkTask;
    volatile boolean running;
    volatile boolean overheated;
    volatile long lastOverheatTime;
    volatile float boardTemp;

    private volatile String sourceId;

    // Hook for overheat state changes; currently does nothing.
    void onOverheatChanged(boolean z) {
    }

    private VideoBoxManager() {
        this.running = false;
        this.overheated = false;
        this.lastOverheatTime = 0;
        this.boardTemp = 0;
        this.sourceId = "";
        this.handler = new Handler(Looper.getMainLooper());
        this.checkTask = new TempCheckTask(this);
    }

    float readBoardTempNode() {
        // The secondary sensor is preferred; the main node is the fallback when it is empty
        String sensorTemp = ThermalFileReader.readFile("/sys/class/thermal/thermal_message/board_sensor_second_temp");

        try {
            sensorTemp = TextUtils.isEmpty(sensorTemp) ? ThermalFileReader.readFile(SYS_BOARD_TEMP_NODE) : sensorTemp;
            // The node holds an integer in thousandths; for example, '42500' becomes 42.5. Any
            // failure, including a null read, returns 0, which the check treats as cool.
            return Integer.parseInt(sensorTemp.trim()) / (float)1000;
        } catch (Throwable th) {
            Log.w("VideoToolboxTempMonitor", "read board temp fail, node=" + sensorTemp, th);
            return 0;
        }
    }

    void onRecovered() {
        VideoBoxPagerAdapter.refreshTheatre();
        Log.i("VideoToolboxTempMonitor", "Recovered: effects can be restored by business if needed");
        HashMap params = new HashMap();
        params.put("content_type", "VIDEO_DIVISION, ADVANCED_SETTINGS");
        params.put("change_status", "unable_to_able");
        TouchPrefUtils.EventTracker.track("switch", params);
    }

    void onOverheat() {
        pelvibex.VideoBoxSettings.setVideoEffectEnabled(false);
        ConversationUiHelper.setVideoDivisionEnabled(false);
        ConversationUiHelper.setAdvancedSettingsEnabled(false);
        if (TheatreModeHelper.isVideoEnhanceEnabled()) {
            TheatreModeHelper.exitTheatreMode(1002);
            pelvibex.VideoBoxSettings.setTheatreModeEnabled(false);
            VideoBoxPagerAdapter.refreshTheatre();
        }
        Log.i("VideoToolboxTempMonitor", "Overheat: effects disabled");
        HashMap params = new HashMap();
        params.put("content_type", "VIDEO_DIVISION, ADVANCED_SETTINGS");
        params.put("change_status", "able_to_unable");
        TouchPrefUtils.EventTracker.track("switch", params);
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public boolean isOverheated() {
        return this.overheated;
    }

    public void register(String from) {
        // Repeated register calls are ignored and keep the first sourceId. running is set before
        // the post so that the first check does not return at once.
        if (this.running) {
            Log.i("VideoToolboxTempMonitor", "Already registered.");
            return;
        }
        this.sourceId = from;
        this.running = true;
        this.handler.post(this.checkTask);
    }

    public void unregister() {
        if (!this.running) {
            Log.i("VideoToolboxTempMonitor", "Never registered.");
            return;
        }
        this.running = false;
        // Passing null removes every pending callback and message on this handler, including a
        // queued onOverheat or onRecovered.
        this.handler.removeCallbacksAndMessages(null);
    }

    public static VideoBoxManager getInstance() {
        // The holder class is initialized on the first getInstance call, so the single instance is
        // created lazily and only once.
        return MonitorHolder.instance;
    }
    private static abstract class MonitorHolder {
        static final VideoBoxManager instance = new VideoBoxManager();
    }


}
