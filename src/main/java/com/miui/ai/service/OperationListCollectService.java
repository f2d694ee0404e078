/*
 * Android service that keeps auto-task conditions in step with device state and takes commands
 * through start intents. Static start and build helpers pack an eventType code and extras into an
 * intent aimed at this service, and onStartCommand switches on that code to hand the payload to
 * AutoTaskConditionMonitor, SuggestManager, the geofence manager or a delayed CollectTask on the
 * service's own handler thread. onCreate wires up the inputs: StateChangeReceiver, whose action
 * set widens or narrows through enabledListener, plus a phone-state listener, content observers, a
 * foreground listener and a reflected uid-importance listener. The service caches last-seen
 * battery, SSID, ringer and call state, which the receiver reads and writes to drop repeated
 * events.
 */
package com.miui.ai.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import autotask.AutoTaskConditionMonitor;
import autotask.AutoTaskDbHelper;

import com.miui.autotask.bean.NoticeBean;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.bean.TaskInfo;
import com.miui.autotask.bean.TaskListInfo;
import com.miui.autotask.common.AddressGeofenceManager;
import com.miui.autotask.suggest.SuggestManager;
import com.miui.autotask.taskitem.AddressTaskItem;
import com.miui.autotask.taskitem.LeaveAppConditionItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.common.utils.ReceiverUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.securitycenter.Application;

import stats.StatTracker;
import service.collect.CollectTask;
import observer.FocusModeObserver;
import observer.ContentObserverOne;
import observer.ContentObserverTwo;
import observer.ContentObserverThree;
import observer.MissedCallObserver;
import observer.ObserverItem;
import callback.TaskLoadCallback;
import analytics.carsickness.AnalyticsTracker;
import feature.FeatureId;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import miui.process.ForegroundInfo;

@SuppressLint("MissingPermission")
public class OperationListCollectService extends Service {

    /**
     * Handler on the service's own HandlerThread; content observers get it, and delayed
     * CollectTask runnables are posted to it, so that work runs off the main thread.
     */
    private ServiceHandler handler;
    /**
     * Tracks every observer passed to registerObserver so onDestroy can unregister them as a
     * group.
     */
    private ContentObserverRegistry contentObserverRegistry;
    /**
     * Event codes carried in the "eventType" extra; each builder below writes one of them and
     * onStartCommand switches on the same values, so both sides must change together.
     */
    private static final int EVENT_MEET_CONDITION = 7;

    private static final int EVENT_NOTIFY_TASK_END = 9;

    private static final int EVENT_LOCK_SCREEN = 10;

    private static final int EVENT_STOP_TASK_BY_UUID = 4;
    private static final int EVENT_SET_TASK_ENABLED = 5;
    private static final int EVENT_SAVE_TASK_BEAN = 3;

    private static final int EVENT_UPDATE_BEAN = 6;

    /**
     * Geofences for address tasks: started or stopped by enabledListener, fed by the address
     * update and remove events, and disconnected in onDestroy.
     */
    private final AddressGeofenceManager taskManager = new AddressGeofenceManager();

    /**
     * Forwards each foreground change to AutoTaskConditionMonitor. Returning false does not consume the
     * event.
     */
    private ForegroundInfoManager.ForegroundInfoListener foregroundListener =
            new ForegroundInfoManager.ForegroundInfoListener() {
                @Override
                public FeatureId getId() {
                    return FeatureId.AUTO_TASK_TRACK;
                }

                @Override
                public boolean onForegroundInfoChanged(ForegroundInfo foregroundInfo) {
                    AutoTaskConditionMonitor.getInstance().postForegroundInfo(foregroundInfo);
                    return false;
                }
            };

