/*
 * Turns each TrustRequest into a call on the remote trust service and reports a result string or a
 * numeric code back through onResult. submitTask fails a request at once, parks it until the
 * service connects, or puts it in handlingTasks and schedules handleRequestTask with runHeavy.
 * handleRequestTask picks a payload route by config type. The TrustCrypto routes come back through
 * the four callback classes. Every route ends in fetchTrustStatus, which calls the service, maps
 * errors, fills resultCache and drops the task from handlingTasks. Binding, unbinding and binder
 * death set bound and service, and parked or handled tasks are then resubmitted or failed.
 */
package app.dravovia.client;

import kotlin.Unit;

import melveNo.TaskScheduler;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.config2.AppConfig;
import app.config2.ArrayAppConfig;
import app.config2.SimpleAppConfig;
import app.config2.SizedAppConfig;
import app.config2.StandardAppConfig;
import app.config2.TokenAppConfig;

import app.invoke.TrustCrypto;

import logging.Logger;
import app.ixnelin.util.PackageSignatureUtil;

import com.xiaomi.trustservice.IMiTrustService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import request.TrustRequest;

/**
 * Client for the trust service. Tasks submitted before a binder arrives wait in pendingTasks, and
 * tasks being processed sit in handlingTasks. Both lists are guarded by the DravoViaManager class
 * lock, so every instance shares a single monitor.
 */
public class DravoViaManager {
    private static final String TAG = "DravoViaManager";
    /**
     * Created once per manager and passed to both bindService and unbindService, so unbinding
     * releases the same connection object that binding registered.
     */
    private final ServiceConnection connection = new DravoViaServiceConnection(this);
    private final Context context;
    /**
     * Set from the bindService return value or by onServiceConnected, and cleared by unbinding,
     * binder death or disconnection. bindDravoVia returns early while it is true.
     */
    private boolean bound;
    /**
     * Built lazily by getBindIntent and used only for the resolvability check in submitTask.
     */
    private Intent bindIntent;
    /**
     * Written by the service connection. A non-null value makes submitTask queue work instead of
     * parking it, and fetchTrustStatus reads it under the class lock.
     */
    private IMiTrustService service;
    private final List pendingTasks = new ArrayList();
    private final List handlingTasks = new ArrayList();
    /**
     * Maps Pair(package name, request type) to the millisecond time taken just before a successful
     * service call. Only types 13 to 16 are stored, and a later success for the same pair
     * overwrites the earlier time.
     */
    private final Map resultCache = new HashMap();

    public DravoViaManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * Returns true only when at least one service answers the intent. A null intent, or a null or
     * empty query result, gives false.
     */
    private static boolean canResolveService(Context ctx, Intent intent) {
        if (intent == null) {
            return false;
        }
        List resolveInfos = ctx.getPackageManager().queryIntentServices(intent, 4);
        return (resolveInfos == null || resolveInfos.isEmpty()) ? false : true;
    }

    private boolean isServiceAvailable() {
        return canResolveService(this.context, getBindIntent());
    }

    /**
     * Each of the four query methods casts the config to TokenAppConfig and passes the TrustCrypto
     * payload string as the signature argument of fetchTrustStatus. They return null as their Unit
     * result.
     */
    private Unit queryCertStatus(TrustRequest task, byte[] requestBytes, AppConfig requestInfo, String sessionToken) {
        fetchTrustStatus(task, sessionToken, requestBytes, (TokenAppConfig) requestInfo);
        return null;
    }

    private Unit queryHashStatus(TrustRequest task, byte[] requestBytes, AppConfig requestInfo, String sessionToken) {
        fetchTrustStatus(task, sessionToken, requestBytes, (TokenAppConfig) requestInfo);
        return null;
    }

    private Unit queryTypeEStatus(TrustRequest task, byte[] requestBytes, AppConfig requestInfo, String sessionToken) {
        fetchTrustStatus(task, sessionToken, requestBytes, (TokenAppConfig) requestInfo);
        return null;
    }

    private Unit queryFallbackStatus(TrustRequest task, byte[] requestBytes, AppConfig requestInfo, String sessionToken) {
        fetchTrustStatus(task, sessionToken, requestBytes, (TokenAppConfig) requestInfo);
        return null;
    }

    private void dispatchTask(TrustRequest task) {
        handleRequestTask(task);
    }

    /**
     * Static bridges like this one let the callback, runnable and connection classes reach private
     * members. Each forwards its arguments unchanged.
     */
    public static Unit invokeFallbackStatus(DravoViaManager manager, TrustRequest task, byte[] requestBytes, AppConfig requestInfo, String sessionToken) {
        return manager.queryFallbackStatus(task, requestBytes, requestInfo, sessionToken);
    }

