/*
 * Wraps one PermissionCatalog.loadPermissionIds call in an AsyncTask and ignores the execute
 * arguments. The callback is read only when the task finishes, so it may be set or dropped at any
 * point before then.
 */
package permscan;

import android.os.AsyncTask;

import com.miui.securitycenter.Application;

import java.util.HashMap;

import permission.PermissionCatalog;

/**
 * The privacy risk check's permission scan: off the main thread it counts, for each sensitive
 * permission group, the apps that hold it (PermissionCatalog), and hands the map (permission id to
 * count) to its callback on the main thread.
 */
public class PermissionScanTask extends AsyncTask<String, Void, HashMap> {
    public interface ScanCallback {
        void onScanResult(HashMap result);
    }

    private volatile ScanCallback callback;

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    /** Drops the callback, so a scan that still ends reports to no one. */
    public void cancelScan() {
        // The background load isn't interrupted: it still runs to the end, and its result is
        // dropped.
        this.callback = null;
    }

    @Override
    protected HashMap doInBackground(String... args) {
        return PermissionCatalog.loadPermissionIds(Application.getInstance());
    }

    @Override
    protected void onPostExecute(HashMap result) {
        // The field is read once into a local, so a cancelScan between the null check and the call
        // can't make it null.
        ScanCallback callback = this.callback;
        if (callback != null) {
            callback.onScanResult(result);
        }
    }
}