    /**
     * Called by AutoTaskConditionMonitor.loadTasks (it is passed in from onCreate) to switch
     * between the full and the Bluetooth-only broadcast set; a repeated value is ignored.
     */
    private EnabledListener enabledListener = new EnabledListener() {
        @Override
        public void onEnabledChanged(boolean enabled) {
            if (isFullReceiverEnabled() == enabled) {
                return;
            }
            // Geofencing follows the same switch as the full receiver set, so address conditions
            // are only watched while full monitoring is on.
            taskManager.startGeofence(enabled);
            setFullReceiverEnabled(enabled);
            // An Android receiver cannot change its filter in place, so it is unregistered and
            // registered again with the new action set.
            if (isReceiverRegistered()) {
                try {
                    unregisterReceiver(getStateReceiver());
                } catch (Exception exception) {
                    Log.w("NewAutoTaskService", "Receiver was not registered or already unregistered.", exception);
                }
                // Clearing the flag before updateStateReceiver makes that method attach the
                // phone-state listener again.
                setReceiverRegistered(false);
            }
            updateStateReceiver(enabled);
        }
    };


    /**
     * Call state from the previous callback; phoneStateListener compares against it to spot the
     * OFFHOOK to IDLE step that ends a call.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * True while the full action set is registered; starts false, so onCreate first registers only
     * the Bluetooth actions.
     */
    private boolean fullReceiverEnabled;
    private TelephonyManager telephonyManager;

    /**
     * Guards the phone-state listen call in updateStateReceiver so it runs only when no
     * registration is recorded.
     */
    private boolean receiverRegistered = false;
    /**
     * Last ringer mode seen by StateChangeReceiver; volatile because the receiver writes it from a
     * worker thread. It starts at 0, which equals AudioManager.RINGER_MODE_SILENT, so a first
     * silent broadcast counts as unchanged.
     */
    private volatile int ringerMode;

    private static final int EVENT_ADDRESS_UPDATE = 11;
    private static final int EVENT_ADDRESS_REMOVE = 12;


    private static final int EVENT_TRACK_TASK = 14;

    private static final int EVENT_SCENE_ADD_TASK = 15;
    private static final int EVENT_DELAY_REMOVE_TASK_LIST = 16;

    private static final int EVENT_SCENE_REMOVE_TASK = 17;

    private static final int EVENT_MEET_EXIT_TIME_CONDITION = 18;

    private static final int EVENT_STOP_TASK_BY_CHANNEL = 20;

    /**
     * Turns call-state changes into monitor messages: OFFHOOK signals a call in progress, and IDLE
     * right after OFFHOOK signals its end. Example: RINGING, OFFHOOK, IDLE sends both messages,
     * while RINGING then IDLE (an unanswered call) sends neither.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                AutoTaskConditionMonitor.getInstance().lastAction = state;
                AutoTaskConditionMonitor.getInstance().sendIncallConditionsMessage();
            }
            if (state == TelephonyManager.CALL_STATE_IDLE && getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                AutoTaskConditionMonitor.getInstance().lastAction = state;
                AutoTaskConditionMonitor.getInstance().lastAlarmTime = System.currentTimeMillis();
                AutoTaskConditionMonitor.getInstance().sendIncallMessage();
            }
            // Stored last, so the IDLE check above still sees the state from before this callback.
            setCallState(state);
        }
    };

    /**
     * Time of the last reported SSID change; the same SSID reported again
     * within one second is ignored.
     */
    private volatile long lastSsidTime = 0;
    /**
     * Base64 form of the last SSID handled, as returned by getConnectedSsid; used with
     * lastSsidTime to drop repeats.
     */
    private volatile String lastSsid = "";

    /**
     * Collapsed charging status last seen; -1 never matches a real status, so the first battery
     * broadcast always counts as a change.
     */
    private volatile int batteryStatus = -1;

    /**
     * Last battery level seen; starts at -1 so the first broadcast's level always differs and
     * notifies the monitor.
     */
    private volatile int batteryLevel = -1;

    /**
     * A single receiver instance, so enabledListener can unregister exactly what
     * updateStateReceiver registered.
     */
    private final BroadcastReceiver stateReceiver = new StateChangeReceiver(this);

    /**
     * Static entry that adds the tasks to the in-memory monitor and then queues them for a
     * database insert; see refreshTasks.
     */
    public static void updateTaskList(List<TaskBean> taskBeanList) {
        refreshTasks(taskBeanList);
    }

