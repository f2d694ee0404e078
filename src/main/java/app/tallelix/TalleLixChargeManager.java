/*
 * Runs a charging mode, called side-road mode in the logs, as a lazily created singleton. The mode
 * writes a state to the "smart_chg" battery node while a wired charger is plugged in, the battery
 * level is at or above a trigger level and the "sconfig" scene is a target scene. init() starts a
 * background HandlerThread. Battery intents, screen and thermal broadcasts, foreground-app changes
 * and the public start, stop and update calls are all posted to TalleLixHandler as numbered
 * messages, so the state fields change only on that thread. The switch, trigger level and scene
 * list are restored at startup from a comma-separated system property.
 */
package app.tallelix;

import battery.BatteryNodeUtils;
import battery.health.BatteryUtils;

import feature.FeatureId;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.securitycenter.R;

import java.util.Arrays;

import miui.process.ForegroundInfo;

import notification.NotificationHelper;

import app.power.BatteryChangeListener;
import app.power.BatteryInfoProvider;

import res.TalleLixChargeNotice;

public class TalleLixChargeManager {
    /**
     * System property parsed as "switch,triggerSoc[,scene,...]"; for example "1,80,3,5" restores
     * switch 1, trigger level 80 and target scenes [3, 5].
     */
    private static final String PERSIST_SMART_CHG = "persist.vendor.smart.bypass.plus";

    /**
     * An empty array means every scene is triggerable, which is also what parseScenes returns for
     * "all".
     */
    private int[] targetScenes = new int[0];
    /**
     * Stays 0 until restored or updated, so with no persisted value any battery level passes the
     * >= checks.
     */
    private int triggerSoc;
    private Context context;
    /**
     * -1 means no scene has been seen; screen off resets it so the next scene read counts as a
     * change in handleSceneChanged.
     */
    private int currentScene = -1;
    private TalleLixHandler handler;
    /**
     * True while side-road mode is active, meaning the node was written with 1 and the
     * notification is shown.
     */
    private boolean inTalleLix;
    /**
     * True while a wired charge session is watched, with the thermal and screen receivers and the
     * foreground listener registered.
     */
    private boolean inTrigger;
    private boolean stoppedThisChargeTime;
    /**
     * Last plugged and level values handled, kept so the next battery intent can detect a change
     * of plug type.
     */
    private int plugged;
    private int level;
    /**
     * Set once the persisted info is restored; cloud updates that arrive earlier are delayed by
     * 1000 ms.
     */
    private boolean initialized;
    /**
     * Any foreground app change posts message 12, which rereads the scene and reruns the start
     * check; returns false when init() has not created the handler.
     */
    private ForegroundInfoManager.ForegroundInfoListener foregroundListener = new ForegroundInfoManager.ForegroundInfoListener() {
        @Override
        public boolean onForegroundInfoChanged(ForegroundInfo foregroundInfo) {
            if (handler != null) {
                handler.sendEmptyMessage(12);
                return true;
            }
            return false;
        }

        @Override
        public FeatureId getId() {
            return FeatureId.POWERBATTERY;
        }
    };

    private TalleLixChargeManager() {
    }

    /**
     * Turns screen on and off into messages 10 and 11, so screen changes are handled on the
     * handler thread.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (handler == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                handler.sendEmptyMessage(10);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                handler.sendEmptyMessage(11);
            }

        }
    };

    private BroadcastReceiver thermalReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.d("TalleLixChargeManager", "get sensor scene changed");
            if (handler == null) {
                return;
            }
            if ("miui.intent.action.ACTION_THERMAL_SCENE_CHANGED".equals(intent.getAction())) {
                int scene = intent.getIntExtra("miui.intent.extra.EXTRA_THERMAL_SCENE_CHANGED", -1);
                // The scene extra is attached, but handleSceneChanged rereads the node and does
                // not use msg.obj.
                handler.sendDelayedMessage(2, scene, 0L);
            }
        }
    };

    /**
     * Forwards each battery intent as message 4; because sendDelayedMessage drops a pending 4
     * first, only the newest queued intent is handled.
     */
    private class TalleLixIntentListener implements BatteryChangeListener {
        @Override
        public void onBatteryChanged(Intent intent) {
            if (handler != null && intent != null) {
                handler.sendDelayedMessage(4, intent, 0L);
            } else {
                Log.e("TalleLixChargeManager", "error cause is no handler");
            }
        }
    }

