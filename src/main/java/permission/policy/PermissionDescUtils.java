/*
 * Stores each app's permission descriptions through the permission content provider from a
 * background task. insertDescriptions starts a DescriptionTask on the serial executor. The task
 * pairs each permission with the description at the same index, looks up the permission id and
 * bulk-inserts one row per usable pair, tagged with the package and the current language.
 */
package permission.policy;

import android.app.AppOpsManagerCompat;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.miui.permission.PermissionContract;

import java.lang.ref.WeakReference;
import java.util.Locale;

public abstract class PermissionDescUtils {
    public static class DescriptionTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held weakly; if the context has been collected by the time the task runs, nothing is
         * inserted.
         */
        private WeakReference<Context> contextRef;
        private String pkgName;
        private String[] permissions;
        private String[] descriptions;

        public DescriptionTask(Context context, String pkgName, String[] permissions, String[] descriptions) {
            this.contextRef = new WeakReference<>(context);
            this.pkgName = pkgName;
            this.permissions = permissions;
            this.descriptions = descriptions;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return buildAndInsert(params);
        }

        protected Void buildAndInsert(Void... params) {
            // A null array skips the insert; descriptions must be at least as long as permissions,
            // since it is read at each permission's index.
            if (permissions == null || descriptions == null) {
                return null;
            }
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }
            // One slot per permission; a slot stays null if its permission has no app-op code, its
            // description is empty, or its id lookup returns -1.
            ContentValues values[] = new ContentValues[permissions.length];
            for (int i = 0; i < permissions.length; ++i) {
                if (AppOpsManagerCompat.permissionToOpCode(permissions[i]) != -1
                        && !TextUtils.isEmpty(descriptions[i])) {
                    long id = PermissionPolicy.INSTANCE.getPermissionId(context, permissions[i]);
                    if (id != -1) {
                        values[i] = new ContentValues();
                        values[i].put("pkgName", pkgName);
                        // Stores only the language code, such as "en", not the full locale tag.
                        values[i].put("locale", Locale.getDefault().getLanguage());
                        values[i].put("description", descriptions[i]);
                        values[i].put("permissionId", id);
                        // Background location rows also get processState 1.
                        if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(permissions[i])) {
                            values[i].put("processState", 1);
                        }
                    }
                }
            }
            // Provider errors are logged and not passed on, so the caller is not told of a failed
            // insert.
            try {
                context.getContentResolver().bulkInsert(
                        PermissionContract.DESCRIPTION_URI, values);
            } catch (Exception e) {
                Log.e("PermissionDescUtils", "PermissionDescriptionAsyncTask invoked exception", e);
            }
            return null;
        }
    }

    public static void insertDescriptions(Context context, String pkgName, String[] permissions,
                                          String[] descriptions) {
        // SERIAL_EXECUTOR runs these tasks one at a time, in the order they were submitted.
        new DescriptionTask(context, pkgName, permissions, descriptions)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
