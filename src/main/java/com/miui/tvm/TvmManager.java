/*
 * Runs a device verification flow: it asks a vendor service for an identifier, fetches a nonce and
 * then a signed download description over HTTP, checks the signature, and enqueues the file with
 * the system DownloadManager. A single shared instance holds the state the steps pass along: the
 * current download id, the version, signature and checksum of the file, and an integer status.
 * Status changes are pushed to a registered AIDL callback through reportStatus, while
 * processTvmStatus turns a status read from TvmUtils into a dialog, a restart via TvmUtils, or a
 * callback. registerReceiver and unregisterReceiver bracket listening for download completion.
 */
package com.miui.tvm;

import app.device2.NetworkStateUtils;

import reflect.ReflectionUtils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import download.DownloadReceiver;

import tvm.TvmUtils;

import com.google.gson.Gson;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SecurityLog;
import com.miui.securitycenter.Application;
import com.miui.tvm.aidl.ITvmManagerCallback;
import com.miui.tvm.model.TvmNonceModel;
import com.miui.tvm.model.TvmUrlModel;
import com.miui.tvm.ui.TvmDialogActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import miui.cloud.os.ServiceManager;

import vendor.xiaomi.hardware.aidl.mtdservice.IMTService;
import com.miui.securitycenter.R;

public class TvmManager {
    private static final String TAG = "Tvm.TvmManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile TvmManager instance;
    private final Context context;

    /**
     * -1 means no download is tracked; cancelDownload resets to this value and only calls
     * DownloadManager.remove for other ids.
     */
    public long downloadId = -1L;
    // downloadFile Info
    public String version = "";
    /**
     * These three are written together from one response in startTvmVerification before the
     * signature check, so they hold values even when verification then fails.
     */
    public String sign = "";
    public String sha256sum = "";
    /**
     * Written under the instance lock in setStatus but read by getStatus without it.
     */
    public int status = 0;

    /**
     * Stays null until setCallback is called; invokeCallback catches whatever the call throws, so
     * reporting without a callback only logs an error.
     */
    private ITvmManagerCallback callback;
    private DownloadReceiver receiver;

    private TvmManager(Context context) {
        this.context = context;
    }

    private ITvmManagerCallback getCallback() {
        return callback;
    }

