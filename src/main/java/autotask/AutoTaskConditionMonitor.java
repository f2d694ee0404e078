/*
 * Runs the auto tasks: every registered trigger condition sits in a map keyed by uuid, one map per
 * kind, and the map of a kind is checked on a dedicated handler thread whenever its system event
 * is reported. A met condition goes through checkExitOrNormal and handleTaskByUuid to
 * handleExecute or handleExit, which either run the task's actions at once or first show a
 * five-second notification countdown. Time and lock-screen conditions are driven by alarm-clock
 * alarms whose PendingIntents go to OperationListCollectService. App-use conditions are driven by
 * booked foreground time and one delayed runnable, and task state lives on the TaskBean objects in
 * taskBeans.
 */
package autotask;

import taskchain.AppUseHelper;
import taskchain.TaskChain;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.miui.ai.service.OperationListCollectService;
import com.miui.analytics.AnalyticsUtil;
import com.miui.autotask.activity.NewTaskActivity;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.bean.TaskInfo;
import com.miui.autotask.bean.TaskListInfo;
import com.miui.autotask.suggest.SuggestManager;
import com.miui.autotask.taskitem.AddressTaskItem;
import com.miui.autotask.taskitem.AppUseConditionItem;
import com.miui.autotask.taskitem.CustomTimeConditionItem;
import com.miui.autotask.taskitem.LeaveAppConditionItem;
import com.miui.autotask.taskitem.LockScreenConditionItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.common.tools.CommonNotification;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.networkassistant.utils.DateUtil;
import com.miui.fenrimex.bootshutdown.DaysOfWeek;
import com.miui.securitycenter.Application;

import app.autotask.AutoTaskUtils;
import app.autotask.TaskManagerService;

import autotask.data.TaskRepository;
import timeutil.TimeUtils;
import chainhandler.DefaultChainHandler;
import collection.CollectionUtils2;
import callback.TaskLoadCallback;
import analytics.carsickness.AnalyticsTracker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import miui.os.Build;
import miui.process.ForegroundInfo;
import com.miui.securitycenter.R;

/**
 * Callers on other threads write the volatile fields and the maps, while the handler thread reads
 * them; ConcurrentHashMap lets a map change while a check iterates it.
 */
public class AutoTaskConditionMonitor {
    /**
     * Public and mutable, filled once by the static block; handleForegroundChanged ignores these
     * packages when it tracks the foreground app.
     */
    public static HashSet IGNORED_PACKAGES;
    /**
     * Each map holds conditions of one kind keyed by condition uuid; addCondition picks the map
     * from the item's key and removeConditions clears the uuid from all of them.
     */
    private ConcurrentHashMap muteConditions;
    private ConcurrentHashMap bluetoothConnectConditions;
    private ConcurrentHashMap bluetoothDisconnectConditions;
    private ConcurrentHashMap wlanConnectConditions;
    private ConcurrentHashMap wlanDisconnectConditions;
    private ConcurrentHashMap chargeConditions;
    private ConcurrentHashMap absorbedConditions;
    private ConcurrentHashMap lockScreenConditions;
    private ConcurrentHashMap incallConditions;
    private ConcurrentHashMap appUseConditions;
    /**
     * Filled by the scene listener; checkLeaveActivityConditions leaves out a leave condition only
     * when every one of its packages is in here.
     */
    private Set excludedPackages;
    /**
     * Per task key (name plus executed flag), a queue of at most five run times with the oldest at
     * the head; see isRepeatTooOften.
     */
    private ConcurrentHashMap repeatTimestamps;
    /**
     * Handlers that handleByChain passes scene TaskInfos through.
     */
    private List chainHandlers;
    /**
     * Set by loadTasks; addTask and addTaskInfo report through it each time they register an
     * enabled task, so they must not run before loadTasks.
     */
    private OperationListCollectService.EnabledListener loadCallback;
    /**
     * Address conditions by uuid and the last state reported for each; addAddressCondition starts
     * the state at 0.
     */
    private ConcurrentHashMap addressTasks;
    private ConcurrentHashMap addressStates;
    /**
     * Set by callers to the device address of the latest connect and disconnect;
     * onBluetoothConnected adds the first to connectedBluetoothAddresses.
     */
    private volatile String activePackage;
    private volatile String inactivePackage;
    /**
     * Concurrent sets of device addresses: the live connected set, and the copy taken by
     * resetBluetoothConditions. Both are handed to callers without copying.
     */
    private Set connectedBluetoothAddresses;
    private Set connectedBluetoothSnapshot;
    /**
     * Each setWifiSsid moves the current value into previousScene, so the pair holds the last two
     * reported values.
     */
    private volatile String previousScene;
    private volatile String currentScene;
    /**
     * Written through setCharging and setWiredCharging and only read back through isSuppressed and
     * isSilent.
     */
    private volatile boolean suppressed;
    private volatile boolean silent;
    /**
     * One runnable instance is reused for every app-use check, so removeCallbacks on it cancels
     * whichever check is pending.
     */
    private AppUseCheckRunnable appUseCheckTask;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;
    private Context context;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Starts true; onScreenOff clears it, onUserPresent sets it, and postNextAppUseCheck
     * reschedules only while it is true.
     */
    private boolean isUnlocked = true;
    /**
     * TaskSyncRunnable stamps lastSyncTime; startScreenOffCheck adds each lock-screen delay to
     * lastUnlockTime.
     */
    public volatile long lastSyncTime = 0L;
    public volatile long lastAlarmTime = 0L;
    public volatile int lastAction = 0;
    public volatile long lastUnlockTime = 0L;
    /**
     * handleForegroundChanged keeps these two: the last package that was not ignored, and the one
     * before it.
     */
    public volatile String previousForegroundPackage = "";
    public volatile String foregroundPackage = "";
    public volatile int lastScreenState = -1;
    /**
     * Set by setBluetoothState and read back through getNotifyMode; -1 until set.
     */
    private volatile int notifyMode = -1;
    private ConcurrentLinkedQueue pendingMessages = new ConcurrentLinkedQueue<>();
    private ConcurrentHashMap pendingTasks = new ConcurrentHashMap<>();
    /**
     * TaskBeans by task name. Entries are added by addTask and nothing here removes them, so
     * removeTask only unregisters conditions and the bean stays findable.
     */
    private ConcurrentHashMap taskBeans = new ConcurrentHashMap<>();
    /**
     * Scene TaskInfos by scene id, added by addTaskInfo; any entry here makes the load callback
     * report enabled.
     */
    private ConcurrentHashMap taskInfos = new ConcurrentHashMap<>();
    private ConcurrentHashMap bluetoothConditions = new ConcurrentHashMap<>();
    private ConcurrentHashMap hotspotConditions = new ConcurrentHashMap<>();
    private ConcurrentHashMap headsetConditions = new ConcurrentHashMap<>();
    private ConcurrentHashMap wlanConditions = new ConcurrentHashMap<>();
    private ConcurrentHashMap locationConditions = new ConcurrentHashMap<>();
    private ConcurrentHashMap startActivityConditions = new ConcurrentHashMap<>();
    private ConcurrentHashMap leaveActivityConditions = new ConcurrentHashMap<>();
    private ConcurrentHashMap batteryConditions = new ConcurrentHashMap<>();

    static {
        HashSet set = new HashSet<>();
        IGNORED_PACKAGES = set;
        set.add("com.xiaomi.bluetooth");
        IGNORED_PACKAGES.add("com.android.bluetooth");
        IGNORED_PACKAGES.add("android");
        IGNORED_PACKAGES.add("com.miui.voiceassist");
        IGNORED_PACKAGES.add("com.lbe.security.miui");
    }

    /**
     * Order matters: context and the system services must be set before
     * initConnectedBluetoothDevices, and initHandler must run before anything posts to handler.
     * The scene listener is registered before the handler exists, so a scene callback arriving
     * during construction would find handler still null.
     */
    private AutoTaskConditionMonitor() {
        // Every map and set exists before the init calls below, because appUseCheckTask and those
        // calls read them.
        muteConditions = new ConcurrentHashMap<>();
        bluetoothConnectConditions = new ConcurrentHashMap<>();
        bluetoothDisconnectConditions = new ConcurrentHashMap<>();
        wlanConnectConditions = new ConcurrentHashMap<>();
        wlanDisconnectConditions = new ConcurrentHashMap<>();
        chargeConditions = new ConcurrentHashMap<>();
        absorbedConditions = new ConcurrentHashMap<>();
        lockScreenConditions = new ConcurrentHashMap<>();
        incallConditions = new ConcurrentHashMap<>();
        appUseConditions = new ConcurrentHashMap<>();
        excludedPackages = Collections.newSetFromMap(new ConcurrentHashMap<>());
        repeatTimestamps = new ConcurrentHashMap<>();
        chainHandlers = new ArrayList<>();
        addressTasks = new ConcurrentHashMap<>();
        addressStates = new ConcurrentHashMap<>();
        connectedBluetoothAddresses = Collections.newSetFromMap(new ConcurrentHashMap<>());
        connectedBluetoothSnapshot = Collections.newSetFromMap(new ConcurrentHashMap<>());
        // Runs on the handler thread when the shortest remaining app-use target among pendingItems
        // has elapsed. It books the time since each item's start, marks items that reached their
        // target and restarts their count, then rechecks all app-use conditions and schedules the
        // next check.
        appUseCheckTask = new AppUseCheckRunnable() {
            @Override
            public void run() {
                // pendingItems is read once into a local, so a reset to null by
                // checkAppUseConditions on another thread cannot change the list mid-loop.
                List items = pendingItems;
                if (items != null) {
                    for (AppUseConditionItem item : (List<AppUseConditionItem>) items) {
                        // An item carried over from an earlier day is cleared before any time is
                        // booked, so a day's total never includes yesterday.
                        cleanYesterdayRecord(item);
                        accumulateAppUse(item.getUuid());
                        // Reaching the target marks the condition met and restarts the count from
                        // now. For a target of 600000 ms, a booked 600500 ms sets the flag and
                        // clears the total, so the next trigger needs another full 600000 ms.
                        if (item.isDurationReached()) {
                            AutoTaskConditionMonitor.this.setAppUseTriggered(item.getUuid(), true);
                            resetAppUseAccumulate(item.getUuid());
                        }
                    }
                }
                // The check is queued as message 1000, so it runs on the handler after this
                // runnable returns, with the met flags already set.
                sendCheckConditions(appUseConditions);
                // Reschedules from the current foreground app, so the check keeps repeating while
                // the phone stays unlocked.
                AutoTaskConditionMonitor.this.postNextAppUseCheck();
            }
        };
        // The application context is kept, so the singleton never holds an activity.
        Context appContext = Application.getInstance();
        context = appContext;
        // "alarm" and "notification" are the values of Context.ALARM_SERVICE and
        // Context.NOTIFICATION_SERVICE.
        alarmManager = (AlarmManager) appContext.getSystemService("alarm");
        notificationManager = (NotificationManager) context.getSystemService("notification");
        initConnectedBluetoothDevices();
        registerSceneListener();
        initHandler();
        initChainHandlers();
    }

