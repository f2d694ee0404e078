/*
 * Turns start commands, binder calls, foreground-app changes, package, wallpaper, unlock, desktop
 * and configuration events into message codes. One worker looper handles these codes in order,
 * running AppPredictManager predictions, model reloads, training scheduling and training, and
 * sending broadcasts that refresh the predicted-app list and widget. initialize() and
 * releaseResources() pair up around the isInit flag, creating or tearing down the worker thread,
 * handler, foreground listener, four receivers and the content observer. Start intents come from
 * the static helpers at the end, keyed by the "type" extra, and two type values are reused
 * directly as message codes. Training is a two-step cycle: a fetched plan sets an RTC alarm that
 * restarts the service with TYPE_TRAIN, and each successful run stamps the last train time that
 * gates the next schedule.
 */
package com.miui.apppredict.service;

import app.device.HttpUtils;

import melveNo.AiGuardSettings;

import app.predict.AppPredictManager;

import app.jalsaro.JalsaRoContract;

import feature.FeatureId;

import reflect.ReflectionUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.apppredict.IPredictNextApp;
import com.miui.apppredict.bean.BaseResult;
import com.miui.apppredict.utils.AppFilterUtils;
import com.miui.apppredict.utils.DataChangeManager;
import com.miui.apppredict.utils.XSpaceUtils;
import com.miui.apppredict.utils.RecentUsageHelper;
import com.miui.apppredict.utils.PredictCountTracker;
import com.miui.apppredict.utils.WidgetBgHelper;
import com.miui.apppredict.widget.AppPredictWidget2x4;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SmallWindowUtils;
import com.miui.common.utils.DateTimeUtils;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.UidUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.mlkit.mobilerec.bean.TrainPlanBean;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import miui.process.ForegroundInfo;

/**
 * Started service that runs app prediction, widget refresh and model training on one background
 * HandlerThread. Every entry point first needs initialize() to have succeeded, which happens only
 * while AiGuardSettings reports the feature enabled.
 */
public class AppPredictService extends Service {
    private static final String TAG = "AppPredictService";

    /**
     * Intent extra keys shared by the static intent builders below and by onStartCommand, which
     * reads them back.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_TRAIN_PLAN_DATA = "trainPlanData";
    private static final String EXTRA_IS_XSPACE = "is_xspace";
    private static final String EXTRA_PACKAGE_NAME = "package_name";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_PKG_USER_ID = "pkg_user_id";
    /**
     * Read from the "sp_apppredict" preferences with default true, so training stays allowed
     * unless the flag is stored as false.
     */
    private static final String PREF_TRAIN_ENABLE = "train_enable";
    /**
     * Kept in PredictCountTracker.predictPrefs, not in prefs; written after each training run and
     * read by scheduleTraining to enforce the plan's period.
     */
    private static final String KEY_LAST_TRAIN_TIME = "key_last_train_time";
    private static final String GALLERY_CROP_IMAGE_ACTION = "miui.gallery.action.WALLPAPER_CHANGED";
    private static final String VIDEO_WALLPAPER_CHANGE_ACTION = "android.intent.action.UPDATE_DESKTOP_VIDEO_WALLPAPER";
    private static final String DESKTOP_CHANGE_ACTION = "com.miui.home.intent.action.LOADING_FINISHED";
    /**
     * Fixed request code, so every call to createTrainPendingIntent yields the same PendingIntent
     * identity and a newly set alarm replaces a pending one.
     */
    private static final int DAILY_TRAIN_REQUEST_CODE = 1000;

