/*
 * Static package queries on a Context: whether this app owns the top task's top activity, the
 * application context, and the signing signatures of an APK file or an installed package. Each
 * query catches any exception and falls back to false or null, so callers of the signature methods
 * must handle a null array.
 */
package analytics.util;

import app.lock.ui.TaskActivityUtils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.util.List;

public abstract class PackageUtils {

	public static boolean isAppOnTop(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// Asks only for the single most recent task; a null or empty list means false.
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
			if (runningTaskInfo == null || runningTaskInfo.isEmpty()) return false;

			// Any failure after this point, such as a null top activity or a missing service, is
			// caught below and yields false.
			ComponentName activityName = TaskActivityUtils.getTopActivity(runningTaskInfo.get(0));
			String packageName = context.getPackageName();

			return activityName.getPackageName().equals(packageName);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the application context when one exists, else the given context unchanged; a null
	 * argument comes back as null.
	 */
	public static Context getAppContext(Context context) {
		if (context != null && context.getApplicationContext() != null) {
			context = context.getApplicationContext();
		}

		return context;
	}

	public static Signature[] getApkSignatures(Context context, File file) {
		Signature[] signatures = null;
		try {
			// A file that cannot be parsed, or any thrown exception, leaves the result null.
			signatures = context.getPackageManager().getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_SIGNATURES).signatures;
		} catch (Exception e) {
		}
		return signatures;
	}

	public static Signature[] getPackageSignatures(Context context, String packageName) {
		Signature[] signatures = null;
		try {
			// An uninstalled package name throws inside the try, so the method returns null.
			signatures = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES).signatures;
		} catch (Exception e) {
		}
		return signatures;
	}
}