    /**
     * The instance is built from the application context, so it outlives any activity and is
     * shared by all callers.
     */
    public static TvmManager getInstance() {
        if (instance == null) {
            synchronized (TvmManager.class) {
                if (instance == null) {
                    instance = new TvmManager(Application.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Looks the service up by name on every call; the generated asInterface returns null when the
     * lookup yields no binder.
     */
    public static IMTService getMtdService() {
        return IMTService.Stub.asInterface(
                ServiceManager.getService("vendor.xiaomi.hardware.aidl.mtdservice.IMTService/default"));
    }

    /**
     * Static bridge that lets other classes reach the private showToast.
     */
    public static void showDownloadToast(TvmManager manager, long maxFileSizeLimit) {
        manager.showToast(maxFileSizeLimit);
    }

    /**
     * The value is formatted into the string resource as whole megabytes, as computed in
     * downloadFile.
     */
    private void showToast(long mMaxFileSizeLimit) {
        Toast.makeText(getContext(),
                getContext().getString(R.string.tvm_manager_toast_text, mMaxFileSizeLimit),
                Toast.LENGTH_LONG).show();
    }

    private void startDialogActivity(Context context, @TvmStatus int status) {
        Intent intent = new Intent(context, TvmDialogActivity.class);
        // Needed because the stored context is an application context, and starting an activity
        // from outside an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    // enqueue the download of the given url with the system DownloadManager
    public void downloadFile(String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Asks the server not to compress the body, so the bytes transferred are the file itself.
        request.addRequestHeader("Accept-Encoding", "identity");
        try {
            // hidden Request API, called through reflection
            ReflectionUtils.invokeMethod(request, "setFileSize", new Class[]{long.class}, 140509184L);
        } catch (Exception e) {
            Log.i(TAG, "setFileSize failed: " + e);
        }
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(context.getString(R.string.tvm_manager_request_title));
        request.setVisibleInDownloadsUi(true);
        long id = downloadManager.enqueue(request);
        Log.e(TAG, "downloadFile id: " + id);
        // The id is stored and status set to 2 only after enqueue returns, so cancelDownload and
        // the completion receiver see the id of the request just queued.
        setDownloadId(id);
        setStatus(2);
        Long maxBytesOverMobile = DownloadManager.getRecommendedMaxBytesOverMobile(getContext());
        // The toast appears only on a mobile network when the recommended mobile limit is below
        // the requested size; for example, a limit of 104857600 bytes gives 104857600 / 1024 /
        // 1024 = 100, shown as 100.
        if (maxBytesOverMobile != null && maxBytesOverMobile < 140509184L && NetworkStateUtils.isMobileNetwork(getContext())) {
            long mMaxFileSizeLimit = maxBytesOverMobile / 1024 / 1024;
            Log.i(TAG, "limit mobile max size: " + mMaxFileSizeLimit);
            Looper looper = Looper.getMainLooper();
            // Posted to the main looper so the toast works when downloadFile runs on a worker
            // thread, as it does after the blocking network calls in startTvmVerification.
            new Handler(looper).post(() -> showToast(mMaxFileSizeLimit));
        }
    }

    public Context getContext() {
        return context;
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * Returns the DownloadManager status column of the first matching row, or -1 when no row
     * exists for the id.
     */
    public int getDownloadStatus(DownloadManager downloadManager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
            return cursor.getInt(columnIndex);
        }
        return -1;
    }

    /**
     * Returns null when the HTTP body is empty; otherwise Gson maps the JSON onto clazz, and
     * callers cast the result to the class they passed.
     */
    public Object getModel(Class<?> clazz, String url, Map<String, String> requestData) {
        String json = TvmUtils.httpGet(url, requestData);
        if (TextUtils.isEmpty(json)) {
            SecurityLog.error(TAG, "getModel, json empty");
            return null;
        }
        SecurityLog.debugIfEnabled(TAG, "getModel, json:" + json + "--class:" + clazz);
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    public int getStatus() {
        return status;
    }

    public String getSha256() {
        return sha256sum;
    }

    public String getSignature() {
        return sign;
    }

    public String getVersion() {
        return version;
    }

    public void invokeCallback(@TvmStatus int status) {
        try {
            // Any exception from the callback, including when none is set, is logged and
            // swallowed, so a failed report never stops the caller.
            SecurityLog.info(TAG, "invokeCallback status: " + TvmUtils.getStatusDescription(status));
            getCallback().onStateChanged(status);
        } catch (Exception e) {
            SecurityLog.error(TAG, "invokeCallback exception: " + e);
        }
    }

    public boolean isDownloadSuccessful(DownloadManager downloadManager, long downloadId) {
        return DownloadManager.STATUS_SUCCESSFUL == getDownloadStatus(downloadManager, downloadId);
    }

    /**
     * Values 0 and 1 store the status and open the dialog with it; 3 stores it and calls
     * TvmUtils.checkAndStart; 2, 4, 6 and 7 go through reportStatus, which also notifies the
     * callback. Any other value leaves the status unchanged and does nothing.
     */
    public void processTvmStatus(Context context) throws JSONException {
        int getSystemImgStatus = TvmUtils.getTvmStatus(context);
        SecurityLog.info(TAG, "processTvmStatus getSystemImgStatus: " + getSystemImgStatus);
        if (getSystemImgStatus == 0
                || getSystemImgStatus == 1) {
            setStatus(getSystemImgStatus);
            startDialogActivity(this.context, getSystemImgStatus);
        } else if (getSystemImgStatus == 3) {
            setStatus(getSystemImgStatus);
            TvmUtils.checkAndStart();
        } else if (getSystemImgStatus == 2
                || getSystemImgStatus == 4
                || getSystemImgStatus == 6
                || getSystemImgStatus == 7) {
            reportStatus(getSystemImgStatus);
        }
    }

    /**
     * Each call creates a new receiver and overwrites the field; unregisterReceiver removes only
     * the receiver stored here, so every call should be paired with one unregister.
     */
    public void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            receiver = new DownloadReceiver();
            Log.e(TAG, "registerReceiver");
            ReceiverUtils.registerReceiver(context, receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            Log.e(TAG, "register exception: " + e);
        }
    }

    public void cancelDownload() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (getDownloadId() != -1) {
            manager.remove(getDownloadId());
        }
        setDownloadId(-1);
    }

    public void setCallback(ITvmManagerCallback callback) {
        this.callback = callback;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Logs the status with its description from TvmUtils, then stores it under the instance lock.
     */
    public void setStatus(@TvmStatus int status) {
        synchronized (this) {
            SecurityLog.error(TAG, "setStatus: " + status + "--reason: " + TvmUtils.getStatusDescription(status));
            this.status = status;
        }
    }

    /**
     * Stores the status before invoking the callback, so a callback that reads getStatus sees the
     * reported value.
     */
    public void reportStatus(@TvmStatus int status) {
        try {
            setStatus(status);
            invokeCallback(status);
        } catch (Exception e) {
            SecurityLog.error(TAG, "invokeCallback exception: " + e);
        }
    }

    /**
     * Runs on the calling thread and blocks on two HTTP requests. A missing nonce or download
     * description reports 6, a failed signature check reports 7, and only a verified description
     * leads to downloadFile. RemoteException from getFid propagates to the caller.
     */
    public void startTvmVerification() throws RemoteException {
        String fid = getMtdService().getFid();
        HashMap<String, String> challengeRequestParam = new HashMap<>();
        challengeRequestParam.put("cloudsp_fid", fid);
        TvmNonceModel tvmNonceModel = (TvmNonceModel) getModel(TvmNonceModel.class,
                "https://device-api.example/find/v4/anonymous/challenge", challengeRequestParam);
        if (tvmNonceModel == null || tvmNonceModel.getData() == null) {
            reportStatus(6);
            return;
        }
        String tvmNonce = tvmNonceModel.getData().getNonce();
        // The nonce from the first response, the fid and the current trusted VM version together
        // form the parameters of the second request.
        Map<String, String> tvmParams = TvmUtils.getTvmDownloadParams(tvmNonce, fid, TvmUtils.getTrustedVmVersion());
        TvmUrlModel tvmUrlModel = (TvmUrlModel) getModel(TvmUrlModel.class,
                "https://device-api.example/binding/v1/anonymous/device/resource/tvm", tvmParams);
        if (tvmUrlModel == null || tvmUrlModel.getData() == null) {
            reportStatus(6);
            return;
        }

        version = tvmUrlModel.getData().getVersion();
        sign = tvmUrlModel.getData().getSign();
        sha256sum = tvmUrlModel.getData().getSha256sum();
        // The signature is checked against the version and checksum from the same response.
        boolean verify = TvmUtils.verifySign(tvmUrlModel.getData().getSign(), tvmUrlModel.getData().getVersion(), tvmUrlModel.getData().getSha256sum());
        SecurityLog.info(TAG, "verify success, " + verify);
        if (!verify) {
            SecurityLog.info(TAG, "get download url, verify fail");
            reportStatus(7);
            return;
        }

        downloadFile(tvmUrlModel.getData().getFile());
    }

    public void unregisterReceiver() {
        try {
            if (receiver != null) {
                Log.e(TAG, "unregisterReceiver");
                // Unregistering a receiver that is no longer registered throws, and that exception
                // is caught and logged here.
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "unregister exception: " + e);
        }
    }

    /**
     * Source retention with no listed values, so the annotation only marks which int parameters
     * carry a status and nothing checks them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TvmStatus {
    }
}