    /**
     * Values of the "type" start extra. TYPE_REFRESH_CACHE and TYPE_TRAIN are also sent as message
     * codes, so they land on MSG_SCHEDULE_TRAINING and MSG_BEGIN_TRAINING.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_PREDICT = 1;
    private static final int TYPE_REFRESH_CACHE = 2;
    private static final int TYPE_TRAIN = 3;
    private static final int TYPE_SHUTDOWN = 4;
    private static final int TYPE_OPEN_APP = 5;
    private static final int TYPE_UPDATE_PREDICT_LIST = 8;

    /**
     * Message codes for ServiceHandler; codes 4, 5 and 8 have no case there, so such messages are
     * dropped.
     */
    private static final int MSG_REFRESH_MODELS = 0;
    private static final int MSG_DO_PREDICT = 1;
    private static final int MSG_SCHEDULE_TRAINING = 2;
    private static final int MSG_BEGIN_TRAINING = 3;
    private static final int MSG_REFRESH_WIDGET = 6;
    private static final int MSG_SCREEN_OFF = 7;
    private static final int MSG_PREDICT_AND_UPDATE = 9;

    private Context context;
    /**
     * Last seen Configuration.uiMode, used to tell a dark-mode switch apart from other
     * configuration changes.
     */
    private int uiMode = 0;
    private SharedPreferences prefs;
    private PredictBinder predictBinder;

    private HandlerThread workThread;
    private Handler handler;

    /**
     * Guards initialize and releaseResources so each runs at most once per cycle; shutdown
     * followed by onDestroy therefore releases only once.
     */
    private boolean isInit = false;

    /**
     * Set on every foreground change, even to an empty name, and read by isForegroundAllowed
     * before predicting or training.
     */
    private String foregroundPackage = null;

    private BroadcastReceiver appChangedReceiver;
    private BroadcastReceiver wallpaperReceiver;
    private BroadcastReceiver unlockReceiver;
    private BroadcastReceiver desktopReceiver;
    private ContentObserver privacyObserver;