    private void updateTaskInStore(String uuid) {
        // Looks up the bean for this uuid in taskBeans and hands it to AutoTaskDbHelper to replace
        // the stored copy.
        AutoTaskDbHelper.getInstance().sendReplaceTask((TaskBean) taskBeans.get(uuid));
    }

    private PendingIntent getCustomAlarmPendingIntent(String uuid) {
        // 201326592 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE (0x08000000 | 0x04000000). The request
        // code is uuid.hashCode() + 2000, the same as getExecuteRequestCode, but the intents
        // differ, so the PendingIntents stay apart unless the intents match under filterEquals.
        return PendingIntent.getService(context, getCustomRequestCode(uuid), OperationListCollectService.buildLockScreenIntent(context, uuid), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private int getNotificationId(String uuid) {
        // Adds an offset of 1000 so the id differs from the time request code (hashCode) and the
        // execute request code (hashCode + 2000) of the same uuid. Integer overflow just wraps and
        // is harmless. The same value is the request code of the content intent.
        return uuid.hashCode() + 1000;
    }

    /**
     * getCustomRequestCode returns this same value, hashCode + 2000.
     */
    private int getExecuteRequestCode(String uuid) {
        return uuid.hashCode() + 2000;
    }

    private String getString(int resId) {
        return Application.getInstance().getString(resId);
    }

    /**
     * Conditions are always evaluated on the "auto_task" handler thread, so checks for different
     * condition maps run one after another and never at the same time.
     */
    private void sendCheckConditions(ConcurrentHashMap conditions) {
        // The map itself is sent, not a copy, so entries added or removed before the message is
        // handled are seen by the check.
        Message message = handler.obtainMessage();
        message.what = 1000;
        message.obj = conditions;
        handler.sendMessage(message);
    }

    private PendingIntent getTimeConditionPendingIntent(String uuid) {
        // The plain hashCode is shared with getResetPendingIntent, so the start and reset alarms
        // of one uuid differ only by their intents.
        return PendingIntent.getService(context, getTimeRequestCode(uuid), OperationListCollectService.buildMeetConditionIntent(context, uuid), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Called when the foreground app changes. If the app that just left matches a condition, time
     * is added from that condition's start until now. If the app just opened matches, its start
     * time is set to now, and one delayed check is scheduled for the soonest remaining target
     * among all matching items.
     */
    private void checkAppUseConditions(ForegroundInfo info) {
        // Collects the items whose package just came to the front; they become the runnable's
        // pendingItems.
        List list = new ArrayList<>();
        // Long.MAX_VALUE means no match yet; it is only used when doPost is true, and then at
        // least one item has lowered it.
        long delay = Long.MAX_VALUE;
        boolean doRemove = false;
        boolean doPost = false;
        for (Map.Entry entry : (Set<Map.Entry>) appUseConditions.entrySet()) {
            AppUseConditionItem value = (AppUseConditionItem) entry.getValue();
            cleanYesterdayRecord(value);
            // The match on the previous app is checked first, with continue. When the previous app
            // equals the new one, only the time is added, and the start time is not moved to now.
            if (TextUtils.equals(info.mLastForegroundPackageName, value.getPkgName())) {
                accumulateAppUse(value.getUuid());
                doRemove = true;
                continue;
            }
            if (TextUtils.equals(info.mForegroundPackageName, value.getPkgName())) {
                // The start moves to now so that the next booking counts only from this switch.
                value.setStartRecord(System.currentTimeMillis());
                long accumulated = value.getAccumulateDuration();
                long target = value.getUseDuration();
                StringBuilder builder = new StringBuilder();
                builder.append("app use - acc = ");
                builder.append(accumulated);
                Log.i("NewAutoTaskManager", builder.toString());
                // The delay is the smallest remaining time. For example, a target of 600000 ms
                // with 450000 ms already used gives 150000. If the result is negative because the
                // target was already passed, line 236 sets it to 0 so the check runs at once.
                delay = Math.min(target - accumulated, delay);
                list.add(value);
                doPost = true;
            }
        }
        // A target already passed gives a negative remainder, which clamps to 0 here for an
        // immediate check. For a target of 600000 ms with 650000 ms used, -50000 becomes 0.
        long max = Math.max(0L, delay);
        StringBuilder builder = new StringBuilder();
        builder.append("app use - delay = ");
        builder.append(max);
        builder.append(", doRemove = ");
        builder.append(doRemove);
        builder.append(", doPost = ");
        builder.append(doPost);
        Log.i("NewAutoTaskManager", builder.toString());
        // Leaving a tracked app cancels the pending check. The doPost branch below then posts a
        // new one if the new app is also tracked, so remove-then-post keeps at most one pending
        // check.
        if (doRemove) {
            // Clearing pendingItems means a check that still runs after this point books nothing.
            AppUseCheckRunnable task = appUseCheckTask;
            task.pendingItems = null;
            handler.removeCallbacks(task);
        }
        if (doPost) {
            AppUseCheckRunnable task = appUseCheckTask;
            // The list is set before the runnable is re-posted, because the runnable reads
            // pendingItems when it runs. It is shared state on the single runnable instance.
            task.pendingItems = list;
            // Removing before posting keeps at most one pending check, even when both the leave
            // and open branches ran.
            handler.removeCallbacks(task);
            handler.postDelayed(appUseCheckTask, max);
        }
    }

    /**
     * Any met condition is routed by its exit flag. Leave-app conditions are then cleared, so one
     * departure fires only once.
     */
    private void checkConditions(ConcurrentHashMap conditions) {
        // Iterating a ConcurrentHashMap is weakly consistent: entries changed during the loop may
        // or may not be seen, and no ConcurrentModificationException is thrown.
        for (Map.Entry entry : (Set<Map.Entry>) conditions.entrySet()) {
            TaskItem value = (TaskItem) entry.getValue();
            if (value.isConditionMet()) {
                // The entry's own uuid picks the route: exit conditions carry the exit uuid that
                // addTask gave them, normal ones the task uuid.
                checkExitOrNormal(value, value.getUuid());
                if (value instanceof LeaveAppConditionItem) {
                    ((LeaveAppConditionItem) value).setAppGone(false);
                }
            }
        }
    }

    /**
     * System and helper packages in IGNORED_PACKAGES do not change foregroundPackage and do not
     * trigger activity checks. App-use tracking (ForegroundChangeRunnable) and suggestions still
     * see every change.
     */
    private void handleForegroundChanged(ForegroundInfo info) {
        String packageName = info.mForegroundPackageName;
        if (!IGNORED_PACKAGES.contains(packageName)) {
            // An empty current package is not copied, so previousForegroundPackage always keeps
            // the last real package.
            if (!TextUtils.isEmpty(foregroundPackage)) {
                previousForegroundPackage = foregroundPackage;
            }
            foregroundPackage = packageName;
            checkStartActivityConditions();
            checkLeaveActivityConditions();
        }
        // Posted rather than run here: this already runs on the handler from message 1003, so the
        // app-use update runs after the start and leave checks queued just above.
        handler.post(new ForegroundChangeRunnable(this, info));
        SuggestManager.getInstance().onAppOpened(packageName);
    }

    /**
     * For an exit condition, the owning task uuid comes from the condition uuid. While a task of
     * type 5 or 2 is still counting down to execute (state 1), the exit cancels that countdown
     * instead of running. If the task is idle (0) or already counting down to exit (3), nothing
     * happens.
     */
    private void checkExitOrNormal(TaskItem item, String uuid) {
        StringBuilder builder = new StringBuilder();
        builder.append("checkExitOrNormal: ");
        builder.append(uuid);
        builder.append(" ");
        builder.append(item.isExitCondition());
        Log.i("NewAutoTaskManager", builder.toString());
        if (item.isExitCondition()) {
            // getTaskUuid turns the exit uuid back into the task name under which taskBeans stores
            // the bean.
            String taskUuid = AutoTaskUtils.getTaskUuid(uuid);
            TaskBean task = (TaskBean) taskBeans.get(taskUuid);
            if (task == null) {
                return;
            }
            // State values used in this class: 0 idle, 1 counting down to execute, 2 executed, 3
            // counting down to exit.
            if ((task.getPriority() == 5 || task.getPriority() == 2) && task.getTriggerRule() == 1) {
                notifyTaskEnd(task.getName());
                return;
            }
            if (task.getTriggerRule() == 0 || task.getTriggerRule() == 3) {
                return;
            }
            // Reached by every state other than 0 and 3, except state 1 for types 5 and 2, which
            // returned above; a state 1 task of another type also gets here.
            handleExit(task);
        } else {
            // A normal condition already carries the task uuid.
            handleTaskByUuid(uuid);
        }
    }

    private void initChainHandlers() {
        // The chain holds this one handler, so every scene task passes through DefaultChainHandler
        // only.
        chainHandlers.add(new DefaultChainHandler());
    }

    private void registerSceneListener() {
        // The callback fills excludedPackages whenever the music app list arrives, which may be
        // after construction.
        TaskManagerService.fetchMusicAppsAsync(new SceneChangeListener(this));
    }

    /**
     * A single background looper handles every message: 1000 check a condition map, 1001 countdown
     * tick, 1002 run the task after the countdown, 1003 foreground change. Handling them one by
     * one keeps task state changes in order.
     */
    private void initHandler() {
        // Started here; nothing in this class quits the thread, so it stays up with the instance.
        HandlerThread thread = new HandlerThread("auto_task");
        handlerThread = thread;
        thread.start();
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1000: {
                        ConcurrentHashMap conditions = (ConcurrentHashMap) message.obj;
                        AutoTaskConditionMonitor.this.checkConditions(conditions);
                        break;
                    }
                    case 1001: {
                        // arg1 is the seconds left and obj the TaskBean, as countDown sets them.
                        int seconds = message.arg1;
                        TaskBean task = (TaskBean) message.obj;
                        AutoTaskConditionMonitor.this.countDown(task, seconds);
                        break;
                    }
                    case 1002: {
                        // obj here is the task name, which executeTask looks up in taskBeans.
                        String uuid = (String) message.obj;
                        AutoTaskConditionMonitor.this.executeTask(uuid);
                        break;
                    }
                    case 1003: {
                        ForegroundInfo info = (ForegroundInfo) message.obj;
                        AutoTaskConditionMonitor.this.handleForegroundChanged(info);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Compares minutes after local midnight. getEndTime is in minutes; for example, 1320 becomes
     * 79200000 ms, which is 22:00. The task is expired only when that end is strictly earlier than
     * now.
     */
    private boolean isExpired(CustomTimeConditionItem item) {
        long currentTimeMillis = System.currentTimeMillis();
        // nowTime is milliseconds since the day start that TimeUtils.getDayStart returns.
        long nowTime = currentTimeMillis - TimeUtils.getDayStart(currentTimeMillis);
        long endTime = item.getEndTime() * 60 * 1000L;
        StringBuilder builder = new StringBuilder();
        builder.append("isExpired endTime = ");
        builder.append(endTime);
        builder.append(", nowTime = ");
        builder.append(nowTime);
        Log.i("NewAutoTaskManager", builder.toString());
        boolean expired;
        // An end equal to now still counts as not expired.
        if (endTime < nowTime) {
            expired = true;
        } else {
            expired = false;
        }
        return expired;
    }

    // Returns true when the task fired five times within 20 seconds; a repeat warning is shown instead.
    private boolean isRepeatTooOften(TaskBean task) {
        StringBuilder builder = new StringBuilder();
        builder.append(task.getName());
        builder.append(task.isDelayed());
        // The key is the task name followed by true or false, so runs and reverts of one task are
        // throttled apart; task "abc" not yet executed gives "abcfalse".
        String key = builder.toString();
        Queue queue = (Queue) repeatTimestamps.get(key);
        Queue timestamps = queue;
        if (queue == null) {
            timestamps = new LinkedList<>();
            repeatTimestamps.put(key, timestamps);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // With five stamps held, a run is refused when the oldest is under 20000 ms old and
        // nothing is recorded. With stamps at 0, 4, 8, 12 and 16 s, a run at 18 s is refused; a
        // run at 21 s drops the 0 s stamp and adds 21 s.
        if (timestamps.size() >= 5) {
            if (currentTimeMillis - (Long) timestamps.peek() < 20000L) {
                showRepeatNotify(task);
                return true;
            }
            timestamps.poll();
        }
        timestamps.offer(currentTimeMillis);
        return false;
    }

    /**
     * With the global notify switch off, the task runs at once. With the "before execute" switch
     * on for a type that allows it, a 5-second countdown starts and the state becomes 1. Action
     * 1002 later runs the task.
     */
    private void handleExecute(TaskBean task) {
        // Three switches are read through AutoTaskUtils.getSystemBoolean, keyed by the resource
        // strings below.
        boolean canShowNotify = AutoTaskUtils.getSystemBoolean(getString(R.string.setting_task_enabled));
        boolean showBeforeExecute = AutoTaskUtils.getSystemBoolean(getString(R.string.mode_default));
        boolean showAfterExecuted = AutoTaskUtils.getSystemBoolean(getString(R.string.mode_first));
        StringBuilder builder = new StringBuilder();
        builder.append("canShowNotify = ");
        builder.append(canShowNotify);
        builder.append(", showBeforeExecute = ");
        builder.append(showBeforeExecute);
        builder.append(", showAfterExecuted = ");
        builder.append(showAfterExecuted);
        Log.e("NewAutoTaskManager", builder.toString());
        // Both flags come from isSecondModeGroup of the same priority, so they are always equal.
        boolean notifyBefore = AutoTaskUtils.isSecondModeGroup(task.getPriority());
        boolean notifyAfter = AutoTaskUtils.isSecondModeGroup(task.getPriority());
        if (!canShowNotify) {
            executeAction(task);
        } else if (showBeforeExecute && notifyBefore) {
            // countDown posts its first message one second later, so setting state 1 right after
            // still lands before any tick is handled.
            countDown(task, 5);
            task.setTriggerRule(1);
        } else {
            executeAction(task);
            if (showAfterExecuted && notifyAfter) {
                showNotifyAfterExecute(task);
            }
        }
    }

    /**
     * The exit path mirrors handleExecute. A countdown sets state 3; otherwise executeAction runs,
     * which resets the actions because the task is already executed.
     */
    private void handleExit(TaskBean task) {
        boolean canShowNotify = AutoTaskUtils.getSystemBoolean(getString(R.string.setting_task_enabled));
        boolean showBeforeExitNotify = AutoTaskUtils.getSystemBoolean(getString(R.string.mode_third));
        StringBuilder builder = new StringBuilder();
        builder.append("canShowNotify = ");
        builder.append(canShowNotify);
        builder.append(", showBeforeExitNotify = ");
        builder.append(showBeforeExitNotify);
        Log.e("NewAutoTaskManager", builder.toString());
        // Exit uses isThirdModeGroup and the mode_third switch, while execution uses
        // isSecondModeGroup and mode_default.
        boolean notifyBeforeExit = AutoTaskUtils.isThirdModeGroup(task.getPriority());
        if (canShowNotify && showBeforeExitNotify && notifyBeforeExit) {
            countDown(task, 5);
            task.setTriggerRule(3);
        } else {
            executeAction(task);
        }
    }

    private void handleForegroundInfo(ForegroundInfo info) {
        // Runs on the handler thread through ForegroundChangeRunnable.
        checkAppUseConditions(info);
    }

    private void addExcludedPackages(List packages) {
        // Packages only build up; nothing here removes them.
        excludedPackages.addAll(packages);
    }

    private void onTaskDeleted(TaskInfo info) {
        // Reached only through dispatchSyncConditionState, which TaskReloadRunnable calls with the
        // replaced TaskInfo.
        syncConditionStateFromDel(info);
    }

    /**
     * Returns true on an empty condition list, because allMet starts out true.
     */
    private boolean meetAllCondition(TaskBean task) {
        StringBuilder builder = new StringBuilder();
        builder.append("meetAllCondition size = ");
        builder.append(task.getConditions().size());
        Log.e("NewAutoTaskManager", builder.toString());
        Iterator iterator = task.getConditions().iterator();
        boolean allMet;
        while (true) {
            if (!iterator.hasNext()) {
                allMet = true;
                break;
            }
            if (!((TaskItem) iterator.next()).isConditionMet()) {
                allMet = false;
                break;
            }
        }
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("can do action = ");
        resultBuilder.append(allMet);
        Log.e("NewAutoTaskManager", resultBuilder.toString());
        return allMet;
    }

    /**
     * An item whose start time falls on an earlier day has its total and its triggered flag
     * cleared, so the daily limit starts again each day.
     */
    private void cleanYesterdayRecord(AppUseConditionItem item) {
        if (DateUtil.getFromNowDayInterval(item.getStartRecord()) != 0) {
            // resetAppUseAccumulate also moves the start to now, so after one clean the item is
            // dated today and this does not repeat until the next day.
            resetAppUseAccumulate(item.getUuid());
            setAppUseTriggered(item.getUuid(), false);
            StringBuilder builder = new StringBuilder();
            builder.append("app use - clean yd record : ");
            builder.append(item.getUuid());
            Log.i("NewAutoTaskManager", builder.toString());
        }
    }

    /**
     * These static dispatch methods let the nested static classes, which hold the monitor as a
     * field, reach its private methods.
     */
    public static void dispatchForegroundChange(AutoTaskConditionMonitor task, ForegroundInfo info) {
        task.handleForegroundInfo(info);
    }

    // Counts down once per second before the task runs (1002) or shows the remaining seconds (1001).
    private void countDown(TaskBean task, int seconds) {
        // Each call sends exactly one message, so a countdown is a chain of one-second messages.
        // From 5: the notice shows 5 and posts 1001 with 4, then 4, 3 and 2 follow; at 1 the
        // message is 1002 with the task name, and the task runs one second later.
        Message message = handler.obtainMessage();
        if (seconds > 1) {
            message.what = 1001;
            message.arg1 = seconds - 1;
            message.obj = task;
        } else {
            message.what = 1002;
            message.obj = task.getName();
        }
        handler.sendMessageDelayed(message, 1000L);
        // The notification's action uses the execute PendingIntent built from the task name.
        showNotifyBeforeExecuteOrExit(task, seconds, getExecutePendingIntent(task.getName()));
    }

    public static void dispatchRestartAppUse(AutoTaskConditionMonitor task) {
        task.onUserPresent();
    }

    /**
     * Only the first time condition has its alarm cancelled, because the alarm is keyed by the
     * condition uuid and every time condition of one task shares that uuid. The uuid is then
     * removed from every condition map, whatever kind of condition it was registered under.
     */
    private void removeConditions(String uuid, List conditions) {
        // Turns 1 after the first time condition, so later ones are skipped.
        int timeAlarmCanceled = 0;
        for (TaskItem item : (List<TaskItem>) conditions) {
            if (item instanceof CustomTimeConditionItem) {
                if (timeAlarmCanceled != 0) {
                    continue;
                }
                // The PendingIntent is rebuilt with the same request code and intent as when it
                // was set, so cancel matches that alarm.
                alarmManager.cancel(getTimeConditionPendingIntent(item.getUuid()));
                timeAlarmCanceled = 1;
                continue;
            }
            if (item instanceof AddressTaskItem) {
                // Address conditions are also dropped from addressStates and addressTasks and
                // reported to the service.
                removeAddressCondition((AddressTaskItem) item);
            }
        }
        // remove on a key that a map does not hold does nothing, so every map can be cleared
        // without knowing the condition's kind.
        bluetoothConditions.remove(uuid);
        hotspotConditions.remove(uuid);
        headsetConditions.remove(uuid);
        wlanConditions.remove(uuid);
        locationConditions.remove(uuid);
        startActivityConditions.remove(uuid);
        leaveActivityConditions.remove(uuid);
        batteryConditions.remove(uuid);
        muteConditions.remove(uuid);
        bluetoothConnectConditions.remove(uuid);
        bluetoothDisconnectConditions.remove(uuid);
        wlanConnectConditions.remove(uuid);
        wlanDisconnectConditions.remove(uuid);
        chargeConditions.remove(uuid);
        absorbedConditions.remove(uuid);
        lockScreenConditions.remove(uuid);
        incallConditions.remove(uuid);
        appUseConditions.remove(uuid);
    }

    public static void dispatchExcludedPackages(AutoTaskConditionMonitor task, List packages) {
        task.addExcludedPackages(packages);
    }

    private void removeAddressCondition(AddressTaskItem item) {
        addressStates.remove(item.getUuid());
        addressTasks.remove(item.getUuid());
        OperationListCollectService.startAddressTaskRemove(Application.getInstance(), item);
    }

    public static void dispatchSyncConditionState(AutoTaskConditionMonitor task, TaskInfo info) {
        task.onTaskDeleted(info);
    }

    private void resetAppUseAccumulate(String uuid) {
        // Does nothing when the uuid has no app-use condition; the start moves to now so the
        // cleared total restarts from this moment.
        AppUseConditionItem item = (AppUseConditionItem) appUseConditions.get(uuid);
        if (item != null) {
            item.resetAccumulateDuration();
            item.setStartRecord(System.currentTimeMillis());
            StringBuilder builder = new StringBuilder();
            builder.append("app use - resetAppUseAccumulate ");
            builder.append(uuid);
            Log.i("NewAutoTaskManager", builder.toString());
        }
    }

    public static void dispatchStopAppUse(AutoTaskConditionMonitor task) {
        task.onScreenOff();
    }

    /**
     * Does nothing unless the owner, channel and id list are all non-empty. A scene is removed
     * only if both its channel and owner match. When removeInfo is false, the TaskInfo stays so
     * the caller can still read the old entry.
     */
    private void delTaskWithChannel(List sceneIds, String channel, String owner, boolean removeInfo) {
        if (!TextUtils.isEmpty(owner) && !TextUtils.isEmpty(channel) && !CollectionUtils2.isEmpty(sceneIds)) {
            for (String sceneId : (List<String>) sceneIds) {
                TaskInfo info = (TaskInfo) taskInfos.get(sceneId);
                // Both channel and owner must match, so a scene id registered by another owner is
                // left as it is.
                if (info != null && TextUtils.equals(info.getChannel(), channel) && TextUtils.equals(info.getUserId(), owner)) {
                    removeConditions(sceneId, info.getConditions());
                    if (removeInfo) {
                        taskInfos.remove(sceneId);
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append("remove task . channel = ");
                    builder.append(channel);
                    builder.append(", sceneId = ");
                    builder.append(sceneId);
                    Log.i("NewAutoTaskManager", builder.toString());
                }
            }
            return;
        }
        Log.i("NewAutoTaskManager", "delTaskWithChannel - parameter is empty!");
    }

    private boolean handleByChain(String uuid) {
        // Only scene tasks are in taskInfos; a TaskBean uuid finds nothing and yields false.
        TaskInfo info = (TaskInfo) taskInfos.get(uuid);
        if (info != null) {
            List handlers = chainHandlers;
            Boolean handled = Boolean.FALSE;
            // Returns true if a chain handler took over the scene task, in which case the TaskBean
            // path is skipped.
            return (Boolean) new TaskChain(handlers, info, 0, handled).proceed(info);
        }
        return false;
    }

    private void showRepeatNotify(TaskBean task) {
        String title = getString(R.string.barrage_report_task_title);
        AnalyticsUtil.trackEvent("at_show_repeat_notify");
        // Repeat notices carry no action button, and their content intent is marked with isRepeat.
        showNotification(title, task.getRemark(), task, null, true);
    }

    /**
     * Called on unlock. Clearing the previous package makes the check treat the current app as
     * newly opened, so timing starts again from now, and no time is booked for the locked period.
     */
    public void onUserPresent() {
        ForegroundInfo info = ForegroundInfoManager.getForegroundInfo();
        if (info != null) {
            info.mLastForegroundPackageName = "";
            checkAppUseConditions(info);
        }
        // checkAppUseConditions does not read isUnlocked, so setting it after the check changes
        // nothing for this call.
        isUnlocked = true;
        StringBuilder builder = new StringBuilder();
        builder.append("restart app use accumulate!");
        builder.append(info);
        Log.i("NewAutoTaskManager", builder.toString());
    }

    /**
     * Called on lock. If the phone was unlocked, the current app is treated as just left, so its
     * time up to now is booked. Emptying the foreground package makes sure nothing new starts.
     * When already locked, clearing both means nothing is booked twice.
     */
    public void onScreenOff() {
        ForegroundInfo info = ForegroundInfoManager.getForegroundInfo();
        if (info != null) {
            if (isUnlocked) {
                // Unlocked: the current app becomes the one that left, so its time is booked and
                // its pending check removed.
                info.mLastForegroundPackageName = info.mForegroundPackageName;
            } else {
                // Already locked: the earlier onScreenOff booked the time, so no package is
                // treated as left.
                info.mLastForegroundPackageName = "";
            }
            // An empty package matches no condition, so no start time is set and no check is
            // posted.
            info.mForegroundPackageName = "";
            checkAppUseConditions(info);
        }
        isUnlocked = false;
        StringBuilder builder = new StringBuilder();
        builder.append("stop app use accumulate!");
        builder.append(info);
        Log.i("NewAutoTaskManager", builder.toString());
    }

    /**
     * An executed task is reset and set to state 0; otherwise its actions run and the state
     * becomes 2. Then the time condition sets the next alarm. For type 1 (a single time point), a
     * one-time task (no days coded) is disabled and saved. For other types (a period), a reset
     * alarm is set at the period end after execution, and the next start alarm after the reset.
     */
    private void executeAction(TaskBean task) {
        if (isRepeatTooOften(task)) {
            return;
        }
        AnalyticsTracker.recordEvent("dau_task_exclude");
        // Looked up before the actions run; only this first time condition drives the alarm below.
        CustomTimeConditionItem timeCondition = findTimeCondition(task.getConditions());
        int hasReset;
        // hasReset records which branch ran, because the state was already overwritten before the
        // alarm logic below.
        if (task.isDelayed()) {
            for (TaskItem action : (List<TaskItem>) task.getActions()) {
                action.revert();
                StringBuilder builder = new StringBuilder();
                builder.append("reset：");
                builder.append(action.getTitle());
                Log.e("NewAutoTaskManager", builder.toString());
            }
            task.setTriggerRule(0);
            hasReset = 1;
        } else {
            for (TaskItem action : (List<TaskItem>) task.getActions()) {
                action.execute();
                StringBuilder builder = new StringBuilder();
                builder.append("execute：");
                builder.append(action.getTitle());
                Log.e("NewAutoTaskManager", builder.toString());
            }
            task.setTriggerRule(2);
            hasReset = 0;
        }
        Log.e("NewAutoTaskManager", "executeAction");
        if (timeCondition == null) {
            Log.e("NewAutoTaskManager", "no time condition");
            return;
        }
        if (timeCondition.getTimeType() == 1) {
            // A days value of 0 means no repeat: updateTaskState with false disables the task and
            // removes its conditions, and the bean is saved.
            if (timeCondition.getRepeat().getDaysValue() == 0) {
                Log.e("NewAutoTaskManager", "executeAction in time only once, cancel");
                updateTaskState(timeCondition.getUuid(), false);
                updateTaskInStore(timeCondition.getUuid());
                return;
            }
            Log.e("NewAutoTaskManager", "executeAction in time add next alarm");
            addNextAlarm(timeCondition);
        } else {
            // Period tasks save their new state before the next alarm is chosen.
            AutoTaskDbHelper.getInstance().sendUpdateState(task);
            if (hasReset != 0) {
                if (timeCondition.getRepeat().getDaysValue() == 0) {
                    Log.e("NewAutoTaskManager", "executeAction hasReset time period only once, cancel");
                    String uuid = timeCondition.getUuid();
                    updateTaskState(uuid, false);
                    updateTaskInStore(uuid);
                    return;
                }
                Log.e("NewAutoTaskManager", "executeAction time period add next alarm");
                addNextAlarm(timeCondition);
            } else {
                Log.e("NewAutoTaskManager", "executeAction time period add next reset alarm");
                // After an execution the next alarm is the reset at the period's end, not the next
                // start.
                addNextResetAlarm(timeCondition);
            }
        }
    }

    private int getTimeRequestCode(String uuid) {
        return uuid.hashCode();
    }

    private int getCustomRequestCode(String uuid) {
        return uuid.hashCode() + 2000;
    }

    /**
     * setAlarmClock fires even in Doze mode. The show intent is empty, with flag 67108864
     * (FLAG_IMMUTABLE) and request code 0.
     */
    private void setAlarm(long time, PendingIntent operation) {
        StringBuilder builder = new StringBuilder();
        builder.append("execute time = ");
        builder.append(DateFormat.format("yyyy-MM-dd HH:mm:ss", time));
        Log.e("NewAutoTaskManager", builder.toString());
        // Every alarm shares this show intent: request code 0 with an empty Intent.
        PendingIntent showIntent = PendingIntent.getService(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(time, showIntent);
        // setAlarmClock first cancels an alarm with an equal PendingIntent, so setting one again
        // for the same uuid and intent moves it instead of adding a second.
        alarmManager.setAlarmClock(info, operation);
    }

    private void showNotify(String title, TaskBean task, PendingIntent actionIntent) {
        // The body is the remark, a full-width colon, then the summary.
        StringBuilder builder = new StringBuilder();
        builder.append(task.getRemark());
        builder.append("：");
        builder.append(task.getSummary());
        showNotification(title, builder.toString(), task, actionIntent, false);
    }

    /**
     * Items with an empty key or uuid, or an unknown key, are dropped without notice. An app-use
     * item is added only if AppUseHelper accepts it.
     */
    private void addCondition(TaskItem item) {
        String uuid = item.getUuid();
        String key = item.getKey();
        StringBuilder builder = new StringBuilder();
        builder.append("task key = ");
        builder.append(key);
        builder.append(", uuid = ");
        builder.append(uuid);
        Log.e("NewAutoTaskManager", builder.toString());
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(uuid)) {
            switch (key) {
                case "key_lock_screen_condition_item":
                    lockScreenConditions.put(uuid, item);
                    break;
                case "key_wlan_connect_specified_condition_item":
                    wlanConnectConditions.put(uuid, item);
                    break;
                case "key_bluetooth_connect_device_condition_item":
                    bluetoothConnectConditions.put(uuid, item);
                    break;
                case "key_start_activity_condition_item":
                    startActivityConditions.put(uuid, item);
                    break;
                case "key_charge_condition_item":
                    chargeConditions.put(uuid, item);
                    break;
                case "key_incall_condition_item":
                    incallConditions.put(uuid, item);
                    break;
                case "key_leave_activity_condition_item":
                    leaveActivityConditions.put(uuid, item);
                    break;
                case "key_headset_condition_item":
                    headsetConditions.put(uuid, item);
                    break;
                case "key_location_condition_item":
                    locationConditions.put(uuid, item);
                    break;
                case "key_app_use_condition_item":
                    // AppUseHelper decides admission and prepares the item; a rejected item is
                    // only logged and stays out of appUseConditions.
                    if (AppUseHelper.isValid(item)) {
                        AppUseHelper.prepare(item);
                        appUseConditions.put(uuid, item);
                        break;
                    }
                    StringBuilder failBuilder = new StringBuilder();
                    failBuilder.append("Add app use condition fail! uuid :");
                    failBuilder.append(uuid);
                    failBuilder.append(", obj : ");
                    failBuilder.append(item);
                    Log.e("NewAutoTaskManager", failBuilder.toString());
                    break;
                case "key_mute_condition_item":
                    muteConditions.put(uuid, item);
                    break;
                case "key_bluetooth_condition_item":
                    bluetoothConditions.put(uuid, item);
                    break;
                case "key_wlan_condition_item":
                    wlanConditions.put(uuid, item);
                    break;
                case "key_battery_condition_item":
                    batteryConditions.put(uuid, item);
                    break;
                case "key_wlan_disconnect_specified_condition_item":
                    wlanDisconnectConditions.put(uuid, item);
                    break;
                case "key_bluetooth_disconnect_device_condition_item":
                    bluetoothDisconnectConditions.put(uuid, item);
                    break;
                case "key_absorbed_condition_item":
                    absorbedConditions.put(uuid, item);
                    break;
                case "key_hotspot_condition_item":
                    hotspotConditions.put(uuid, item);
                    break;
                default:
                    break;
            }
        }
    }

    private void showNotification(String title, String content, TaskBean task, PendingIntent actionIntent, boolean isRepeat) {
        // The notification id comes from the task name, so a new notice for a task replaces the
        // previous one.
        String uuid = task.getName();
        Context ctx = context;
        CommonNotification.NotificationBuilder builder = new CommonNotification.NotificationBuilder(ctx);
        int icon = R.drawable.barrage_report_task_icon;
        CommonNotification.NotificationBuilder iconBuilder = builder.setLargeIcon(R.drawable.barrage_report_task_icon);
        // International builds use another small icon; the large icon stays the same.
        if (Build.IS_INTERNATIONAL_BUILD) {
            icon = R.drawable.barrage_report_task_icon_2;
        }
        CommonNotification.NotificationBuilder notification = iconBuilder.setSmallIcon(icon).setTitle(title).setText(content).setAutoCancel(true).setTagAndChannelId("com.miui.fenrimex.high", getString(R.string.battery_notification_notification_builder_tag_and_channel_id))
                .setId(getNotificationId(uuid)).setContentPendingIntent(getContentIntent(task, isRepeat));
        // The builder always stamps the time, and priority 4 is the channel's high importance,
        // which shows the notification floating.
        if (VERSION.SDK_INT >= VERSION_CODES.N) {
            notification.setPriority(4);
        } else {
            notification.setPriority(2);
        }
        if (actionIntent != null) {
            int actionTextId;
            // The button text depends on whether the task is already executed.
            if (task.isDelayed()) {
                actionTextId = R.string.barrage_report_task_action_text_id_2;
            } else {
                actionTextId = R.string.barrage_report_task_action_text_id;
            }
            notification.setActionTitle(getString(actionTextId)).setActionPendingIntent(actionIntent);
        } else {
            // No action intent means the button is cleared rather than left from a previous
            // notice.
            notification.setActionTitle(null).setActionPendingIntent(null);
        }
        notification.build().show();
    }

    private void addAddressCondition(AddressTaskItem item) {
        // A new address condition starts in state 0 until onAddressStateChanged reports another.
        addressStates.put(item.getUuid(), 0);
        addressTasks.put(item.getUuid(), item);
        OperationListCollectService.startAddressTaskUpdate(Application.getInstance(), item);
    }

    private PendingIntent getExecutePendingIntent(String uuid) {
        // The action intent pairs the task name with request code hashCode + 2000.
        return PendingIntent.getService(context, getExecuteRequestCode(uuid), OperationListCollectService.buildDeleteTaskIntent(context, uuid), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Times are in minutes after local midnight. For 127 (all seven days coded) the alarm is today
     * if still ahead, else tomorrow. For other codes, once today's time has passed, or today is
     * not enabled (with 128 counting only on working days), the count is days to the next enabled
     * day from tomorrow, plus one. For example, 08:00 with the next enabled day two days after
     * tomorrow gives dayStart + 3*86400000 + 28800000.
     */
    private void addNextAlarm(CustomTimeConditionItem item) {
        long currentTimeMillis = System.currentTimeMillis();
        long dayStart = TimeUtils.getDayStart(currentTimeMillis);
        long nowTime = currentTimeMillis - dayStart;
        DaysOfWeek week = item.getRepeat();
        int timeType = item.getTimeType();
        // One day ahead is the fallback for the every-day code once today's time has passed.
        int nextDay = 1;
        int minutes;
        // A single time point uses getExcludeTime; a period uses its start.
        if (timeType == 1) {
            minutes = item.getExcludeTime();
        } else {
            minutes = item.getStartTime();
        }
        // Minutes become milliseconds: 510 minutes (08:30) gives 30600000.
        long executeTime = minutes * 60 * 1000L;
        int days;
        if (week.getDaysValue() == 127) {
            days = nextDay;
            if (nowTime < executeTime) {
                days = 0;
            }
        } else if (nowTime >= executeTime || !week.isActiveToday() && (week.getDaysValue() != 128 || !CustomTimeConditionItem.isWorkdayMatch(false))) {
            Calendar tomorrow = Calendar.getInstance();
            // Calendar field 6 is DAY_OF_YEAR, so this moves one day ahead.
            tomorrow.add(6, 1);
            days = week.getDaysUntilNextAlarm(Application.getInstance(), tomorrow);
            // The added day turns a count from tomorrow into a count from today.
            days++;
        } else {
            days = 0;
        }
        long dayCount = days;
        StringBuilder builder = new StringBuilder();
        builder.append("addNextAlarm day = ");
        builder.append(days);
        builder.append(", execute time = ");
        builder.append(executeTime);
        Log.e("NewAutoTaskManager", builder.toString());
        // 86400000 ms is one day; for 21:30 on the same day (days 0) the alarm is dayStart +
        // 77400000.
        setAlarm(dayStart + dayCount * 86400000L + executeTime, getTimeConditionPendingIntent(item.getUuid()));
    }

    /**
     * The reset alarm is set at the end of the period: today if it has not yet come, else the same
     * clock time tomorrow. It shares the time request code with the start alarm, so the two
     * replace each other when their intents match.
     */
    private void addNextResetAlarm(CustomTimeConditionItem item) {
        long currentTimeMillis = System.currentTimeMillis();
        long dayStart = TimeUtils.getDayStart(currentTimeMillis);
        long nowTime = currentTimeMillis - dayStart;
        // Same minute-to-millisecond step as isExpired: an end of 1320 gives 79200000.
        long endTime = item.getEndTime() * 60 * 1000L;
        StringBuilder builder = new StringBuilder();
        builder.append("addNextResetAlarm endTime = ");
        builder.append(item.getEndTime());
        builder.append(", nowTime = ");
        builder.append(nowTime / 60000L);
        Log.e("NewAutoTaskManager", builder.toString());
        long resetTime;
        // At 23:00 with a period ending at 22:00, the reset goes to 22:00 tomorrow.
        if (nowTime < endTime) {
            resetTime = dayStart + endTime;
        } else {
            resetTime = dayStart + endTime + 86400000L;
        }
        setAlarm(resetTime, getResetPendingIntent(item.getUuid()));
    }

    private PendingIntent getContentIntent(TaskBean task, boolean isRepeat) {
        Context ctx = context;
        Intent intent = new Intent(ctx, NewTaskActivity.class);
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskBean", task);
        intent.putExtra("openFromDialog", true);
        if (isRepeat) {
            intent.putExtra("isRepeat", true);
        }
        // The request code equals the notification id, so each task has one content PendingIntent,
        // which FLAG_UPDATE_CURRENT refreshes with the latest extras.
        return PendingIntent.getActivity(context, getNotificationId(task.getName()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Only the first app-use condition is looked at. Its usage from today is copied into the live
     * condition under the scene id, so a reload does not lose today's total.
     */
    private void syncConditionStateFromDel(TaskInfo info) {
        if (info == null) {
            Log.e("NewAutoTaskManager", "syncConditionStateFromDel - task is null!");
            return;
        }
        // The time is added to whichever app-use condition is keyed by this scene id in
        // appUseConditions.
        String uuid = info.getSceneId();
        for (TaskItem item : (List<TaskItem>) info.getConditions()) {
            if (!(item instanceof AppUseConditionItem)) {
                continue;
            }
            AppUseConditionItem appUseItem = (AppUseConditionItem) item;
            long duration = appUseItem.getAccumulateDuration();
            // Only today's positive totals are carried over; an older total would be cleared by
            // cleanYesterdayRecord anyway.
            if (DateUtil.getFromNowDayInterval(appUseItem.getStartRecord()) == 0 && duration > 0L) {
                addAppUseDuration(uuid, duration);
                StringBuilder builder = new StringBuilder();
                builder.append("syncConditionStateFromDel , duration = ");
                builder.append(duration);
                builder.append(", uuid = ");
                builder.append(uuid);
                Log.i("NewAutoTaskManager", builder.toString());
            }
            break;
        }
    }

    /**
     * Returns the first CustomTimeConditionItem, or null when there is none.
     */
    private CustomTimeConditionItem findTimeCondition(List conditions) {
        Iterator iterator = conditions.iterator();
        TaskItem item;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            item = (TaskItem) iterator.next();
        } while (!(item instanceof CustomTimeConditionItem));
        return (CustomTimeConditionItem) item;
    }

    /**
     * If today is not an enabled day, the next-alarm logic is used. Otherwise, once today's time
     * has passed, the alarm moves to the next enabled day: for 0 or 127, that is tomorrow.
     */
    private void addTimeAlarm(CustomTimeConditionItem item) {
        long currentTimeMillis = System.currentTimeMillis();
        long dayStart = TimeUtils.getDayStart(currentTimeMillis);
        DaysOfWeek week = item.getRepeat();
        // addNextAlarm is used only for a partial week when today is not active; a 128 code on a
        // matching work day counts as active.
        if (week.getDaysValue() != 0 && week.getDaysValue() != 127 && !week.isActiveToday() && (week.getDaysValue() != 128 || !CustomTimeConditionItem.isWorkdayMatch(false))) {
            addNextAlarm(item);
        } else {
            int minutes;
            if (item.getTimeType() == 1) {
                minutes = item.getExcludeTime();
            } else {
                minutes = item.getStartTime();
            }
            long executeTime = minutes * 60 * 1000L;
            // A time equal to now counts as passed, so the alarm moves ahead.
            if (executeTime <= currentTimeMillis - dayStart) {
                if (week.getDaysValue() != 127 && week.getDaysValue() != 0) {
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(6, 1);
                    // If the next active day is two days after tomorrow, dayStart moves by three
                    // days.
                    dayStart += (week.getDaysUntilNextAlarm(Application.getInstance(), tomorrow) + 1) * 86400000L;
                } else {
                    // Codes 0 and 127 both go to tomorrow once today's time has passed.
                    dayStart += 86400000L;
                }
            }
            setAlarm(dayStart + executeTime, getTimeConditionPendingIntent(item.getUuid()));
        }
    }

    /**
     * Adds the time since the item's start without moving the start, so callers must reset or set
     * the start afterwards to avoid counting the same span twice.
     */
    private void accumulateAppUse(String uuid) {
        AppUseConditionItem item = (AppUseConditionItem) appUseConditions.get(uuid);
        if (item != null) {
            long startTime = item.getStartRecord();
            // Start at 10:00:00 and now at 10:05:00 books 300000 ms.
            long duration = System.currentTimeMillis() - startTime;
            StringBuilder builder = new StringBuilder();
            builder.append("app use - add duration ");
            builder.append(duration);
            builder.append(" for ");
            builder.append(uuid);
            Log.i("NewAutoTaskManager", builder.toString());
            item.addAccumulateDuration(duration);
        }
    }

    private PendingIntent getResetPendingIntent(String uuid) {
        return PendingIntent.getService(context, getTimeRequestCode(uuid), OperationListCollectService.buildMeetExitTimeIntent(context, uuid), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void addAppUseDuration(String uuid, long duration) {
        AppUseConditionItem item = (AppUseConditionItem) appUseConditions.get(uuid);
        if (item != null) {
            item.addAccumulateDuration(duration);
            StringBuilder builder = new StringBuilder();
            builder.append("app use - add duration2 -> ");
            builder.append(duration);
            builder.append(" for ");
            builder.append(uuid);
            Log.i("NewAutoTaskManager", builder.toString());
        }
    }

    /**
     * Every caller shares this one instance; the constructor is private and only InstanceHolder
     * builds it.
     */
    public static AutoTaskConditionMonitor getInstance() {
        return InstanceHolder.getInstance();
    }

    public Set getConnectedBluetoothSnapshot() {
        return connectedBluetoothSnapshot;
    }

    public void reloadTaskList(TaskListInfo listInfo) {
        // Each scene is reloaded on its own through reloadTaskInfo.
        for (TaskInfo info : (List<TaskInfo>) listInfo.getTasks()) {
            reloadTaskInfo(info);
        }
    }

    public void checkAbsorbedConditions() {
        sendCheckConditions(absorbedConditions);
    }

    public ConcurrentHashMap getLeaveActivityConditions() {
        return leaveActivityConditions;
    }

    public void setWifiSsid(String scene) {
        // The old value moves to previousScene before the new one is stored.
        previousScene = currentScene;
        currentScene = scene;
    }

    public void onBatteryLevelChanged() {
        sendCheckConditions(batteryConditions);
    }

    public void onBluetoothStateChanged() {
        sendCheckConditions(bluetoothConditions);
    }

    public void checkBluetoothConnectConditions() {
        sendCheckConditions(bluetoothConnectConditions);
    }

    public void checkBluetoothDisconnectConditions() {
        sendCheckConditions(bluetoothDisconnectConditions);
    }

    public String getPreviousScene() {
        return previousScene;
    }

    public void onChargeStateChanged() {
        sendCheckConditions(chargeConditions);
    }

    public void onWifiConnected() {
        sendCheckConditions(wlanConnectConditions);
    }

    public void onWifiDisconnected() {
        sendCheckConditions(wlanDisconnectConditions);
    }

    public void sendTaskMap(ConcurrentHashMap conditions) {
        sendCheckConditions(conditions);
    }

    public void sendIncallConditionsMessage() {
        sendCheckConditions(incallConditions);
    }

    /**
     * isConnected is called by reflection because it is not public API. Each failing device is
     * logged and skipped, so the others are still read. Without a Bluetooth adapter,
     * getDefaultAdapter returns null and this call throws.
     */
    public void initConnectedBluetoothDevices() {
        // Only bonded devices are looked at, so a connected device that is not bonded is not
        // counted.
        Set bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (bondedDevices != null && bondedDevices.size() > 0) {
            for (BluetoothDevice device : (Set<BluetoothDevice>) bondedDevices) {
                try {
                    // Looked up on every pass; setAccessible lets the non-public method be called.
                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    isConnected.setAccessible(true);
                    // invoke with a null argument array calls the no-argument method; the result
                    // is unboxed to a boolean.
                    if ((Boolean) isConnected.invoke(device, (Object[]) null)) {
                        connectedBluetoothAddresses.add(device.getAddress());
                    }
                } catch (Exception ex) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("get connected bluetooth devices error: ");
                    builder.append(ex);
                    Log.e("NewAutoTaskManager", builder.toString());
                }
            }
        }
    }

    /**
     * The state is saved even when it does not match. The condition runs only when the new state
     * equals the trigger type.
     */
    public void onAddressStateChanged(String uuid, int state) {
        AddressTaskItem item = getAddressTask(uuid);
        if (item == null) {
            return;
        }
        // The state is stored before the test, so getAddressStates always shows the latest report.
        addressStates.put(uuid, state);
        if (item.getTriggerType() == state) {
            checkExitOrNormal(item, uuid);
        }
    }

    /**
     * loadCallback must be set before addTask or addTaskInfo runs, because both dereference it.
     * The callback reports enabled if any bean is enabled or any scene TaskInfo was already
     * loaded. Scene tasks are loaded on the handler thread, in parallel with the bean load.
     */
    public void loadTasks(OperationListCollectService.EnabledListener listener) {
        loadCallback = listener;
        AutoTaskDbHelper.getInstance().sendQueryTasks(new TaskLoadCallback() {
            public void onLoaded(List tasks) {
                StringBuilder builder = new StringBuilder();
                builder.append("load success, data size = ");
                builder.append(tasks.size());
                Log.e("NewAutoTaskManager", builder.toString());
                boolean enabled = false;
                // Turns 1 once any loaded task is enabled (isLoopOnce).
                int hasEnabledTask = 0;
                for (TaskBean task : (List<TaskBean>) tasks) {
                    // fromUpdate false lets addTask restore executed time tasks read from storage.
                    AutoTaskConditionMonitor.this.addTask(task, false);
                    if (task.isLoopOnce()) {
                        hasEnabledTask = 1;
                    }
                }
                OperationListCollectService.EnabledListener enabledListener = listener;
                // Scene infos already added by the handler also count; ones added later report
                // enabled themselves through addTaskInfo.
                if (hasEnabledTask != 0 || taskInfos.size() > 0) {
                    enabled = true;
                }
                enabledListener.onEnabledChanged(enabled);
            }

            @Override
            public void onFail(Throwable error) {
                Log.e("NewAutoTaskManager", "load task fail", error);
                OperationListCollectService.EnabledListener enabledListener = listener;
                boolean enabled;
                // A failed bean load still reports enabled when scene tasks are present.
                if (taskInfos.size() > 0) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                enabledListener.onEnabledChanged(enabled);
            }

            @Override
            public void onSuccess(Object result) {
                onLoaded((List) result);
            }
        });
        // Scene tasks load on the handler thread, so their order against the database callback is
        // not fixed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskInfo info : (List<TaskInfo>) TaskRepository.getSceneTasks()) {
                    AutoTaskConditionMonitor.this.addTaskInfo(info);
                }
            }
        });
    }

    public void onHeadsetStateChanged() {
        sendCheckConditions(headsetConditions);
    }

    public void onHotspotStateChanged() {
        sendCheckConditions(hotspotConditions);
    }

    /**
     * A copy is sent with the leave conditions whose packages are not excluded. One usable package
     * is enough, and a duplicate put simply overwrites.
     */
    public void checkLeaveActivityConditions() {
        // A fresh map per call, so the handler checks this set of entries even if
        // leaveActivityConditions changes meanwhile.
        ConcurrentHashMap conditions = new ConcurrentHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) leaveActivityConditions.entrySet()) {
            // A condition with no packages is never copied, and so never checked.
            for (String packageName : (List<String>) ((LeaveAppConditionItem) entry.getValue()).getPackageNames()) {
                if (!excludedPackages.contains(packageName)) {
                    conditions.put((String) entry.getKey(), (TaskItem) entry.getValue());
                }
            }
        }
        sendCheckConditions(conditions);
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void checkLocationConditions() {
        sendCheckConditions(locationConditions);
    }

    public void onMuteStateChanged() {
        sendCheckConditions(muteConditions);
    }

    public boolean isSilent() {
        return silent;
    }

    public void checkStartActivityConditions() {
        sendCheckConditions(startActivityConditions);
    }

    public void sendIncallMessage() {
        sendCheckConditions(incallConditions);
    }

    /**
     * Scene tasks handled by the chain are skipped. A type 5 or 4 task counting down to exit
     * (state 3) is cancelled when its conditions hold again. A task already counting down to
     * execute (state 1) is left alone, so no second countdown starts.
     */
    public void handleTaskByUuid(String uuid) {
        if (handleByChain(uuid)) {
            StringBuilder builder = new StringBuilder();
            builder.append("handle by chain. uuid = ");
            builder.append(uuid);
            Log.i("NewAutoTaskManager", builder.toString());
            return;
        }
        TaskBean task = (TaskBean) taskBeans.get(uuid);
        if (task == null) {
            return;
        }
        if (meetAllCondition(task)) {
            if ((task.getPriority() == 5 || task.getPriority() == 4) && task.getTriggerRule() == 3) {
                notifyTaskEnd(task.getName());
                return;
            }
            // A task counting down to execute (state 1) returns here whatever its type, so no
            // second countdown starts.
            if (task.getTriggerRule() == 1) {
                return;
            }
            // Any other state, 2 included, is set to 0 before handleExecute decides between a
            // countdown and an immediate run.
            task.setTriggerRule(0);
            handleExecute(task);
        }
    }

    public void onWifiStateChanged() {
        sendCheckConditions(wlanConditions);
    }

    public void resetBluetoothConditions() {
        // The contents are replaced rather than the set, so holders of
        // getConnectedBluetoothSnapshot see the new copy.
        connectedBluetoothSnapshot.clear();
        connectedBluetoothSnapshot.addAll(connectedBluetoothAddresses);
    }

    public void postForegroundInfo(ForegroundInfo info) {
        // Queued as 1003 so foreground changes run in order with the condition checks on the
        // handler.
        Message message = handler.obtainMessage();
        message.what = 1003;
        message.obj = info;
        handler.sendMessage(message);
    }

    public void postNextAppUseCheck() {
        ForegroundInfo info = ForegroundInfoManager.getForegroundInfo();
        StringBuilder builder = new StringBuilder();
        builder.append("app use - post next , isUnLock = ");
        builder.append(isUnlocked);
        builder.append(", curForegroundInfo = ");
        builder.append(info);
        Log.i("NewAutoTaskManager", builder.toString());
        // No check is done while locked; onScreenOff has already booked the time.
        if (info != null && isUnlocked) {
            // Clearing the last package makes the check treat the current app as newly opened: its
            // start moves to now and nothing is booked, since the runnable booked the time just
            // before.
            info.mLastForegroundPackageName = "";
            checkAppUseConditions(info);
        }
    }

    /**
     * The state is reset to 0 before the conditions are removed. Exit conditions are registered
     * under a separate exit uuid, so they are removed separately.
     */
    public void removeTask(String uuid) {
        TaskBean task = (TaskBean) taskBeans.get(uuid);
        if (task == null) {
            return;
        }
        task.setTriggerRule(0);
        removeConditions(uuid, task.getConditions());
        if (task.hasExitConditions()) {
            // Exit conditions come from getTasks and are filed under the exit uuid, matching how
            // addTask stored them.
            removeConditions(AutoTaskUtils.getExitUuid(uuid), task.getTasks());
        }
    }

    public void stopTasks(List uuids) {
        for (String uuid : (List<String>) uuids) {
            removeTask(uuid);
        }
    }

    public void removeTasksForChannel(List sceneIds, String channel, String owner) {
        // true removes the TaskInfo as well as its conditions.
        delTaskWithChannel(sceneIds, channel, owner, true);
    }

    public void postSceneCheck() {
        handler.post(new SceneCheckTask(this));
    }

    public void setAppUseTriggered(String uuid, boolean triggered) {
        AppUseConditionItem item = (AppUseConditionItem) appUseConditions.get(uuid);
        if (item != null) {
            item.setMeetCondition(triggered);
        }
    }

    /** The device just connected is the active package, set by the caller beforehand. */
    public void onBluetoothConnected() {
        if (!TextUtils.isEmpty(activePackage)) {
            // An empty address is not added, but the connect check still runs.
            connectedBluetoothAddresses.add(activePackage);
        }
        checkBluetoothConnectConditions();
    }

    /** The caller has set the inactive package to the device that left, or "" when Bluetooth went off. */
    public void onBluetoothDisconnected() {
        checkBluetoothDisconnectConditions();
    }

    public void setActivePackage(String address) {
        activePackage = address;
    }

    public void setInactivePackage(String address) {
        inactivePackage = address;
    }

    /**
     * Reached when the countdown ends or through the execute intent. After executeAction the state
     * has changed, so isExecuted picks which notification to show; if the notify switch is off,
     * the countdown notification is removed.
     */
    public void executeTask(String uuid) {
        TaskBean task = (TaskBean) taskBeans.get(uuid);
        if (task == null) {
            return;
        }
        executeAction(task);
        CustomTimeConditionItem timeCondition = findTimeCondition(task.getConditions());
        boolean hasExit = task.hasExitConditions();
        int isExit = 0;
        boolean canNotify;
        boolean switchOn;
        // A task with exit conditions, or with a type 2 time condition, goes to the later
        // branches; there isDelayed after the run picks the execute notice when true and the exit
        // notice when false.
        if (!hasExit && (timeCondition == null || timeCondition.getTimeType() != 2)) {
            canNotify = AutoTaskUtils.isSecondModeGroup(task.getPriority());
            switchOn = AutoTaskUtils.getSystemBoolean(getString(R.string.mode_default));
        } else if (task.isDelayed()) {
            canNotify = AutoTaskUtils.isSecondModeGroup(task.getPriority());
            switchOn = AutoTaskUtils.getSystemBoolean(getString(R.string.mode_default));
        } else {
            canNotify = AutoTaskUtils.isThirdModeGroup(task.getPriority());
            switchOn = AutoTaskUtils.getSystemBoolean(getString(R.string.mode_third));
            isExit = 1;
        }
        if (switchOn && canNotify) {
            if (isExit != 0) {
                showNotifyAfterExit(task);
            } else {
                showNotifyAfterExecute(task);
            }
        } else {
            // With the switch off, the countdown notice under the same id is removed instead.
            notificationManager.cancel(getNotificationId(uuid));
        }
    }

    public void setBluetoothState(int mode) {
        this.notifyMode = mode;
    }

    public void exitTask(String uuid) {
        TaskBean task = (TaskBean) taskBeans.get(uuid);
        // Only a task for which isDelayed is true is exited; others are left alone.
        if (task != null && task.isDelayed()) {
            handleExit(task);
        }
    }

    public void setCharging(boolean value) {
        suppressed = value;
    }

    public AddressTaskItem getAddressTask(String uuid) {
        return (AddressTaskItem) addressTasks.get(uuid);
    }

    public void startScreenOffCheck() {
        for (Map.Entry entry : (Set<Map.Entry>) lockScreenConditions.entrySet()) {
            if (entry.getValue() instanceof LockScreenConditionItem) {
                LockScreenConditionItem value = (LockScreenConditionItem) entry.getValue();
                // Alarms are set relative to the last unlock time.
                setAlarm(getInstance().lastUnlockTime + value.getLockScreenMillis(), getTimeConditionPendingIntent(value.getUuid()));
            }
        }
    }

    public void setWiredCharging(boolean value) {
        silent = value;
    }

    public void showCancelNotify(TaskBean task) {
        Log.e("NewAutoTaskManager", "showCancelNotify");
        int titleId;
        if (task.isDelayed()) {
            titleId = R.string.barrage_report_task_title_id_4;
        } else {
            titleId = R.string.barrage_report_task_title_id_3;
        }
        showNotify(getString(titleId), task, null);
    }

    public String getActivePackage() {
        return activePackage;
    }

    public String getInactivePackage() {
        return inactivePackage;
    }

    public int getNotifyMode() {
        return notifyMode;
    }

    public void showNotifyAfterExecute(TaskBean task) {
        Log.e("NewAutoTaskManager", "showNotifyAfterExecute");
        showNotify(getString(R.string.barrage_report_task_notify_2), task, null);
    }

    public void scheduleExecute(String uuid, long time) {
        setAlarm(time, getCustomAlarmPendingIntent(uuid));
    }

    public void showNotifyAfterExit(TaskBean task) {
        Log.e("NewAutoTaskManager", "showNotifyAfterExit");
        showNotify(getString(R.string.barrage_report_task_notify), task, null);
    }

    public Set getConnectedBluetoothAddresses() {
        return connectedBluetoothAddresses;
    }

    public void showNotifyBeforeExecuteOrExit(TaskBean task, int seconds, PendingIntent actionIntent) {
        Log.e("NewAutoTaskManager", "showNotifyBeforeExecuteOrExit");
        int titleId;
        if (task.isDelayed()) {
            titleId = R.string.barrage_report_task_title_id;
        } else {
            titleId = R.string.barrage_report_task_title_id_2;
        }
        // The title format takes the seconds, so a countdown from 5 shows 5, 4, 3, 2 and 1.
        showNotify(String.format(getString(titleId), Integer.valueOf(seconds)), task, actionIntent);
    }

    public void postTaskSync() {
        handler.post(new TaskSyncRunnable(this));
    }

    /**
     * A time task saved as executed (state 2) on a fresh load only gets its reset alarm if its
     * period is still running. Otherwise it falls through as expired, is reset to 0 and registered
     * again. Disabled tasks stay in taskBeans but have no conditions.
     */
    public void addTask(TaskBean task, boolean fromUpdate) {
        String uuid = task.getName();
        if (TextUtils.isEmpty(uuid)) {
            Log.e("NewAutoTaskManager", "addTask uuid is null");
            return;
        }
        // Stored before any other check, so even a disabled task is found later by executeTask,
        // removeTask and updateTaskState.
        taskBeans.put(uuid, task);
        StringBuilder builder = new StringBuilder();
        builder.append("addTask ");
        builder.append(uuid);
        builder.append(" state = ");
        builder.append(task.getTriggerRule());
        Log.i("NewAutoTaskManager", builder.toString());
        CustomTimeConditionItem timeCondition = findTimeCondition(task.getConditions());
        // Restore happens only for a fresh load (fromUpdate false) of a time task saved as
        // executed.
        if (timeCondition != null && task.getTriggerRule() == 2 && !fromUpdate) {
            StringBuilder restoreBuilder = new StringBuilder();
            restoreBuilder.append("find executed time condition task, uuid = ");
            restoreBuilder.append(task.getName());
            restoreBuilder.append(" need restore!");
            Log.w("NewAutoTaskManager", restoreBuilder.toString());
            if (!isExpired(timeCondition)) {
                addNextResetAlarm(timeCondition);
                return;
            }
            Log.w("NewAutoTaskManager", "task expired, execute now!");
        }
        task.setTriggerRule(0);
        // setLoopOnce holds the enabled flag (see updateTaskState), so a disabled task stops here
        // with no conditions and no callback.
        if (!task.isLoopOnce()) {
            return;
        }
        for (TaskItem condition : (List<TaskItem>) task.getConditions()) {
            if (condition instanceof CustomTimeConditionItem) {
                // Time conditions get alarms instead of a map entry, and address conditions go to
                // the service.
                addTimeAlarm((CustomTimeConditionItem) condition);
                continue;
            }
            if (condition instanceof AddressTaskItem) {
                addAddressCondition((AddressTaskItem) condition);
                continue;
            }
            addCondition(condition);
        }
        if (task.hasExitConditions()) {
            String exitUuid = AutoTaskUtils.getExitUuid(uuid);
            for (TaskItem condition : (List<TaskItem>) task.getTasks()) {
                if (condition.isExitCondition()) {
                    // Exit conditions are re-keyed to the exit uuid so checkExitOrNormal can map
                    // them back to the task.
                    condition.setUuid(exitUuid);
                    if (condition instanceof AddressTaskItem) {
                        addAddressCondition((AddressTaskItem) condition);
                        continue;
                    }
                    addCondition(condition);
                }
            }
        }
        // Every enabled TaskBean reports true, even when none of its conditions was accepted.
        loadCallback.onEnabledChanged(true);
    }

    public String getWifiSsid() {
        return currentScene;
    }

    public void addTaskInfo(TaskInfo info) {
        // Only active scenes (status 1) that have at least one condition are registered.
        if (info.getEnable() == 1 && info.getConditions().size() > 0) {
            taskInfos.put(info.getSceneId(), info);
            for (TaskItem condition : (List<TaskItem>) info.getConditions()) {
                addCondition(condition);
            }
            loadCallback.onEnabledChanged(true);
        }
    }

    public boolean isTaskExecuted(String uuid) {
        TaskBean task = (TaskBean) taskBeans.get(uuid);
        if (task == null) {
            return false;
        }
        return task.isDelayed();
    }

    public Set getExcludedPackages() {
        return excludedPackages;
    }

    public void stopScreenOffCheck() {
        for (Map.Entry entry : (Set<Map.Entry>) lockScreenConditions.entrySet()) {
            if (entry.getValue() instanceof LockScreenConditionItem) {
                TaskItem value = (LockScreenConditionItem) entry.getValue();
                // Cancels the alarm that startScreenOffCheck set, rebuilt from the same uuid,
                // request code and intent.
                alarmManager.cancel(getTimeConditionPendingIntent(value.getUuid()));
            }
        }
    }

    /**
     * The task must exist, or this throws NullPointerException. A pending execute goes back to
     * idle and a pending exit goes back to executed, and the countdown messages are removed.
     */
    public void notifyTaskEnd(String uuid) {
        TaskBean task = (TaskBean) taskBeans.get(uuid);
        // Counting down to exit (3) goes back to executed (2); states 0 and 2 stay as they are.
        if (task.getTriggerRule() == 1) {
            task.setTriggerRule(0);
        } else if (task.getTriggerRule() == 3) {
            task.setTriggerRule(2);
        }
        // removeMessages matches both what and obj: 1001 carries the TaskBean and 1002 the name,
        // so both kinds of pending tick stop.
        handler.removeMessages(1001, task);
        handler.removeMessages(1002, uuid);
        if (AutoTaskUtils.getSystemBoolean(getString(R.string.setting_task_enabled))) {
            showCancelNotify(task);
        } else {
            notificationManager.cancel(getNotificationId(uuid));
        }
    }

    public ConcurrentHashMap getAddressStates() {
        return addressStates;
    }

    /**
     * Remove, then add with fromUpdate true, so no executed-state restore takes place.
     */
    public void reloadTask(TaskBean task) {
        removeTask(task.getName());
        addTask(task, true);
    }

    public void updateTaskState(String uuid, boolean enabled) {
        TaskBean task = (TaskBean) taskBeans.get(uuid);
        if (task == null) {
            return;
        }
        // The flag is set on the bean before it is re-added or removed; nothing here saves it.
        task.setLoopOnce(enabled);
        if (enabled) {
            addTask(task, true);
        } else {
            removeTask(uuid);
        }
    }

    /**
     * The old conditions are dropped but the old info is kept long enough to pass to
     * TaskReloadRunnable before the new info is registered.
     */
    public void reloadTaskInfo(TaskInfo info) {
        List sceneIds = new ArrayList<>();
        String sceneId = info.getSceneId();
        sceneIds.add(sceneId);
        // false keeps the old TaskInfo in the map so it can be read just below.
        delTaskWithChannel(sceneIds, info.getChannel(), info.getUserId(), false);
        TaskInfo oldInfo = (TaskInfo) taskInfos.get(sceneId);
        // Removed before addTaskInfo, so a new info that fails its enable or size check leaves no
        // entry behind.
        taskInfos.remove(sceneId);
        addTaskInfo(info);
        if (oldInfo != null) {
            // Posted so the old usage is carried over after the new conditions are registered.
            handler.post(new TaskReloadRunnable(this, oldInfo));
        }
        StringBuilder builder = new StringBuilder();
        builder.append("task reload! ");
        builder.append(sceneId);
        Log.i("NewAutoTaskManager", builder.toString());
    }

    private static class ForegroundChangeRunnable implements Runnable {
        private final AutoTaskConditionMonitor task;
        private final ForegroundInfo info;

        ForegroundChangeRunnable(AutoTaskConditionMonitor task, ForegroundInfo info) {
            this.task = task;
            this.info = info;
        }

        @Override
        public void run() {
            dispatchForegroundChange(task, info);
        }
    }

    /** Carries the usage of a replaced scene task over to its new conditions. */
    private static class TaskReloadRunnable implements Runnable {
        private final AutoTaskConditionMonitor task;
        private final TaskInfo oldInfo;

        TaskReloadRunnable(AutoTaskConditionMonitor task, TaskInfo oldInfo) {
            this.task = task;
            this.oldInfo = oldInfo;
        }

        @Override
        public void run() {
            dispatchSyncConditionState(task, oldInfo);
        }
    }

    /** Music and map apps keep running after they leave the screen, so leaving them is not counted. */
    private static class SceneChangeListener implements TaskManagerService.MusicAppListCallback {
        private final AutoTaskConditionMonitor task;

        SceneChangeListener(AutoTaskConditionMonitor task) {
            this.task = task;
        }

        @Override
        public void onMusicAppsLoaded(List<String> list) {
            dispatchExcludedPackages(task, list);
        }
    }

    /** Rechecks the app-open and app-leave conditions against the current foreground app. */
    private static class SceneCheckTask implements Runnable {
        private final AutoTaskConditionMonitor task;

        SceneCheckTask(AutoTaskConditionMonitor task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.checkStartActivityConditions();
            task.checkLeaveActivityConditions();
        }
    }

    /** A missed call was synced from the call log: the missed-call condition holds for 5 s from now. */
    private static class TaskSyncRunnable implements Runnable {
        private final AutoTaskConditionMonitor task;

        TaskSyncRunnable(AutoTaskConditionMonitor task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.lastSyncTime = System.currentTimeMillis();
            task.sendIncallMessage();
        }
    }

    private abstract class AppUseCheckRunnable implements Runnable {
        /**
         * Written by checkAppUseConditions and read by run, possibly from different threads; run
         * copies it to a local first.
         */
        protected List pendingItems;

        private AppUseCheckRunnable() {
        }
    }

    private abstract static class InstanceHolder {
        static AutoTaskConditionMonitor getInstance() {
            return INSTANCE;
        }

        /**
         * Initialization-on-demand holder: the JVM creates the single instance lazily and
         * thread-safely the first time getInstance is called, which runs the constructor, its
         * Bluetooth scan and the handler thread start.
         */
        private static final AutoTaskConditionMonitor INSTANCE = new AutoTaskConditionMonitor();
    }
}