    /**
     * Called by TaskEndRunnable. It ends the tasks in handlingTasks and leaves pendingTasks as it
     * is.
     */
    public static void endPendingTasks(DravoViaManager manager) {
        manager.endHandlingTasks();
    }

    public static Unit invokeCertStatus(DravoViaManager manager, TrustRequest task, byte[] requestBytes, AppConfig requestInfo, String sessionToken) {
        return manager.queryCertStatus(task, requestBytes, requestInfo, sessionToken);
    }

    public static Unit invokeHashStatus(DravoViaManager manager, TrustRequest task, byte[] requestBytes, AppConfig requestInfo, String sessionToken) {
        return manager.queryHashStatus(task, requestBytes, requestInfo, sessionToken);
    }

    public static Unit invokeTypeEStatus(DravoViaManager manager, TrustRequest task, byte[] requestBytes, AppConfig requestInfo, String sessionToken) {
        return manager.queryTypeEStatus(task, requestBytes, requestInfo, sessionToken);
    }

    public static void dispatchTaskStatic(DravoViaManager manager, TrustRequest task) {
        manager.dispatchTask(task);
    }

    /**
     * Returns the live list, not a copy. Callers must hold the DravoViaManager class lock while
     * iterating or changing it.
     */
    static List getPendingTasks(DravoViaManager manager) {
        return manager.pendingTasks;
    }

    /**
     * Called by the service connection on connect, disconnect and binder death.
     */
    static void setService(DravoViaManager manager, IMiTrustService service) {
        manager.service = service;
    }

    static void setBound(DravoViaManager manager, boolean bound) {
        manager.bound = bound;
    }

    static void endPendingTasksFromService(DravoViaManager manager) {
        manager.endHandlingTasks();
    }

    /**
     * Called for each parked task once the service connects, so the task moves into handlingTasks
     * and is scheduled.
     */
    static void resubmitTask(DravoViaManager manager, TrustRequest task) {
        manager.queueTaskAsync(task);
    }

    /**
     * The task waits here until onServiceConnected resubmits it, or until bindDravoVia fails and
     * reports 1014.
     */
    private void addSuspendingTask(TrustRequest task) {
        Log.i(TAG, "addSuspendingTask: " + task);
        synchronized (DravoViaManager.class) {
            this.pendingTasks.add(task);
        }
    }

    /**
     * Reports 1004 with a null result to every task still being handled, then empties the list.
     * Tasks in pendingTasks are not touched.
     */
    private void endHandlingTasks() {
        if (this.handlingTasks.isEmpty()) {
            return;
        }
        Log.w(TAG, "endHandlingTasks");
        synchronized (DravoViaManager.class) {
            Iterator it = this.handlingTasks.iterator();
            while (it.hasNext()) {
                ((TrustRequest) it.next()).onResult(null, 1004);
            }
            this.handlingTasks.clear();
        }
    }