    public int getRingerMode() {
        return ringerMode;
    }

    public void setRingerMode(int ringerMode) {
        this.ringerMode = ringerMode;
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("=====NewAutoTaskBegin=====");
        dumpTasks(writer);
        dumpLastDelete(writer);
        writer.println("======NewAutoTaskEnd======");
    }

    private void dumpTasks(PrintWriter writer) {
        List<TaskBean> tasks = null;
        // A failed query is logged and leaves tasks null, so the dump still prints the "no new
        // auto task!" line and does not abort.
        try {
            tasks = AutoTaskDbHelper.getInstance().queryTasksForDump();
        } catch (Exception e) {
            Log.e("NewAutoTaskService", "dumpDb: queryTaskForDump Error: " + e);
        }
        if (tasks == null || tasks.isEmpty()) {
            writer.println("no new auto task!");
            return;
        }
        for (TaskBean task : tasks) {
            writer.println("task " + task.getName() + " " + task.isLoopOnce());
            writer.println(task.getDetailText());
            // Exit-condition text is printed only for tasks that have exit conditions.
            if (task.hasExitConditions()) {
                writer.println(task.getTasksText());
            }
            writer.println(task.getSummary());
        }
    }

    private void dumpLastDelete(PrintWriter writer) {
        String lastDeleteSchemes = StatTracker.getInstance().getLastDelete();
        // Nothing is printed when no deletion has been recorded.
        if (TextUtils.isEmpty(lastDeleteSchemes)) return;
        writer.println("last delete :" + lastDeleteSchemes);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not a bound service; every command arrives through startService and onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler thread starts before anything uses handler, because the content observers
        // are built with it in registerContentObservers.
        HandlerThread thread = new HandlerThread(OperationListCollectService.class.getSimpleName());
        thread.start();
        Looper looper = thread.getLooper();
        handler = new ServiceHandler(looper);
        contentObserverRegistry = new ContentObserverRegistry(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // fullReceiverEnabled is still false here, so only the Bluetooth actions are registered
        // until enabledListener reports true.
        updateStateReceiver(fullReceiverEnabled);
        registerContentObservers();

        ForegroundInfoManager.getInstance().registerListener(foregroundListener);
        // Loading tasks gets enabledListener so the task set can decide whether the full broadcast
        // set is needed.
        AutoTaskConditionMonitor.getInstance().loadTasks(enabledListener);
        registerUidImportanceListener();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate and by enabledListener: foreground listener,
        // receiver, phone listener, content observers and geofence services.
        super.onDestroy();

        ForegroundInfoManager.getInstance().unregisterListener(foregroundListener);

        unregisterReceiver(stateReceiver);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        contentObserverRegistry.unregisterObservers();
        taskManager.disconnectServices();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent (as a restarted sticky service receives) is logged and skipped.
        if (intent == null) {
            Log.e("NewAutoTaskService", "onStartCommand intent == null");
            return super.onStartCommand(intent, flags, startId);
        }

        // -1 marks a missing eventType; every builder in this class sets the extra.
        int eventType = intent.getIntExtra("eventType", -1);
        if (eventType == -1) {
            Log.e("NewAutoTaskService", "onStartCommand eventType == -1");
            return super.onStartCommand(intent, flags, startId);
        }
        Log.e("NewAutoTaskService", "onStartCommand eventType = " + eventType);
        switch (eventType) {
            case EVENT_TRACK_TASK:
                trackTaskSize();
                break;
            case EVENT_SAVE_TASK_BEAN:
                // A TaskBean is added with the flag true; a TaskInfo goes through addTaskInfo; any
                // other payload, including null, is ignored.
                Serializable serializableExtra = intent.getSerializableExtra("taskBean");
                if (serializableExtra instanceof TaskBean) {
                    AutoTaskConditionMonitor.getInstance().addTask((TaskBean) serializableExtra, true);
                } else if (serializableExtra instanceof TaskInfo) {
                    AutoTaskConditionMonitor.getInstance().addTaskInfo((TaskInfo) serializableExtra);
                }
                break;
            case EVENT_STOP_TASK_BY_CHANNEL: {
                // Keys match those written by startSceneChannelUser; any of the three may be null
                // if a caller omits them.
                ArrayList<String> sceneIds = intent.getStringArrayListExtra("argument_scene_id_list");
                String userId = intent.getStringExtra("argument_user_id");
                String channel = intent.getStringExtra("argument_channel");
                AutoTaskConditionMonitor.getInstance().removeTasksForChannel(sceneIds, channel, userId);
                break;
            }
            case EVENT_UPDATE_BEAN: {
                // Reload dispatches on the runtime type of the payload; an unknown type or null
                // does nothing.
                Object taskBean = intent.getSerializableExtra("taskBean");
                if (taskBean instanceof TaskBean) {
                    AutoTaskConditionMonitor.getInstance().reloadTask((TaskBean) taskBean);
                } else if (taskBean instanceof TaskInfo) {
                    AutoTaskConditionMonitor.getInstance().reloadTaskInfo((TaskInfo) taskBean);
                } else if (taskBean instanceof TaskListInfo) {
                    AutoTaskConditionMonitor.getInstance().reloadTaskList((TaskListInfo) taskBean);
                }
                break;
            }
            case EVENT_SET_TASK_ENABLED:
                String uuid = intent.getStringExtra("taskUUID");
                // A missing taskEnable extra defaults to false, so an incomplete intent disables
                // the task.
                boolean enable = intent.getBooleanExtra("taskEnable", false);
                AutoTaskConditionMonitor.getInstance().updateTaskState(uuid, enable);
                break;
            case EVENT_STOP_TASK_BY_UUID:
                ArrayList<String> uuidList = intent.getStringArrayListExtra("taskUUID");
                // A missing UUID list is skipped instead of being passed on.
                if (uuidList != null) {
                    AutoTaskConditionMonitor.getInstance().stopTasks(uuidList);
                }
                break;
            case EVENT_LOCK_SCREEN:
                lockScreen();
                break;
            case EVENT_MEET_CONDITION: {
                String uuid1 = intent.getStringExtra("taskUUID");
                Log.e("NewAutoTaskService", "on start command TYPE_MEET_CONDITION, uuid = " + uuid1);
                AutoTaskConditionMonitor.getInstance().handleTaskByUuid(uuid1);
                break;
            }
            case EVENT_MEET_EXIT_TIME_CONDITION: {
                String uuid1 = intent.getStringExtra("taskUUID");
                Log.e("NewAutoTaskService", "on start command TYPE_MEET_EXIT_TIME_CONDITION, uuid = " + uuid1);
                AutoTaskConditionMonitor.getInstance().exitTask(uuid1);
                break;
            }
            case EVENT_NOTIFY_TASK_END: {
                String uuid1 = intent.getStringExtra("taskUUID");
                AutoTaskConditionMonitor.getInstance().notifyTaskEnd(uuid1);
                break;
            }
            case EVENT_ADDRESS_UPDATE: {
                // Only AddressTaskItem payloads are registered as geofences; anything else is
                // dropped.
                Object taskItem = intent.getSerializableExtra("taskItem");
                if (taskItem instanceof AddressTaskItem) {
                    taskManager.addAddressTask((AddressTaskItem) taskItem);
                }
                break;
            }
            case EVENT_ADDRESS_REMOVE: {
                Object taskItem = intent.getSerializableExtra("taskItem");
                if (taskItem instanceof AddressTaskItem) {
                    // Geofences are removed by the item's UUID, so the payload only needs a
                    // matching UUID.
                    taskManager.removeAddressGeofence(((AddressTaskItem) taskItem).getUuid());
                }
                break;
            }
            case EVENT_SCENE_ADD_TASK: {
                Serializable ruleTaskBean = intent.getSerializableExtra("ruleTaskBean");
                // SCENE_ADD hands the rule to SuggestManager.handleRule, while SCENE_REMOVE below
                // marks the same kind of rule as ignored.
                if (ruleTaskBean instanceof NoticeBean) {
                    SuggestManager.getInstance().handleRule((NoticeBean) ruleTaskBean);
                }
                break;
            }
            case EVENT_SCENE_REMOVE_TASK: {
                Serializable ruleTaskBean = intent.getSerializableExtra("ruleTaskBean");
                if (ruleTaskBean instanceof NoticeBean) {
                    SuggestManager.getInstance().addIgnoredRule((NoticeBean) ruleTaskBean);
                }
                break;
            }
            case EVENT_DELAY_REMOVE_TASK_LIST: {
                // A missing delayTime means 0, so the CollectTask is posted to run as soon as the
                // handler thread is free.
                long time = intent.getLongExtra("delayTime", 0);
                List<TaskBean> taskList = (List<TaskBean>) intent.getSerializableExtra("taskBeanList");
                if (taskList != null && taskList.size() > 0) {
                    // The CollectTask runs on the service's HandlerThread after the delay; an
                    // empty or missing list posts nothing.
                    handler.postDelayed(new CollectTask(taskList), time);
                }
                break;
            }
            default:
                break;
        }
        // Every path, handled or not, returns the default result from Service.onStartCommand.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Adds no message handling of its own; it only ties posted runnables and observer callbacks to
     * the worker looper.
     */
    private static class ServiceHandler extends Handler {

        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private void registerContentObservers() {
        // Each observer gets this service and the worker handler; the registry records it even if
        // registration throws.
        contentObserverRegistry.registerObserver(new ContentObserverOne(this, handler));
        contentObserverRegistry.registerObserver(new MissedCallObserver(this, handler));
        contentObserverRegistry.registerObserver(new FocusModeObserver(this, handler));
        contentObserverRegistry.registerObserver(new ContentObserverTwo(this, handler));
        contentObserverRegistry.registerObserver(new ContentObserverThree(this, handler));
    }

    // OnUidImportanceListener is hidden, so it is implemented through a proxy and added by reflection.
    private void registerUidImportanceListener() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String className = "android.app.ActivityManager$OnUidImportanceListener";
        try {
            Class<?> listenerClass = Class.forName(className);
            UidImportanceHandler handler = new UidImportanceHandler();
            // The proxy implements the listener interface at runtime and routes every interface
            // call to UidImportanceHandler.invoke.
            Object invocationHandler = Proxy.newProxyInstance(OperationListCollectService.class.getClassLoader(), new Class[]{listenerClass}, handler);
            // Looked up on the runtime class of the ActivityManager instance, taking the listener
            // and an int argument.
            Method mAddListener = mActivityManager.getClass().getDeclaredMethod("addOnUidImportanceListener", listenerClass, int.class);
            mAddListener.invoke(mActivityManager, invocationHandler, (int) (100));
        } catch (Exception e) {
            Log.e("NewAutoTaskService", "initUidImportanceListener error : ", e);
        }
    }

    /**
     * Callback through which the task loader tells the service whether the full broadcast set is
     * needed.
     */
    public interface EnabledListener {
        void onEnabledChanged(boolean enabled);
    }

    /**
     * Every bean goes into the monitor first, then the whole list is sent to the database in one
     * call; an empty list still reaches sendInsertTasks.
     */
    private static void refreshTasks(List<TaskBean> taskBeanList) {
        for (TaskBean taskBean : taskBeanList) {
            AutoTaskConditionMonitor.getInstance().addTask(taskBean, true);
        }
        AutoTaskDbHelper.getInstance().sendInsertTasks(taskBeanList);
    }

    private void lockScreen() {
        // A missing DevicePolicyManager makes this a no-op; otherwise lockNow locks the screen at
        // once.
        DevicePolicyManager deviceManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (deviceManager == null) {
            return;
        }
        deviceManager.lockNow();
    }

    /**
     * Full monitoring adds screen, unlock, headset, battery, volume, Wi-Fi, screenshot, ringer and
     * hotspot actions; the reduced set keeps only the four Bluetooth actions, so Bluetooth
     * conditions are always watched.
     */
    private void updateStateReceiver(boolean fullCondition) {
        IntentFilter filter = new IntentFilter();
        if (fullCondition) {
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction("android.intent.action.CAPTURE_SCREENSHOT");
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        } else {
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        }
        ReceiverUtils.registerReceiver(this, stateReceiver, filter, 2);

        // Starts call-state and data-connection callbacks only on the first registration, or on
        // the first after enabledListener cleared the flag.
        if (!receiverRegistered) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE |
                    PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
        receiverRegistered = true;
    }

    /**
     * Receives uid importance changes through the reflected proxy and marks leave-app conditions
     * whose package has just gone. Every path returns -1.
     */
    public static class UidImportanceHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Calls with no arguments (for example Object methods routed through the proxy) return
            // -1 without doing anything.
            if (args == null) {
                return -1;
            }
            // The code treats the first argument as the uid and the second as its new importance.
            int uid = (int) args[0];
            Context applicationContext = Application.getInstance();
            PackageManager packageManager = applicationContext.getPackageManager();
            String[] packageNameArr = packageManager.getPackagesForUid(uid);
            // requireNonNull throws NullPointerException when the uid has no packages; only the
            // first package of a shared uid is checked.
            String packageName = Objects.requireNonNull(packageNameArr)[0];
            if (TextUtils.isEmpty(packageName)) {
                return -1;
            }
            // Only packages in AutoTaskConditionMonitor's excluded set are tracked here. Every other uid
            // is ignored.
            if (!AutoTaskConditionMonitor.getInstance().getExcludedPackages().contains(packageName)) {
                return -1;
            }
            int newState = (int) args[1];
            // importance 1000 means the uid's process is gone
            boolean isGone = (newState == 1000);
            ConcurrentHashMap<String, TaskItem> map = AutoTaskConditionMonitor.getInstance().getLeaveActivityConditions();
            ConcurrentHashMap<String, TaskItem> taskMap = new ConcurrentHashMap<>();
            // Every leave-app condition is visited, so each one's appGone flag is rewritten on
            // every call: true only if its list holds this package and the importance is 1000,
            // false otherwise.
            for (Map.Entry<String, TaskItem> itemEntry : map.entrySet()) {
                TaskItem task = itemEntry.getValue();
                // Values in this map are cast to LeaveAppConditionItem, so it must hold only that
                // item type.
                List<String> packageList = ((LeaveAppConditionItem) task).getPackageNames();
                boolean hasPackages = false;
                for (String appPackage : packageList) {
                    if (isGone && appPackage.equals(packageName)) {
                        taskMap.put(itemEntry.getKey(), itemEntry.getValue());
                        hasPackages = true;
                        Log.i("NewAutoTaskService", "UidImportanceListener invoke: " + packageName);
                        break;
                    }
                }
                ((LeaveAppConditionItem) task).setAppGone(hasPackages);
            }
            // The monitor is sent only the conditions that matched; an importance change that is
            // not a removal sends nothing.
            if (!taskMap.isEmpty()) {
                AutoTaskConditionMonitor.getInstance().sendTaskMap(taskMap);
            }
            return -1;
        }
    }


