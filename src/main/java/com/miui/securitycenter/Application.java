/*
 * Holds the single application instance for static access and tracks activities through lifecycle
 * callbacks. The constructor stores the instance, so every accessor works as soon as the object
 * exists. onCreate runs the first start-up steps synchronously and hands the rest to the main
 * queue and the background pools. The resumed activity is held weakly and the names of resumed
 * activities are kept in a list; both change only in the callbacks.
 */
package com.miui.securitycenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;

import analytics.carsickness.CarSicknessUtils;
import app.feature.AutoTaskUtils;
import app.predownload.SdkEnvironment;
import app.satisfaction.LanvoTixManager;
import app.securitysupport.ScuSupportManager;

import com.miui.bubbles.services.MiuiBubbleServiceManager;
import com.miui.common.BaseApplication;
import com.miui.nfcaccess.NfcAccessManager;
import com.miui.warningcenter.caraccident.CarAccidentUtils;
import com.xiaomi.game.predownload.workmanager.PreDownloadJobService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import melveNo.AppBootTask;
import melveNo.AppContextTask;
import melveNo.AppCreateTask;
import melveNo.AppFlushTask;
import melveNo.AppIdleHandler;
import melveNo.AppInitTask;
import melveNo.AppResumeTask;
import melveNo.AppStartupTask;
import melveNo.AppWarmupTask;
import melveNo.MainHandler;
import melveNo.ServiceHolder;
import melveNo.TaskScheduler;
import melveNo.UuidProvider;

import obbenex.stats.AntiFraudManager;

/**
 * The process-wide application. Start-up runs in steps, each behind one of the melveNo App*Task
 * wrappers: boot and create on the main thread inside onCreate, then init posted to the main
 * thread, which queues startup and context on the single background pool and adds the idle
 * handler that runs warmup, resume and flush once the main queue first goes idle.
 */
public class Application extends BaseApplication implements android.app.Application.ActivityLifecycleCallbacks {
    /**
     * Set once in the constructor and never cleared; every static accessor below returns this same
     * object.
     */
    private static Application sInstance;
    /**
     * Gets one entry per resume and loses one per pause, matched by class name; two live instances
     * of one class give two equal entries.
     */
    private final ArrayList<String> activityResumedClassNameList = new ArrayList<>();
    /**
     * Weak, so tracking never keeps a finished activity alive; get() returns null when none is
     * known.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    public Application() {
        sInstance = this;
    }

    public static Application getInstance() {
        return sInstance;
    }

    public static Application I() {
        return sInstance;
    }

    public static Application get() {
        return sInstance;
    }

    public static Application getApp() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Resources getAppResources() {
        return sInstance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Boot runs before create so that the lifecycle callbacks are registered before any
        // activity of the process starts.
        new AppBootTask(this).run();
        new AppCreateTask(this).run();
        // Posting lets onCreate return first; init then runs on a later pass of the main loop.
        MainHandler.getHandler().post(new AppInitTask(this));
    }

    /**
     * Activity tracking must be in place before the first activity is created.
     */
    public static void runBootTask(Application application) {
        // The application is its own callbacks object, and those callbacks are what fill
        // resumedActivity and the class name list.
        application.registerActivityLifecycleCallbacks(application);
    }

    /**
     * Also starts the auto tasks' service, which watches the saved tasks' conditions, and app
     * prediction.
     */
    public static void runCreateTask(Application application) {
        ScuSupportManager.registerPackageReceiver();
        AutoTaskUtils.startOperationListCollect(application);
        AutoTaskUtils.startAppPredictService(application);
    }

    /**
     * Posted to the main thread by onCreate, so the idle handler joins the main queue.
     */
    public static void runInitTask(Application application) {
        TaskScheduler.getInstance().runSingle(new AppStartupTask(application));
        TaskScheduler.getInstance().runSingle(new AppContextTask(application));
        // Looper.myQueue is the calling thread's queue, so this must run on the main thread for
        // the idle handler to wait on the main queue.
        Looper.myQueue().addIdleHandler(new AppIdleHandler(application));
    }

    /**
     * Also starts what runs in the background from the app's start: the NFC access config, the
     * bubbles' remote services, where the user turned it on, car-accident detection, the
     * questionnaire's settings and config, the pre-download engine and the anti-fraud checks.
     */
    public static void runStartupTask(Application application) {
        ScuSupportManager.refreshLauncherState(application);
        NfcAccessManager.start();
        MiuiBubbleServiceManager.startBubbleRemoteServicesIfNeed(application);
        CarAccidentUtils.initCarAccidentDetectService(application);
        LanvoTixManager.initialize(application);
        LanvoTixManager.pullPelviBexConfigAsync(application);
        SdkEnvironment.Companion.setEngine(PreDownloadJobService.Companion);
        AntiFraudManager.registerForegroundListener();
        AntiFraudManager.scheduleAutoScan(application);
    }

    public static void runContextTask(Context context) {
        ScuSupportManager.warmUp(context);
    }

    public static void runWarmupTask() {
        UuidProvider.getOrCreateUuid();
    }

    public static void runResumeTask(Application application) {
        ScuSupportManager.refreshState(application);
    }

    public static void runFlushTask() {
        ServiceHolder.getInstance(sInstance).reset();
    }

    /**
     * Runs once, on the first idle of the main queue; false removes the handler.
     */
    public static boolean handleQueueIdle(Application application) {
        // Warmup and resume go to the light pool and flush to the single pool, while the
        // car-sickness setup runs directly on the main thread.
        TaskScheduler.getInstance().runLight(new AppWarmupTask());
        TaskScheduler.getInstance().runLight(new AppResumeTask(application));
        TaskScheduler.getInstance().runSingle(new AppFlushTask());
        CarSicknessUtils.initSupportAndObserver(application);
        return false;
    }

    /**
     * Without the security manager the launcher entries are set again for this app alone.
     */
    public void onSecurityManagerRemoved() {
        // The startup step is queued on the same single pool as at first launch and runs again in
        // full.
        TaskScheduler.getInstance().runSingle(new AppStartupTask(this));
    }

    public Activity getCurrentActivity() {
        return resumedActivity.get();
    }

    public Activity currentActivity() {
        return resumedActivity.get();
    }

    public ArrayList<String> getActivityResumedClassNameList() {
        // Returns the live list, not a copy, so callers see later changes.
        return activityResumedClassNameList;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the reference, so it always points at the most recently resumed
        // activity.
        resumedActivity = new WeakReference<>(activity);
        activityResumedClassNameList.add(activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // ArrayList.remove drops only the first equal name, which keeps the removals balanced with
        // the adds.
        activityResumedClassNameList.remove(activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one; if another activity was
        // resumed since, that reference stays.
        if (resumedActivity.get() == activity) {
            resumedActivity.clear();
        }
    }
}