    /**
     * Builds the signature string for token configs that have no TrustCrypto route. For package p
     * at version 3 the JSON holds package_name p, version_code 3 and the certificate_SHA256
     * string. Any failure, such as an unknown package, is logged and yields an empty string.
     */
    private String buildAppStatusJson(String packageName) {
        PackageManager pm = this.context.getPackageManager();
        JSONObject obj = new JSONObject();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 64);
            obj.put("package_name", packageName);
            obj.put("version_code", info.versionCode);
            obj.put("certificate_SHA256", PackageSignatureUtil.getPackageSignature(this.context, packageName));
            return obj.toString();
        } catch (Exception err) {
            Log.e(TAG, "getAppStatus: " + err);
            return "";
        }
    }

    // Fixed request bytes used when no TrustCrypto payload is prepared.
    private byte[] emptyPayload() {
        return new byte[]{-1, Byte.MIN_VALUE};
    }

    /**
     * Caches one intent naming the trust service action and package, so repeated calls return the
     * same instance.
     */
    private Intent getBindIntent() {
        if (this.bindIntent == null) {
            Intent intent = new Intent("com.xiaomi.trustservice.IMiTrustService");
            this.bindIntent = intent;
            intent.setPackage("com.xiaomi.trustservice");
        }
        return this.bindIntent;
    }

    /**
     * Runs through the scheduler for a task that queueTaskAsync has already placed in
     * handlingTasks.
     */
    private void handleRequestTask(TrustRequest taskRequest) {
        // A cancelled task leaves handlingTasks without any onResult call.
        if (taskRequest.isCancelled()) {
            synchronized (DravoViaManager.class) {
                this.handlingTasks.remove(taskRequest);
            }
            return;
        }
        try {
            AppConfig appConfig = taskRequest.getConfig();
            // Only TokenAppConfig instances can be served. The subtype checks run in this order,
            // so an object matching several of them takes the first branch that matches.
            if (appConfig instanceof TokenAppConfig) {
                if (appConfig instanceof StandardAppConfig) {
                    // On each TrustCrypto route the encoded provider key becomes the request
                    // bytes. The task stays in handlingTasks until its callback reaches
                    // fetchTrustStatus, which removes it.
                    byte[] prepared = TrustCrypto.provider.getKey().getEncoded();
                    TrustCrypto.requestCertPayload(new CertStatusCallback(this, taskRequest, prepared, appConfig));
                } else if (appConfig instanceof SizedAppConfig) {
                    int[] dimensions = ((SizedAppConfig) appConfig).getSizes();
                    byte[] prepared2 = TrustCrypto.provider.getKey().getEncoded();
                    TrustCrypto.requestSizedPayload(dimensions, new HashStatusCallback(this, taskRequest, prepared2, appConfig));
                } else if (appConfig instanceof ArrayAppConfig) {
                    int[] first = ((ArrayAppConfig) appConfig).getPointIds();
                    int[] second = ((ArrayAppConfig) appConfig).getPointValues();
                    byte[] prepared3 = TrustCrypto.provider.getKey().getEncoded();
                    TrustCrypto.requestArrayPayload(first, second, new TypeEStatusCallback(this, taskRequest, prepared3, appConfig));
                } else if (appConfig instanceof SimpleAppConfig) {
                    byte[] prepared4 = TrustCrypto.provider.getKey().getEncoded();
                    TrustCrypto.requestContextPayload(this.context, new FallbackStatusCallback(this, taskRequest, prepared4, appConfig));
                } else {
                    // Any other token config is sent with the package status JSON as the signature
                    // and the fixed bytes from emptyPayload. An empty JSON string is still sent.
                    String signature = buildAppStatusJson(appConfig.getPackageName());
                    fetchTrustStatus(taskRequest, signature, emptyPayload(), (TokenAppConfig) appConfig);
                }
            } else {
                // Non-token configs get 1001, and the report and the removal happen inside the
                // same lock hold.
                synchronized (DravoViaManager.class) {
                    taskRequest.onResult(null, 1001);
                    this.handlingTasks.remove(taskRequest);
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged, the task is removed from handlingTasks and reports 1001.
            Log.e(TAG, "handleReqTask: " + ex);
            synchronized (DravoViaManager.class) {
                this.handlingTasks.remove(taskRequest);
            }
            taskRequest.onResult(null, 1001);
        }
    }

    /**
     * Expects a task that is in handlingTasks. Success, error reply, empty reply and exception all
     * remove it.
     */
    private void fetchTrustStatus(TrustRequest taskRequest, String signature, byte[] requestBytes, TokenAppConfig appConfig) {
        try {
            // startTs is taken before the lock, so the logged cost includes any wait for other
            // lock holders. The same value is what gets cached on success.
            long startTs = System.currentTimeMillis();
            String trustStatus = null;
            // The service call runs under the class lock, so across all managers at most one r7
            // call from this code is in flight at a time.
            synchronized (DravoViaManager.class) {
                IInterface iInterface = this.service;
                // A missing or dead binder leaves trustStatus null, which is reported below as
                // 1001.
                if (iInterface != null && iInterface.asBinder().isBinderAlive()) {
                    trustStatus = this.service.r7(signature, requestBytes, appConfig.getToken());
                }
            }
            Logger.debug(TAG, "get trustStatus success, cost time = " + (System.currentTimeMillis() - startTs) + "ms, result: " + trustStatus);
            if (!TextUtils.isEmpty(trustStatus)) {
                // A reply whose text contains error_code goes to handleServiceError. Any other
                // non-empty reply is given to the task with code 0.
                if (trustStatus.contains("error_code")) {
                    handleServiceError(taskRequest, trustStatus);
                } else {
                    taskRequest.onResult(trustStatus, 0);
                    // The start time is recorded only after a successful reply. For example, type
                    // 14 for package p stores the pair (p, 14) mapped to startTs.
                    if (isCacheableCode(taskRequest.type)) {
                        Pair pair = new Pair(appConfig.getPackageName(), taskRequest.type);
                        getResultCache().put(pair, Long.valueOf(startTs));
                    }
                }
            } else {
                taskRequest.onResult(null, 1001);
            }
            synchronized (DravoViaManager.class) {
                this.handlingTasks.remove(taskRequest);
            }
        } catch (Exception ex) {
            // Any exception, including one thrown by onResult, removes the task from
            // handlingTasks and reports 1001.
            Logger.error(TAG, "getTrustStatusSignatureLocked: " + ex);
            synchronized (DravoViaManager.class) {
                this.handlingTasks.remove(taskRequest);
            }
            taskRequest.onResult(null, 1001);
        }
    }

    /**
     * Adding the task to handlingTasks before scheduling lets endHandlingTasks fail it with 1004
     * even if the scheduled runnable has not started yet.
     */
    private void queueTaskAsync(TrustRequest taskRequest) {
        synchronized (DravoViaManager.class) {
            this.handlingTasks.add(taskRequest);
        }
        TaskScheduler.getInstance().runHeavy(new HandleTaskRunnable(this, taskRequest));
    }

    /**
     * Maps the service error to a task code. An error_code of 5 gives 3005, an error_code of 1001
     * stays 1001, and JSON without a readable integer error_code gives 1001.
     */
    private void handleServiceError(TrustRequest taskRequest, String json) {
        int errorCode = 0;
        try {
            errorCode = new JSONObject(json).getInt("error_code");
        } catch (JSONException e) {
            Log.e(TAG, "handleServiceError: ", e);
            errorCode = 1001;
        }
        if (errorCode != 1001) {
            errorCode += 3000;
        }
        taskRequest.onResult(null, errorCode);
    }

    /**
     * Does nothing unless bound. It clears bound and service before unbinding, so later
     * fetchTrustStatus calls see no service. It then schedules TaskEndRunnable to fail the handled
     * tasks with 1004.
     */
    public void unbindDravoVia() {
        if (!this.bound) {
            return;
        }
        this.bound = false;
        this.service = null;
        try {
            this.context.unbindService(this.connection);
        } catch (RuntimeException err) {
            Log.e(TAG, "unbindService: " + err);
        }
        TaskScheduler.getInstance().runHeavy(new TaskEndRunnable(this));
    }

    /**
     * Skips when already bound. Flag 1 is Context.BIND_AUTO_CREATE, and bound takes the value that
     * bindService returns.
     */
    public void bindDravoVia() {
        if (this.bound) {
            Log.i(TAG, "Already bound.");
            return;
        }
        try {
            Log.i(TAG, "bindDravoViaService!");
            Intent intent = new Intent("com.xiaomi.trustservice.IMiTrustService");
            intent.setPackage("com.xiaomi.trustservice");
            this.bound = this.context.bindService(intent, this.connection, 1);
        } catch (Exception err) {
            Log.e(TAG, "bindDravoViaService: " + err);
            this.bound = false;
            this.service = null;
        }
        // A false return from bindService is treated the same as an exception here.
        if (!this.bound) {
            synchronized (DravoViaManager.class) {
                for (TrustRequest task : (List<TrustRequest>) this.pendingTasks) {
                    task.onResult(null, 1014);
                }
            }
        }
    }

    /**
     * Returns the live map, whose entries are written by fetchTrustStatus.
     */
    public Map getResultCache() {
        return this.resultCache;
    }

    /**
     * Returns 0 for an empty cache, and otherwise the start time stored for the pair by
     * fetchTrustStatus.
     */
    public long getCachedTime(Pair pair) {
        if (this.resultCache.isEmpty()) {
            return 0L;
        }
        return ((Long) this.resultCache.get(pair)).longValue();
    }

    /**
     * A null task is ignored without any report.
     */
    public void submitTask(TrustRequest taskRequest) {
        if (taskRequest == null) {
            return;
        }
        // Reporting 1013 ends the submission, so the task is neither suspended nor queued.
        if (!isServiceAvailable()) {
            taskRequest.onResult(null, 1013);
            return;
        }
        // A resolvable but not yet connected service parks the task. Once a service object is set,
        // the task goes straight to handlingTasks and the scheduler.
        if (this.service == null) {
            addSuspendingTask(taskRequest);
        } else {
            queueTaskAsync(taskRequest);
        }
    }

    /**
     * Request types 13, 14, 15 and 16 are the only ones whose successful results are timestamped
     * in resultCache.
     */
    public boolean isCacheableCode(int code) {
        return code == 13 || code == 14 || code == 15 || code == 16;
    }

    /**
     * True only when the exact package-and-type pair has an entry.
     */
    public boolean hasCachedResult(Pair pair) {
        return (this.resultCache.isEmpty() || !this.resultCache.containsKey(pair)) ? false : true;
    }
}
