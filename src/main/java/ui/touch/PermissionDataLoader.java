/*
 * Runs the permission catalog count on a worker thread and passes the resulting map to one
 * callback on the main thread. Set the callback before executing the task. After cancel, AsyncTask
 * calls onCancelled instead of onPostExecute, so the callback does not fire for a cancelled load.
 */
package ui.touch;

import android.os.AsyncTask;

import com.miui.securitycenter.Application;

import java.util.HashMap;

import permission.PermissionCatalog;

/**
 * Loads, off the main thread, how many apps hold each sensitive permission group
 * (PermissionCatalog: permission id to count) for the sensitive permissions list, and hands the
 * map to its callback on the main thread.
 */
public class PermissionDataLoader extends AsyncTask<Void, Void, HashMap> {
    public interface DataCallback {
        void onPermissionsChanged(HashMap map);
    }

    private DataCallback dataCallback;

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void cancel() {
        cancel(true);
    }

    @Override
    protected HashMap doInBackground(Void... voids) {
        return PermissionCatalog.loadPermissionIds(Application.getInstance());
    }

    @Override
    protected void onPostExecute(HashMap map) {
        // With no callback set, the loaded map is dropped.
        if (dataCallback != null) {
            dataCallback.onPermissionsChanged(map);
        }
    }
}