    @Override
    public IBinder onBind(Intent intent) {
        return predictBinder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A uiMode change is treated as a dark-mode switch and triggers a re-predict and widget
        // update; the theme flag is checked only when uiMode is unchanged.
        if (this.uiMode != newConfig.uiMode) {
            this.uiMode = newConfig.uiMode;
            Log.d(TAG, "AppPredictService::onConfigurationChanged::Dark mode changed.");
            // workThread is null before initialize succeeds and after release, and the event is
            // then ignored.
            if (workThread != null) {
                handler.sendMessage(handler.obtainMessage(MSG_PREDICT_AND_UPDATE));
            }
        } else try {
            // Reads extraConfig.themeChangedFlags by reflection; a missing field, a null value or
            // a wrong type throws into the catch, so the change is ignored.
            long themeChangedFlags = ((Long) ReflectionUtils.getFieldValue(ReflectionUtils.getFieldValue(newConfig, "extraConfig"), "themeChangedFlags")).longValue();
            // bit 8 of the theme change flags marks an icon change
            if (themeChangedFlags != 0 && (themeChangedFlags & 8L) != 0) {
                Log.d(TAG, "AppPredictService::onConfigurationChanged::Icon changed.");
                if (workThread != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_PREDICT_AND_UPDATE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
        context = this;
        // Preferences come from the application instance, not from this service context.
        prefs = Application.getInstance().getSharedPreferences("sp_apppredict", Context.MODE_PRIVATE);
        uiMode = getResources().getConfiguration().uiMode;
        predictBinder = new PredictBinder();
        // Does nothing while the feature is disabled; onStartCommand calls it again, so a later
        // start after enabling still initializes.
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Lets a service created while disabled come up now; returns at once if already
        // initialized.
        initialize();
        // Commands are ignored without a worker handler or while the feature is off; super's
        // return value is used on every path.
        if (intent == null || handler == null || !AiGuardSettings.isEnabled()) {
            return super.onStartCommand(intent, flags, startId);
        }
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        Log.e(TAG, "AppPredictService::onStartCommand::type = " + type);
        switch (type) {
            case TYPE_PREDICT:
                // Sent with no package, so doPredict gets null and still predicts only if the
                // current foreground package passes isForegroundAllowed.
                handler.sendEmptyMessage(MSG_DO_PREDICT);
                break;
            case TYPE_REFRESH_CACHE:
                // The type value 2 is passed through as the message code, which ServiceHandler
                // runs as MSG_SCHEDULE_TRAINING, so this start fetches a train plan and sets the
                // alarm.
                handler.sendEmptyMessage(type);
                break;
            case TYPE_TRAIN:
                Message trainMsg = Message.obtain();
                // Type 3 equals MSG_BEGIN_TRAINING, so the handler calls runTraining with the plan
                // carried in obj.
                trainMsg.what = type;
                Bundle trainPlanDataBundle = intent.getBundleExtra(EXTRA_TRAIN_PLAN_DATA);
                TrainPlanBean data = null;
                if (trainPlanDataBundle == null) {
                    Log.e(TAG, "begin train fail, task data bundle is null");
                    break;
                }
                try {
                    // The plan is nested in a Bundle under the same key, matching
                    // createTrainIntent; a cast or unparcel failure leaves data null and drops the
                    // request.
                    data = (TrainPlanBean) trainPlanDataBundle.getSerializable(EXTRA_TRAIN_PLAN_DATA);
                } catch (Exception e) {
                    Log.e(TAG, "begin train fail, task data is not serializable");
                }
                if (data == null) {
                    Log.e(TAG, "begin train fail, task data is null");
                    break;
                }
                trainMsg.obj = data;
                handler.sendMessage(trainMsg);
                break;
            case TYPE_SHUTDOWN:
                // Runs inline on the main thread: disables the feature and tears everything down.
                shutdown();
                break;
            case TYPE_OPEN_APP:
                String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                if (TextUtils.isEmpty(packageName)) {
                    Log.e(TAG, "open app fail, pkgName is empty");
                    break;
                }
                // The defaults -2 and -1 are passed on unchanged when the extras are missing.
                int userId = intent.getIntExtra(EXTRA_PKG_USER_ID, -2);
                int sourcePosition = intent.getIntExtra(EXTRA_INDEX, -1);
                // An app already in a small window is expanded to full screen instead of
                // relaunched; either way the click is tracked and the pending delayed rebroadcast
                // from an unlock is cancelled.
                if (SmallWindowUtils.isPackageInSmallWindow(packageName, userId)) {
                    SmallWindowUtils.launchFullScreenFromFreeform(-1, packageName, userId);
                    PredictCountTracker.trackWidgetClick(packageName, sourcePosition);
                    handler.removeMessages(MSG_SCREEN_OFF);
                    break;
                }
                boolean isXSpaceApp = intent.getBooleanExtra(EXTRA_IS_XSPACE, false);
                // The launch intent is resolved through this context's package manager. It is
                // started under the handle for user id 999 when the extra marks an XSpace app,
                // otherwise under the current user. With no launch intent, nothing is tracked or
                // started.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PredictCountTracker.trackWidgetClick(packageName, sourcePosition);
                    ReceiverUtils.startActivityAsUser(this, launchIntent, isXSpaceApp ? UserUtils.getUserHandle(999) : UserUtils.getCurrentUserHandle());
                    handler.removeMessages(MSG_SCREEN_OFF);
                }
                break;
            case TYPE_UPDATE_PREDICT_LIST:
                // Runs on the main thread, not the worker, and sends the list-update broadcasts
                // directly.
                sendUpdateBroadcast();
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private class PredictBinder extends IPredictNextApp.Stub {
        @Override
        public List predictNextApps(final int limit) {
            if (limit <= 0) {
                return new ArrayList();
            }
            // Copied to a local because releaseResources can null the field while this binder
            // thread runs.
            Handler workHandler = handler;
            if (workHandler == null) {
                // Without a worker, the prediction and broadcasts run on the calling binder
                // thread.
                predictAndUpdate();
                return AppPredictManager.getInstance().getFilteredRecentApps(limit);
            }
            // Otherwise the work is queued on the worker looper, serialised with all other
            // messages, and the binder thread blocks in get() until it finishes.
            FutureTask<List> task = new FutureTask<List>(new Callable<List>() {
                @Override
                public List call() {
                    predictAndUpdate();
                    return AppPredictManager.getInstance().getFilteredRecentApps(limit);
                }
            });
            // post fails once the looper has quit; since the task would then never run, an empty
            // list is returned instead of waiting on get().
            if (!workHandler.post(task)) {
                return new ArrayList();
            }
            try {
                return task.get();
            } catch (Exception e) {
                Log.e(TAG, "predictNextApps error :" + e);
                return new ArrayList();
            }
        }
    }

    private final ForegroundInfoManager.ForegroundInfoListener foregroundListener = new ForegroundInfoManager.ForegroundInfoListener() {
        // Time the last delayed prediction was scheduled; 0 until the first one.
        private long lastForegroundTime = 0;

        @Override
        public FeatureId getId() {
            return FeatureId.AI_PRELOAD_APP;
        }

        @Override
        public boolean onForegroundInfoChanged(ForegroundInfo foregroundInfo) {
            // Stored before the empty check, so isForegroundAllowed also sees an empty foreground
            // and blocks work.
            foregroundPackage = foregroundInfo.mForegroundPackageName;
            String pkgName = foregroundInfo.mForegroundPackageName;
            int uid = foregroundInfo.mForegroundUid;
            if (TextUtils.isEmpty(pkgName)) {
                return false;
            }
            if (UidUtils.isXSpaceUid(uid)) {
                // Packages under an XSpace uid are converted with XSpaceUtils.toXspacePackage
                // before being reported to the manager and checked against the filters.
                pkgName = XSpaceUtils.toXspacePackage(pkgName);
            }
            AppPredictManager.getInstance().onForegroundAppChange(pkgName);
            // Debounce: a change arriving under 3 s after the last scheduled prediction drops that
            // pending prediction. Example: app A queued at t=0, then app B at t=1200 ms, cancels
            // A's prediction and, unless B is filtered below, queues one for B at t=4200 ms.
            if (lastForegroundTime != 0) {
                long difTIme = System.currentTimeMillis() - lastForegroundTime;
                Log.i(TAG, "difTIme = " + difTIme);
                if (difTIme < 3 * DateUtils.SECOND_IN_MILLIS) {
                    handler.removeMessages(MSG_DO_PREDICT);
                }
            }

            boolean isForegroundHome = XSpaceUtils.isForegroundHome(AppPredictService.this.context);
            // Work is scheduled when home is in front, or when the worker exists and the package
            // is not excluded from the widget; otherwise only foregroundPackage and the manager
            // are updated.
            if (isForegroundHome || (handler != null && !AppFilterUtils.excludedFromWidgetPackages.contains(pkgName))) {
                if (isForegroundHome) {
                    // Home in front schedules a widget rebroadcast 5 s later, replacing any
                    // earlier one, so rapid returns to home produce one broadcast.
                    handler.removeMessages(MSG_REFRESH_WIDGET);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_WIDGET), 5 * DateUtils.SECOND_IN_MILLIS);
                }
                // Packages in allowedPackages are skipped; others replace any pending prediction
                // with one 3 s out carrying the package name.
                if (!AppFilterUtils.allowedPackages.contains(pkgName)) {
                    handler.removeMessages(MSG_DO_PREDICT);
                    lastForegroundTime = System.currentTimeMillis();
                    Message message = handler.obtainMessage(MSG_DO_PREDICT);
                    message.obj = pkgName;
                    handler.sendMessageDelayed(message, 3 * DateUtils.SECOND_IN_MILLIS);
                } else {
                    Log.i(TAG, "onForegroundInfoChanged: " + pkgName + " ignore predict");
                }
            }

            return true;
        }
    };

    private void initialize() {
        // A disabled feature and a repeat call both return here, so resources are created once per
        // enable cycle.
        if (!AiGuardSettings.isEnabled() || isInit) {
            Log.i(TAG, "init: fail mIsInit = " + isInit);
            return;
        }
        isInit = true;
        Log.i(TAG, "init success");
        workThread = new HandlerThread("BGThread");
        workThread.start();
        // A failure to raise the priority is only logged and the thread keeps its default
        // priority.
        try {
            workThread.setPriority(Thread.MAX_PRIORITY);
        } catch (Exception e) {
            Log.e(TAG, "set thread priority error :" + e);
        }
        // getLooper blocks until the started thread has prepared its looper, so the handler always
        // gets a live looper.
        Looper looper = workThread.getLooper();
        handler = new ServiceHandler(looper);
        // The first queued job reloads models via refreshCache, ahead of any prediction message.
        handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MODELS));
        ForegroundInfoManager.getInstance().registerListener(foregroundListener);

        // Created on the calling main thread, so observer callbacks run there and then post to the
        // worker.
        Handler settingsHandler = new Handler();
        privacyObserver = this.new PrivacyAppObserver(settingsHandler);
        // Watches only this exact URI, without descendants; each notification triggers a
        // re-predict and reloads of recent-usage data.
        getContentResolver().registerContentObserver(
                JalsaRoContract.UPDATE_ICON_URI,
                false,
                privacyObserver
        );
        appChangedReceiver = new AppChangedReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The package scheme is needed for add and remove broadcasts to match; the receiver reads
        // the package name from that URI.
        packageFilter.addDataScheme("package");
        ReceiverUtils.registerReceiverAsUser(context, appChangedReceiver, UserUtils.getUserHandle(-1), packageFilter, 4);

        IntentFilter wallpaperFilter = new IntentFilter();
        wallpaperFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        wallpaperFilter.addAction(GALLERY_CROP_IMAGE_ACTION);
        wallpaperFilter.addAction(VIDEO_WALLPAPER_CHANGE_ACTION);
        wallpaperReceiver = new WallpaperReceiver();
        ReceiverUtils.registerReceiver(this, wallpaperReceiver, wallpaperFilter, 2);

        IntentFilter unlockFilter = new IntentFilter();
        unlockFilter.addAction(Intent.ACTION_USER_PRESENT);
        unlockFilter.addAction(Intent.ACTION_SCREEN_ON);
        unlockReceiver = new UnlockReceiver();
        ReceiverUtils.registerReceiver(this, unlockReceiver, unlockFilter, 4);
        IntentFilter desktopFilter = new IntentFilter();
        desktopFilter.addAction(DESKTOP_CHANGE_ACTION);
        desktopReceiver = new DesktopLoadingReceiver();
        ReceiverUtils.registerReceiver(this, desktopReceiver, desktopFilter, 2);
        DataChangeManager.getInstance().registerObserver(this);
    }

