/*
 * Loads an AppInfo for one package off the main thread and hands any non-null result to a
 * callback. doInBackground calls loadAppInfo, which first parses a cached JSON entry. It then
 * builds a second AppInfo from a map holding only the package name. That second value is cached
 * and returned when it has items; otherwise the cached value is returned.
 */
package app.info;

import melveNo.AiGuardSettings;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.miui.soltezo.model.AppInfo;
import com.miui.soltezo.utils.ConfigListReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadAppInfoTask extends AsyncTask {
    private Context appContext;
    private ResultCallback callback;
    private String cacheName;
    private String cacheKey;
    private String packageName;

    public LoadAppInfoTask(Activity activity, String cacheName, String cacheKey, ResultCallback resultCallback, String packageName) {
        // Keeps only the application context, so the task does not hold the Activity while it
        // runs.
        this.appContext = activity.getApplicationContext();
        this.cacheName = cacheName;
        this.cacheKey = cacheKey;
        this.callback = resultCallback;
        this.packageName = packageName;
    }

    protected AppInfo loadAppInfo(Void... params) {
        if (isCancelled()) {
            return null;
        }
        AppInfo appInfo = null;
        // Lowers priority for the load; the finally block restores 0 on every path inside the try.
        Process.setThreadPriority(19);
        try {
            // When unsupported, the result is null, so no callback fires.
            if (!AiGuardSettings.isSupported()) {
                return null;
            }
            String readCache = ConfigListReader.readCache(this.cacheName, this.cacheKey, this.appContext);
            if (!TextUtils.isEmpty(readCache)) {
                appInfo = AppInfo.fromJson(new JSONObject(readCache));
            }
            Map hashMap = new HashMap();
            hashMap.put("packageName", this.packageName);
            readCache = AppInfo.toJson(hashMap);
            AppInfo latestInfo = AppInfo.fromJson(new JSONObject(readCache));
            // A null or itemless result is not written, so the older cache entry stays intact.
            if (latestInfo != null && !latestInfo.getItems().isEmpty()) {
                ConfigListReader.writeCache(this.cacheName, this.cacheKey, readCache, this.appContext);
                return latestInfo;
            }
            // Fall back to the cached info when the fresh one is missing or empty.
            return appInfo;
        } catch (Exception e) {
            Log.e("LoadAppInfoTask", "msg", e);
            // Returns whatever was parsed from the cache before the failure, or null if the
            // failure came first.
            return appInfo;
        } finally {
            Process.setThreadPriority(0);
        }
    }

    protected void dispatchResult(AppInfo appInfo) {
        if (appInfo != null && this.callback != null) {
            this.callback.onLoaded(appInfo);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAppInfo();
    }

    @Override
    protected void onPostExecute(Object result) {
        dispatchResult((AppInfo) result);
    }

    public interface ResultCallback {
        void onLoaded(AppInfo appInfo);
    }
}