    /**
     * Every message runs on the background looper from init(); handleMessage catches any exception
     * and logs it, so one failing message does not stop later ones from being handled.
     */
    class TalleLixHandler extends Handler {
        public TalleLixHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        restorePersistInfo();
                        break;
                    case 2:
                        handleSceneChanged();
                        break;
                    case 3:
                        // Message 3 always carries an int scene from readSconfigState or
                        // currentScene, so the unboxing cast holds.
                        checkNotifyUser((Integer) msg.obj);
                        break;
                    case 4:
                        handleBatteryChanged((Intent) msg.obj);
                        break;
                    case 5:
                        startChargeTask();
                        break;
                    case 6:
                        stopChargeThisTime();
                        break;
                    case 7:
                        stopTalleLixChargeWithUi();
                        break;
                    case 8:
                        handleTargetSceneUpdate((String) msg.obj);
                        break;
                    case 9:
                        handleTriggerSocUpdate((Integer) msg.obj);
                        break;
                    case 10:
                        onScreenOn();
                        break;
                    case 11:
                        onScreenOff();
                        break;
                    case 12:
                        sendSceneCheck();
                        break;
                }
            } catch (Exception e) {
                Log.e("TalleLixChargeManager", "handle msg " + msg + " error cause : " + e);
            }

        }

        private void sendSceneCheck() {
            sendDelayedMessage(3, readSconfigState(), 0L);
        }

        /**
         * Drives the session lifecycle, for example with triggerSoc 80: an active mode stops if
         * the level drops to 79. Going from unplugged to USB with no session registers the
         * listeners and posts a scene check. A plug change while a session is active ends the
         * session.
         */
        private void handleBatteryChanged(Intent intent) {
            int plugged = intent.getIntExtra("plugged", 0);
            int level = intent.getIntExtra("level", 0);
            if (inTalleLix) {
                if (level < triggerSoc) {
                    stopTalleLixCharge();
                }
            }
            // Starts a session on the first plugged intent seen while no session is active.
            if (!inTrigger & plugged != 0) {
                // Wireless charging returns here, before level and plugged are stored.
                if (plugged == 4) {//PLUGGED_WIRELESS = 4
                    Log.d("TalleLixChargeManager", "don't support wireless charge");
                    return;
                }
                registerThermalReceiver();
                registerScreenReceiver();
                ForegroundInfoManager.getInstance().registerListener(foregroundListener);
                currentScene = readSconfigState();
                inTrigger = true;
                sendDelayedMessage(3, currentScene, 0L);
            } else if (TalleLixChargeManager.this.plugged != plugged && TalleLixChargeManager.this.plugged != 0 && inTrigger) {
                context.unregisterReceiver(thermalReceiver);
                context.unregisterReceiver(screenReceiver);
                ForegroundInfoManager.getInstance().unregisterListener(foregroundListener);
                stopChargeThisTime();
                inTrigger = false;
                // Cleared after stopChargeThisTime set it, so the stop lasts only for the charge
                // that just ended.
                stoppedThisChargeTime = false;
            }
            // Rechecks on each battery intent, so a session that started below the trigger level
            // can start the mode once the level reaches it.
            if (inTrigger && level >= triggerSoc && !inTalleLix) {
                sendDelayedMessage(3, currentScene, 0L);
            }
            Log.d("TalleLixChargeManager", "plugged : " + plugged + " level : " + level + " mInTalleLix : " + inTalleLix + " mInTrigger : " + inTrigger + " mCurrentScene : " + currentScene);
            // Stored last so the plug comparison above uses the previous intent's value.
            TalleLixChargeManager.this.level = level;
            TalleLixChargeManager.this.plugged = plugged;

        }

        /**
         * Reads the property once at startup; on an empty string each init step returns early, and
         * initialized is still set.
         */
        private void restorePersistInfo() {
            String persist = SystemPropUtils.get(PERSIST_SMART_CHG, "");
            Log.d("TalleLixChargeManager", "persist info : " + persist);
            if (persist == null) {
                return;
            }
            initOriginSwitch(persist);
            initTriggerScenes(persist);
            initTriggerSoc(persist);
            initialized = true;
        }

        /**
         * Two separate steps: an info notification is posted whenever the session, scene and level
         * conditions hold, whatever the switch says. The mode itself starts only when the switch
         * is 1.
         */
        private void checkNotifyUser(int scene) {
            if (inTrigger && isSceneTriggerable(scene) && level >= triggerSoc) {
                notifyUser();
            }

            if (BatteryUtils.getTalleLixSwitch(context) == 1) {
                // Side-road mode starts only once per session. inTalleLix blocks a repeat, and
                // stoppedThisChargeTime blocks a restart after the user stopped it for this
                // charge.
                if (!inTalleLix && inTrigger && !stoppedThisChargeTime && level >= triggerSoc && isSceneTriggerable(scene)) {
                    // Returning here leaves inTalleLix false, so a later scene or battery check
                    // can still start the mode.
                    if (TalleLixChargeUtils.isOnBackScreen(context)) {
                        Log.d("TalleLixChargeManager", "is on back screen don't show notification");
                        return;
                    }
                    if (TalleLixChargeUtils.isOnHomeScreen(context)) {
                        Log.d("TalleLixChargeManager", "is on home screen don't show notification");
                        return;
                    }
                    NotificationHelper.showTalleLixChargeNotification(context);
                    setSmartChargeState(1);
                    inTalleLix = true;
                    Log.d("TalleLixChargeManager", "notify user start side road charge");
                }
            }
        }

        /**
         * Screen off stops an active mode; the next screen on rechecks with a fresh scene read.
         */
        private void onScreenOff() {
            stopTalleLixCharge();
            currentScene = -1;
        }

        private void onScreenOn() {
            sendDelayedMessage(3, readSconfigState(), 0L);
        }

        /**
         * Ignores an unchanged scene. Moving to a scene that is not a target only updates
         * currentScene and leaves an active mode running.
         */
        private void handleSceneChanged() {
            int scene = readSconfigState();
            if (scene == currentScene) {
                return;
            }
            if (isSceneTriggerable(scene)) {
                sendDelayedMessage(3, scene, 0L);
            }
            Log.d("TalleLixChargeManager", "scene changed , new scene : " + scene + " and last scene : " + currentScene);
            currentScene = scene;
        }

        /**
         * registerBatteryReceiver posts the current battery intent as message 4 before message 3
         * is posted. Both have zero delay, so the session state is updated before the scene check
         * runs.
         */
        private void startChargeTask() {
            BatteryUtils.setTalleLixSwitch(context, 1);
            registerBatteryReceiver();
            sendDelayedMessage(3, readSconfigState(),0L);
            Log.d("TalleLixChargeManager", "Start Side Road Charge");
        }

        /**
         * Does nothing unless the mode is active, so screen off and level drops can call it
         * repeatedly.
         */
        private void stopTalleLixCharge() {
            if (!inTalleLix) {
                return;
            }
            NotificationHelper.cancelTalleLixChargeNotification(context);
            setSmartChargeState(0);
            inTalleLix = false;
            Log.d("TalleLixChargeManager", "Stop Side Road Charge");
        }

        /**
         * Unlike stopTalleLixCharge, this marks the current charge so checkNotifyUser will not
         * restart side-road mode until the plug state changes. It does nothing when side-road mode
         * is not active.
         */
        private void stopChargeThisTime() {
            if (!inTalleLix) {
                return;
            }
            NotificationHelper.cancelTalleLixChargeNotification(context);
            setSmartChargeState(0);
            inTalleLix = false;
            stoppedThisChargeTime = true;
            TalleLixChargeUtils.recordStopThisCharge(context);
            Log.d("TalleLixChargeManager", "Stop Side Road Charge this charge time");
        }

        /**
         * Turns the switch off and clears all session flags. The notification is cancelled
         * unconditionally, but the node is written only if the mode was active.
         */
        private void stopTalleLixChargeWithUi() {
            BatteryUtils.setTalleLixSwitch(context, 0);
            NotificationHelper.cancelTalleLixChargeNotification(context);
            if (inTalleLix) {
                setSmartChargeState(0);
            }
            inTalleLix = false;
            inTrigger = false;
            stoppedThisChargeTime = false;
            Log.d("TalleLixChargeManager", "Stop Side Road Charge with UI");
        }

        /**
         * An empty string is ignored; otherwise the raw string is persisted as the scene part of
         * the property and the start check runs against the new list.
         */
        private void handleTargetSceneUpdate(String msg) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            targetScenes = parseScenes(msg);
            persistInfo(msg);
            sendDelayedMessage(3, readSconfigState(), 0L);
            Log.d("TalleLixChargeManager", "update target scene list and reset function state");
        }

        /**
         * Negative values are ignored. The new level is written to the property only by a later
         * persistInfo call from a scene update.
         */
        private void handleTriggerSocUpdate(int msg) {
            if (msg < 0) {
                return;
            }
            if (msg != triggerSoc) {
                triggerSoc = msg;
                Log.d("TalleLixChargeManager", "update trigger from cloud data : " + msg);
            }
        }

        /**
         * Applies the persisted switch only when the current switch value is -1; a first field
         * other than 0 or 1 is logged and ignored.
         */
        private void initOriginSwitch(String persist) {
            if (TextUtils.isEmpty(persist) || context == null || -1 != BatteryUtils.getTalleLixSwitch(context)) {
                return;
            }
            try {
                String[] parts = persist.split(",");
                int switchState = Integer.parseInt(parts[0]);
                if (switchState == 1) {
                    BatteryUtils.setTalleLixSwitch(context, 1);
                } else if (switchState == 0) {
                    BatteryUtils.setTalleLixSwitch(context, 0);
                }
                Log.d("TalleLixChargeManager", "init origin switch state : " + switchState);
            } catch (NumberFormatException e) {
                Log.e("TalleLixChargeManager", "init trigger battery soc error cause : " + e);
            }
        }


        /**
         * Fields from index 2 on become the scene list: "1,80" keeps all scenes, and "1,80,3,x"
         * gives [3, 0], since invalid entries become 0.
         */
        private void initTriggerScenes(String persist) {
            if (TextUtils.isEmpty(persist)) {
                Log.d("TalleLixChargeManager", "no persist scene info");
                return;
            }
            String[] parts = persist.split(",");
            if (parts.length < 3) {
                Log.d("TalleLixChargeManager", "support all scene");
                return;
            }
            targetScenes = new int[parts.length - 2];
            for (int i = 2; i < parts.length; i++) {
                try {
                    targetScenes[i - 2] = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    Log.e("TalleLixChargeManager", "init from persist error :  '" + parts[i] + " invalid int, change to 0");
                    targetScenes[i - 2] = 0;
                }
            }
            Log.d("TalleLixChargeManager", "init trigger scene successful :" + Arrays.toString(targetScenes));
        }

        /**
         * If the second field does not parse, triggerSoc keeps its previous value.
         */
        private void initTriggerSoc(String persist) {
            if (TextUtils.isEmpty(persist)) {
                Log.d("TalleLixChargeManager", "no Persist Info");
                return;
            }
            try {
                String[] parts = persist.split(",");
                if (parts.length < 2) {
                    Log.e("TalleLixChargeManager", "prase persist failed");
                    return;
                }
                triggerSoc = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                Log.e("TalleLixChargeManager", "init trigger battery soc error cause : " + e);
            }
            Log.d("TalleLixChargeManager", "init trigger battery soc : " + triggerSoc);
        }

        private boolean isSceneTriggerable(int scene) {
            if (targetScenes.length == 0) {
                // 当前支持所有场景
                return true;
            }
            for (int targetScene : targetScenes) {
                if (targetScene == scene) {
                    return true;
                }
            }
            return false;
        }

        /**
         * "all" gives the empty all-scenes array; "3, 5" gives [3, 5] because each part is
         * trimmed, and a bad part becomes 0.
         */
        private int[] parseScenes(String msg) {
            if ("all".equals(msg)) {
                return new int[0];
            }
            String[] parts = msg.split(",");
            int[] sceneArray = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                try {
                    sceneArray[i] = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    Log.e("TalleLixChargeManager", "init from cloud data error :  '" + parts[i] + " invalid int, change to 0");
                    sceneArray[i] = 0;
                }
            }
            return sceneArray;
        }

        private int readSconfigState() {
            return BatteryNodeUtils.readNodeInt("sconfig");
        }

        /**
         * Picks the title by switch state, so the same notice reads differently when side-road
         * mode can actually start.
         */
        private void notifyUser() {
            String channelId = TalleLixChargeUtils.getChannelId();
            String message = TalleLixChargeNotice.ensureChannelAndGetMessage(context, channelId)
                    .toString();
            String title = BatteryUtils.getTalleLixSwitch(context) == 1 ? context.getString(R.string.notify_title_only_usb) : context.getString(R.string.notify_title);
            NotificationHelper.post(channelId, message, title);
        }

        /**
         * Registering a null receiver returns the current sticky battery intent, which then goes
         * through the same message-4 path as live updates.
         */
        private void registerBatteryReceiver() {
            IntentFilter intent = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            Intent batteryInfo = context.registerReceiver(null, intent);
            if (batteryInfo != null) {
                sendDelayedMessage(4, batteryInfo, 0L);
            }
        }

        /**
         * ORs the state with 0x400, so 1 writes "1025" and 0 writes "1024".
         */
        private void setSmartChargeState(int state) {
            BatteryNodeUtils.writeNode("smart_chg", Integer.toString(state | 0x400));
        }

        /**
         * With switch 1 and triggerSoc 80, "3,5" stores "1,80,3,5" and "all" stores "1,80", which
         * initTriggerScenes later reads back as all scenes.
         */
        private void persistInfo(String data) {
            String persist;
            if ("all".equals(data)) {
                persist = Integer.toString(BatteryUtils.getTalleLixSwitch(context)) + "," + Integer.toString(triggerSoc);
            } else {
                persist = Integer.toString(BatteryUtils.getTalleLixSwitch(context)) + "," + Integer.toString(triggerSoc) + "," + data;
            }
            SystemPropUtils.set(PERSIST_SMART_CHG, persist);
        }

        /**
         * Removing pending messages with the same code first means rapid repeats collapse, so only
         * the latest obj of each kind is handled.
         */
        public void sendDelayedMessage(int what, Object obj, long delayMills) {
            removeMessages(what);
            Message message = Message.obtain(this, what);
            message.obj = obj;
            sendMessageDelayed(message, delayMills);
        }
    }

    private void registerScreenReceiver() {
        IntentFilter screenIntent = new IntentFilter();
        screenIntent.addAction("android.intent.action.SCREEN_ON");
        screenIntent.addAction("android.intent.action.SCREEN_OFF");
        ReceiverUtils.registerReceiver(context, screenReceiver, screenIntent, 2);
    }

    private void registerThermalReceiver() {
        IntentFilter thermalIntent = new IntentFilter();
        thermalIntent.addAction("miui.intent.action.ACTION_THERMAL_SCENE_CHANGED");
        ReceiverUtils.registerReceiver(context, thermalReceiver, thermalIntent, 2);
    }

    /**
     * Posts message 5, which turns the switch on and evaluates the current battery state.
     */
    public void startTalleLixCharge() {
        if (handler == null) {
            Log.e("TalleLixChargeManager", "error cause is no handler");
            return;
        }
        handler.sendEmptyMessage(5);
    }

    /**
     * Posts message 6, which stops an active mode until the plug state changes.
     */
    public void stopTalleLixChargeThisTime() {
        if (handler == null) {
            Log.e("TalleLixChargeManager", "error cause is no handler");
            return;
        }
        handler.sendEmptyMessage(6);
    }

    /**
     * Posts message 7, which turns the switch off and resets the session.
     */
    public void stopTalleLixChargeWithUi() {
        if (handler == null) {
            Log.e("TalleLixChargeManager", "error cause is no handler");
            return;
        }
        handler.sendEmptyMessage(7);
    }

    /**
     * Double-checked locking on the volatile instance creates a single manager; init() must still
     * be called before the other public methods do anything.
     */
    public static TalleLixChargeManager getInstance() {
        if (instance == null) {
            synchronized (TalleLixChargeManager.class) {
                if (instance == null) {
                    instance = new TalleLixChargeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Before the persisted info is restored, the update waits 1000 ms. A second update before it
     * runs replaces the pending one.
     */
    public void updateTargetSceneList(String msg) {
        if (handler == null) {
            Log.e("TalleLixChargeManager", "updateTargetSceneList error cause no handle");
            return;
        }
        if (!initialized) {
            handler.sendDelayedMessage(8, msg, 1000L);
        } else {
            handler.sendDelayedMessage(8, msg, 0L);
        }
    }

    public void updateTriggerSoc(int msg) {
        if (handler == null) {
            Log.e("TalleLixChargeManager", "update Trigger Soc Error cause no handle");
            return;
        }
        if (!initialized) {
            handler.sendDelayedMessage(9, msg, 1000L);
        } else {
            handler.sendDelayedMessage(9, msg, 0L);
        }
    }

    /**
     * The handler is created before the battery listener is added, so forwarded intents find a
     * handler; message 1 then restores the persisted settings on that thread.
     */
    public void init() {
        context = AppContextHolder.getContext();
        HandlerThread thread = new HandlerThread("TalleLixChargeManager", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper looper = thread.getLooper();
        handler = new TalleLixHandler(looper);
        BatteryInfoProvider.getInstance().addBatteryChangeListener(new TalleLixIntentListener());
        handler.sendEmptyMessage(1);
        Log.d("TalleLixChargeManager", "init");
    }

    private static volatile TalleLixChargeManager instance;
}