    private boolean isForegroundAllowed() {
        // True only for a non-empty foreground package outside allowedPackages; gates both
        // doPredict and checkBeforeTrain.
        return !TextUtils.isEmpty(foregroundPackage) && !AppFilterUtils.allowedPackages.contains(foregroundPackage);
    }

    /**
     * Checks run in order: plan flag, stored user toggle, battery capacity of at least 20 percent,
     * then foreground package; the first failure logs and returns false. Example: at 19 percent,
     * training is skipped even if every other check passes.
     */
    private boolean checkBeforeTrain(TrainPlanBean data) {
        if (data == null) {
            return false;
        }
        if (!data.canTrain()) {
            Log.e(TAG, "err, train on is 0");
            return false;
        }
        if (!prefs.getBoolean(PREF_TRAIN_ENABLE, true)) {
            Log.e(TAG, "err, user cancel");
            return false;
        }
        int power = ((BatteryManager) getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (power < 20) {
            Log.e(TAG, "power < 20, now is " + power);
            return false;
        }
        if (!isForegroundAllowed()) {
            Log.i(TAG, "checkBeforeTrain: ignore");
            return false;
        }
        return true;
    }

    private void runTraining(TrainPlanBean data) {
        // Serialises training on the service instance; the timestamp is written only after
        // trainModels returns, so a failed check leaves the last train time untouched.
        synchronized (this) {
            if (!checkBeforeTrain(data)) {
                return;
            }
            AppPredictManager.getInstance().trainModels(data);
            // apply writes asynchronously; this stamp is what scheduleTraining compares against
            // the plan period.
            PredictCountTracker.predictPrefs.edit()
                    .putLong(KEY_LAST_TRAIN_TIME, System.currentTimeMillis())
                    .apply();
        }
    }

    private void refreshCache() {
        // Runs first after initialize via MSG_REFRESH_MODELS.
        AppPredictManager.getInstance().initModels();
    }

    private void sendUpdateBroadcast() {
        // Sends an intent scoped to this app's package with update_list_is_null false, then an
        // unscoped external action, both to the current user, then refreshes the widget directly.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.miui.action.UPDATE_PREDICT_LIST");
        intent.putExtra("update_list_is_null", false);
        ReceiverUtils.sendBroadcastAsUser(context, intent, UserUtils.getCurrentUserHandle());
        ReceiverUtils.sendBroadcastAsUser(context, new Intent("com.miui.action.UPDATE_PREDICT_LIST_EXTERNAL"), UserUtils.getCurrentUserHandle());
        AppPredictWidget2x4.refreshPredictions(context);
    }

    private void doPredict(String pkgName) {
        // The package argument is only logged; the manager predicts from its own state.
        if (!isForegroundAllowed()) {
            Log.i(TAG, "doPredict: ignore");
            return;
        }
        Log.d(TAG, "start doPredict " + pkgName);
        AppPredictManager.getInstance().predict();
    }

    private void predictAndUpdate() {
        // Used by binder calls and by theme, wallpaper, package, privacy and desktop events to
        // re-predict and then publish the list.
        doPredict(null);
        sendUpdateBroadcast();
    }

    private void scheduleTraining() {
        // Blocking network call on the worker thread, keyed by the model version; the JSON reply
        // is parsed into a BaseResult wrapping a TrainPlanBean.
        String result = HttpUtils.doRequest(AppPredictManager.getInstance().getMnnVersion());
        BaseResult raw = null;
        try {
            raw = new Gson().fromJson(result, new TypeToken<BaseResult<TrainPlanBean>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "request fail", e);
        }

        if (raw == null || !raw.isSuccess() || raw.getData() == null) {
            Log.i(TAG, "train task stop, because data is null");
            return;
        }

        // Whole days since the last stamp are compared with the plan period; with no stamp the
        // default 0 is passed. Example: period 7 and 3 days since the last run returns without
        // setting an alarm.
        long lastTrainTime = PredictCountTracker.predictPrefs.getLong(KEY_LAST_TRAIN_TIME, 0);
        int longTrainPeriodDays = ((TrainPlanBean) raw.getData()).getPeriod();
        int allowed = DateTimeUtils.daysSince(lastTrainTime);
        if (allowed < longTrainPeriodDays) {
            Log.e(TAG, "time is not ready, lastTrainTime = " + lastTrainTime + ", nowTime = " + System.currentTimeMillis() + ", period = " + longTrainPeriodDays);
            return;
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long curTime = System.currentTimeMillis();
        long startOfDay = AppFilterUtils.getDayStartMillis(curTime);
        // Offset in milliseconds from the start of the day at which training should start; a
        // negative value means no usable time.
        long targetTimeInDay = ((TrainPlanBean) raw.getData()).getStartTimeStamp();
        if (targetTimeInDay < 0) {
            Log.e(TAG, "target time is small zero, return, time is " + ((TrainPlanBean) raw.getData()).getStartTime());
            return;
        }
        long targetTime = startOfDay + targetTimeInDay;
        // 如果时间过了就次日执行
        if (targetTimeInDay <= (curTime - startOfDay)) {
            // Example: offset 10,800,000 (3 h) with now 36,000,000 ms into the day gives
            // startOfDay + 86,400,000 + 10,800,000; an offset equal to the elapsed time also moves
            // to the next day.
            targetTime = startOfDay + DateUtils.DAY_IN_MILLIS + targetTimeInDay;
        }
        CharSequence excludeTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", targetTime);
        Log.e(TAG, "excludeTime = " + excludeTime);
        // RTC_WAKEUP fires even while the device sleeps; the PendingIntent restarts this service
        // with TYPE_TRAIN and the plan, replacing any matching alarm not yet fired.
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetTime, createTrainPendingIntent(this, (TrainPlanBean) raw.getData()));
    }

    private class PrivacyAppObserver extends ContentObserver {
        public PrivacyAppObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "AppPredictService::onChange::Privacy app changed.");
            // Queues a re-predict on the worker, while the usage and change reloads run right away
            // on this thread.
            handler.sendMessage(handler.obtainMessage(MSG_PREDICT_AND_UPDATE));
            RecentUsageHelper.getInstance().reload();
            DataChangeManager.getInstance().onPrivacyAppChanged(context);
        }
    }

    private class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_MODELS:
                    refreshCache();
                    return;
                case MSG_DO_PREDICT:
                    // Drops other queued predictions, so a burst collapses into the one running
                    // now.
                    removeMessages(MSG_DO_PREDICT);
                    doPredict((String) msg.obj);
                    return;
                case MSG_SCHEDULE_TRAINING:
                    scheduleTraining();
                    return;
                case MSG_BEGIN_TRAINING:
                    // The plan object comes from the TYPE_TRAIN case of onStartCommand.
                    runTraining((TrainPlanBean) msg.obj);
                    return;
                case MSG_REFRESH_WIDGET:
                // Both the home-screen refresh and the post-unlock timer rebroadcast the current
                // list without predicting.
                case MSG_SCREEN_OFF:
                    sendUpdateBroadcast();
                    return;
                case MSG_PREDICT_AND_UPDATE:
                    // Collapses queued duplicates into this single run.
                    removeMessages(MSG_PREDICT_AND_UPDATE);
                    predictAndUpdate();
                    return;
            }
        }
    }

    private class AppChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            String action = intent.getAction();
            // For package broadcasts the scheme-specific part of the URI is the package name.
            String packageName = data.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Log.d(TAG, "AppChangedReceiver::onReceive::packageName = " + packageName + " action = " + action);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                handler.sendMessage(handler.obtainMessage(MSG_PREDICT_AND_UPDATE));
                // These reloads run on the receiver's thread, not the worker.
                RecentUsageHelper.getInstance().reload();
                DataChangeManager.getInstance().onPackageChanged(AppPredictService.this.context);
            }
        }
    }

    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            if (Intent.ACTION_USER_PRESENT.equals(action)
                    || Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d(TAG, "AppPredictService::onReceive::unlock screen or screen on");
                // Predicts now, then rebroadcasts the list 5 s later; opening an app through
                // TYPE_OPEN_APP cancels that delayed rebroadcast.
                handler.sendMessage(handler.obtainMessage(MSG_DO_PREDICT));
                handler.sendMessageDelayed(handler.obtainMessage(MSG_SCREEN_OFF), 5 * DateUtils.SECOND_IN_MILLIS);
            }
        }
    }

    private class DesktopLoadingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DESKTOP_CHANGE_ACTION.equals(intent.getAction())) {
                Log.d(TAG, "AppPredictService::onReceive::desktop mode change");
                handler.sendMessage(handler.obtainMessage(MSG_PREDICT_AND_UPDATE));
            }
        }
    }

    private class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any of the three wallpaper actions registered in initialize leads to a re-predict
            // and widget update.
            if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                    || GALLERY_CROP_IMAGE_ACTION.equals(action)
                    || VIDEO_WALLPAPER_CHANGE_ACTION.equals(action)) {
                Log.d(TAG, "AppPredictService::onReceive::Wallpaper changed.");
                handler.sendMessage(handler.obtainMessage(MSG_PREDICT_AND_UPDATE));
            }
        }
    }

    private void releaseResources() {
        // Returns at once when not initialized, so the onDestroy call after shutdown does nothing.
        if (!isInit) {
            return;
        }
        isInit = false;
        Log.i(TAG, "destory all");
        if (workThread != null) {
            // Quitting stops the looper; queued messages are then cleared and the handler nulled,
            // so later binder calls run inline.
            workThread.quit();
            workThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ForegroundInfoManager.getInstance().unregisterListener(foregroundListener);
        context.unregisterReceiver(appChangedReceiver);
        context.unregisterReceiver(wallpaperReceiver);
        context.unregisterReceiver(unlockReceiver);
        context.unregisterReceiver(desktopReceiver);
        context.getContentResolver().unregisterContentObserver(privacyObserver);
    }

    /**
     * Nests the plan in a Bundle under the same key, which onStartCommand unpacks with
     * getSerializable.
     */
    public static Intent createTrainIntent(Context target, TrainPlanBean data) {
        Intent intent = new Intent(target, AppPredictService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_TRAIN);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TRAIN_PLAN_DATA, data);
        intent.putExtra(EXTRA_TRAIN_PLAN_DATA, bundle);
        return intent;
    }

    public static PendingIntent createTrainPendingIntent(Context target, TrainPlanBean data) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this plan;
        // FLAG_IMMUTABLE keeps senders from filling in its intent.
        return PendingIntent.getService(target,
                DAILY_TRAIN_REQUEST_CODE, createTrainIntent(target, data), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the intent for widget taps; positionIndex is reported to PredictCountTracker on
     * launch, and pkgUserId selects the small-window check.
     */
    public static Intent createOpenAppIntent(Context context, boolean isXSpaceApp,
                                             String packageName, int positionIndex, int pkgUserId) {
        Intent intent = new Intent(context, AppPredictService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_OPEN_APP);
        intent.putExtra(EXTRA_IS_XSPACE, isXSpaceApp);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_INDEX, positionIndex);
        intent.putExtra(EXTRA_PKG_USER_ID, pkgUserId);
        return intent;
    }

    public static void requestShutdown(Context context) {
        Intent intent = new Intent(context, AppPredictService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_SHUTDOWN);
        // Acted on only when the service is enabled and initialized; shutdown then also clears the
        // enabled setting.
        context.startService(intent);
    }

    public static void requestUpdateList(Context context) {
        Intent intent = new Intent(context, AppPredictService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_UPDATE_PREDICT_LIST);
        // Started with the all-users handle from UserUtils rather than the current user.
        ReceiverUtils.startServiceAsUser(context, intent, UserUtils.getAllUsersHandle());
    }

    public static void startPredict(Context context) {
        // Checks support and the enabled flag first; the resulting TYPE_REFRESH_CACHE start
        // reaches MSG_SCHEDULE_TRAINING by code value.
        if (AiGuardSettings.isSupported() && AiGuardSettings.isEnabled()) {
            Intent intent = new Intent(context, AppPredictService.class);
            intent.putExtra(EXTRA_TYPE, TYPE_REFRESH_CACHE);
            context.startService(intent);
        }
    }

    private void shutdown() {
        // Clearing the setting first makes later initialize calls return early until it is enabled
        // again.
        AiGuardSettings.setEnabled(false);
        WidgetBgHelper.obtain().release();
        releaseResources();
        // stopSelf leads to onDestroy, whose releaseResources call then finds isInit false.
        stopSelf();
    }
}