    public static void startDelayedTaskList(Context context, List<TaskBean> taskList) {
        // Default delay of 3000 ms before the task list's CollectTask runs.
        final long defaultDelay = 3000;
        startDelayedTaskListWithDelay(context, taskList, defaultDelay);
    }

    public static void startDelayedTaskListWithDelay(Context context, List<TaskBean> taskList, long delayInMillis) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_DELAY_REMOVE_TASK_LIST);
        // The list must be Serializable at runtime for the cast and the extra to work;
        // onStartCommand reads it back under the same key.
        intent.putExtra("taskBeanList", (Serializable) taskList);
        intent.putExtra("delayTime", delayInMillis);
        context.startService(intent);
    }

    /**
     * Unlike the start helpers, the build methods return the intent without starting the service,
     * leaving delivery to the caller.
     */
    public static Intent buildDeleteTaskIntent(Context context, String taskId) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_NOTIFY_TASK_END);
        intent.putExtra("taskUUID", taskId);
        return intent;
    }

    public static Intent buildMeetConditionIntent(Context context, String taskId) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_MEET_CONDITION);
        intent.putExtra("taskUUID", taskId);
        return intent;
    }

    public static Intent buildMeetExitTimeIntent(Context context, String taskId) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_MEET_EXIT_TIME_CONDITION);
        intent.putExtra("taskUUID", taskId);
        return intent;
    }

    public static Intent buildLockScreenIntent(Context context, String taskId) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_LOCK_SCREEN);
        intent.putExtra("taskUUID", taskId);
        return intent;
    }

    /**
     * Publishes a bonded device connection: the device's hardware address is set as the active
     * value, the inactive value is cleared, monitor and SuggestManager are notified, and the
     * active value is reset to empty afterwards.
     */
    void onBluetoothDeviceConnected(BluetoothDevice device) {
        String activePackage = device.getAddress();
        AutoTaskConditionMonitor.getInstance().setActivePackage(activePackage);
        AutoTaskConditionMonitor.getInstance().setInactivePackage("");
        AutoTaskConditionMonitor.getInstance().onBluetoothConnected();
        SuggestManager.getInstance().onBluetoothConnected(device);
        AutoTaskConditionMonitor.getInstance().setActivePackage("");
    }

    /** Returns the connected Wi-Fi SSID without quotes, Base64 encoded, or "" when not connected. */
    String getConnectedSsid(Intent intent) {
        Context applicationContext = getApplicationContext();
        WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (networkInfo != null && wifiInfo != null && networkInfo.isConnected()) {
            String ssid = wifiInfo.getSSID();
            if (ssid == null) {
                return "";
            }
            int ssidLen = ssid.length();
            // The length check leaves a bare pair of quotes (length 2) unstripped.
            if (ssidLen > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // getBytes uses the platform default charset; StateChangeReceiver decodes with the
            // matching default when it builds the plain SSID.
            return Base64.encodeToString(ssid.getBytes(), Base64.NO_WRAP);
        }
        return "";
    }

    /**
     * Sends EVENT_STOP_TASK_BY_CHANNEL, which asks the monitor to remove tasks for the given scene
     * IDs, channel and user.
     */
    public static void startSceneChannelUser(
            Context context,
            ArrayList<String> sceneUUIDs,
            String sceneChannel,
            String sceneUser) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_STOP_TASK_BY_CHANNEL);
        intent.putStringArrayListExtra("argument_scene_id_list", sceneUUIDs);
        intent.putExtra("argument_channel", sceneChannel);
        intent.putExtra("argument_user_id", sceneUser);
        context.startService(intent);
    }


    public static void startRemoveRule(Context context, NoticeBean ruleTaskBean) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_SCENE_REMOVE_TASK);
        intent.putExtra("ruleTaskBean", ruleTaskBean);
        context.startService(intent);
    }


    public static void startTrackTaskSize(Context context) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_TRACK_TASK);
        context.startService(intent);
    }


    /**
     * Queries the stored tasks asynchronously and reports totals through AnalyticsTracker; nothing
     * is reported when the query fails or returns null.
     */
    private void trackTaskSize() {
        AutoTaskDbHelper.getInstance().sendQueryTasks(new TaskLoadCallback() {
            public void onTasksLoaded(List<TaskBean> list) {
                if (list == null) {
                    return;
                }
                int total = list.size();
                int enabledCount = 0;
                int disabledCount = 0;
                // Tasks with isLoopOnce true count toward enabledCount, the rest toward
                // disabledCount. Example: 5 tasks, 2 loop-once, reports (5, 2, 3).
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isLoopOnce()) {
                        enabledCount++;
                    } else {
                        disabledCount++;
                    }
                }
                AnalyticsTracker.trackTaskCount(total, enabledCount, disabledCount);
            }

            @Override
            public void onFail(Throwable throwable) {
                Log.e("auto_task_tag", "track task size fail", throwable);
            }

            @Override
            public void onSuccess(Object obj) {
                // The query result arrives untyped and is cast to a TaskBean list before counting.
                onTasksLoaded((List<TaskBean>) obj);
            }
        });
    }


    /**
     * The payload may be a TaskBean, TaskInfo or TaskListInfo; onStartCommand dispatches on which
     * one arrives.
     */
    public static void startTaskBeanUpdate(Context context, Serializable taskBean) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_UPDATE_BEAN);
        intent.putExtra("taskBean", taskBean);
        context.startService(intent);
    }

    public static void startAddressTaskUpdate(Context context, AddressTaskItem taskItem) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_ADDRESS_UPDATE);
        intent.putExtra("taskItem", taskItem);
        context.startService(intent);
    }

    public static void startAddressTaskRemove(Context context, AddressTaskItem taskItem) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_ADDRESS_REMOVE);
        intent.putExtra("taskItem", taskItem);
        context.startService(intent);
    }

    public static void startSetTaskEnabled(Context context, String taskId, boolean enabled) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_SET_TASK_ENABLED);
        intent.putExtra("taskUUID", taskId);
        intent.putExtra("taskEnable", enabled);
        context.startService(intent);
    }

    /**
     * Sends EVENT_STOP_TASK_BY_UUID, which stops every task in the list; a null list is ignored on
     * receipt.
     */
    public static void startTaskUuids(Context context, ArrayList<String> taskIds) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_STOP_TASK_BY_UUID);
        intent.putStringArrayListExtra("taskUUID", taskIds);
        context.startService(intent);
    }

    public static void startTaskBeanSave(Context context, Serializable taskBean) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_SAVE_TASK_BEAN);
        intent.putExtra("taskBean", taskBean);
        context.startService(intent);
    }

    public static void startRuleTaskAdd(Context context, NoticeBean ruleTaskBean) {
        Intent intent = new Intent(context, OperationListCollectService.class);
        intent.putExtra("eventType", EVENT_SCENE_ADD_TASK);
        intent.putExtra("ruleTaskBean", ruleTaskBean);
        context.startService(intent);
    }


    /**
     * Holds the registered observers against the service context so they can all be unregistered
     * on destroy.
     */
    private static class ContentObserverRegistry {
        List<ContentObserver> observers = new ArrayList<>();
        Context context;

        ContentObserverRegistry(Context context) {
            this.context = context;
        }

        public void registerObserver(ObserverItem observer) {
            try {
                // Added to the list before registering, so an observer whose registration threw is
                // still visited by unregisterObservers.
                observers.add(observer);
                context.getContentResolver().registerContentObserver(observer.getUri(), false, observer);
            } catch (Exception e) {
                Log.e("NewAutoTaskService", "register: ", e);
            }
        }

        void unregisterObservers() {
            // A single try covers the whole loop, so an exception from one unregister call skips
            // the observers after it.
            try {
                for (ContentObserver contentObserver : observers) {
                    context.getContentResolver().unregisterContentObserver(contentObserver);
                }
            } catch (Exception e) {
                Log.e("NewAutoTaskService", "unregisterAll: ", e);
            }
        }
    }

    private boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    private boolean isFullReceiverEnabled() {
        return fullReceiverEnabled;
    }

    int getBatteryLevel() {
        return batteryLevel;
    }

    int getBatteryStatus() {
        return batteryStatus;
    }

    private int getCallState() {
        return callState;
    }

    String getLastSsid() {
        return lastSsid;
    }

    long getLastSsidTime() {
        return lastSsidTime;
    }

    private BroadcastReceiver getStateReceiver() {
        return stateReceiver;
    }

    private void setReceiverRegistered(boolean b) {
        receiverRegistered = b;
    }

    private void setFullReceiverEnabled(boolean b) {
        fullReceiverEnabled = b;
    }

    void setBatteryLevel(int i) {
        batteryLevel = i;
    }

    void setBatteryStatus(int i) {
        batteryStatus = i;
    }

    private void setCallState(int i) {
        callState = i;
    }

    void setLastSsid(String ssid) {
        lastSsid = ssid;
    }

    void setLastSsidTime(long time) {
        lastSsidTime = time;
    }

}
