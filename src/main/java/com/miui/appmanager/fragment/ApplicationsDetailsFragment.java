/*
 * Builds a preference screen for the package and user named by the hosting activity's extras, with
 * a title row and one preference per action. Every action click goes to onPreferenceClick. The
 * management action starts another activity directly; the others open a confirm dialog whose
 * buttons and cancel are routed through listener objects to the static handle methods. Those
 * handlers run the action and clear the dialog field, which onDestroy uses to dismiss a dialog
 * that is still showing.
 */
package com.miui.appmanager.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.appmanager.utils.DetailsCancelListener;
import app.appmanager.utils.DetailsConfirmClickListener;
import app.appmanager.utils.DetailsPreferenceClickListener;
import app.appmanager.utils.DetailsUninstallClickListener;

import com.miui.appmanager.AppManageUtils;
import com.miui.appmanager.widget.AppDetailTitlePreference;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;
import packages.UserPackageLookup;

/**
 * One app's details (ApplicationsDetailsActivity, extras "package_name" and "user_id"): its label
 * and version, and its actions: app management settings, force stop, clear data and uninstall,
 * each of the last three after a confirm dialog.
 */
public class ApplicationsDetailsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    private static final String TAG = "ApplicationsDetails";
    private static final String KEY_MANAGE = "app_manage_setting";
    private static final String KEY_FORCE_STOP = "force_stop";
    private static final String KEY_CLEAR_DATA = "clear_data";
    private static final String KEY_UNINSTALL = "uninstall";

    /**
     * Set once in onCreatePreferences and read by the handlers after a confirm; label also serves
     * as the dialog title.
     */
    private String packageName;
    private int userId;
    private CharSequence label;
    /** The confirm dialog on screen; null when none is. */
    private AlertDialog dialog;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        packageName = intent.getStringExtra("package_name");
        // Without a user_id extra, the current user is used.
        userId = intent.getIntExtra("user_id", UserUtils.getCurrentUserId());
        // A missing package_name skips the lookup, so a missing extra and a package absent for
        // that user both end in the same path below.
        PackageInfo info = packageName == null ? null : UserPackageLookup.getPackageInfo(packageName, 0, userId);
        if (info == null) {
            Log.w(TAG, "no package " + packageName + " for user " + userId);
            // The screen closes without building preferences, so no action exists and the handlers
            // never run.
            activity.finish();
            return;
        }
        // Preferences are created with the preference manager's context rather than the activity.
        Context context = getPreferenceManager().getContext();
        PackageManager pm = context.getPackageManager();
        label = info.applicationInfo.loadLabel(pm);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        AppDetailTitlePreference title = new AppDetailTitlePreference(context);
        title.setLabel(label.toString());
        title.setVersion(info.versionName);
        title.setIconDrawable(info.applicationInfo.loadIcon(pm));
        screen.addPreference(title);
        addAction(screen, KEY_MANAGE, R.string.appmanager_manage_setting);
        addAction(screen, KEY_FORCE_STOP, R.string.appmanager_force_stop);
        addAction(screen, KEY_CLEAR_DATA, R.string.appmanager_clear_data);
        // A system app can't be uninstalled.
        if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            addAction(screen, KEY_UNINSTALL, R.string.appmanager_uninstall);
        }
        // The title row comes first, then the actions in the order they were added.
        setPreferenceScreen(screen);
    }

    private void addAction(PreferenceScreen screen, String key, int title) {
        Preference preference = new Preference(screen.getContext());
        preference.setKey(key);
        preference.setTitle(title);
        // Each action gets its own listener built on this fragment.
        preference.setOnPreferenceClickListener(new DetailsPreferenceClickListener(this));
        screen.addPreference(preference);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = getActivity();
        String key = preference.getKey();
        if (KEY_MANAGE.equals(key)) {
            // Opens management settings for the same package and user under the extra names that
            // activity reads; no dialog is stored.
            startActivity(new Intent(activity, com.miui.applicationmanagement.ApplicationManagementActivity.class)
                    .putExtra("app_packageName", packageName).putExtra("app_userId", userId));
            return true;
        }
        // The three confirm cases share this builder: the title, cancel button and cancel listener
        // are the same, and only the message and positive button differ.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(label)
                .setNegativeButton(android.R.string.cancel, null)
                .setOnCancelListener(new DetailsCancelListener(this));
        if (KEY_FORCE_STOP.equals(key)) {
            // Stopping keeps the app's data; clearing it stops the app too.
            builder.setMessage(getString(R.string.appmanager_force_stop_confirm, label))
                    .setPositiveButton(android.R.string.ok, new DetailsConfirmClickListener(this, activity, true));
        } else if (KEY_CLEAR_DATA.equals(key)) {
            // The third argument picks the action in handleConfirmClick: false here clears data,
            // while true above force-stops.
            builder.setMessage(getString(R.string.appmanager_clear_data_confirm, label))
                    .setPositiveButton(android.R.string.ok, new DetailsConfirmClickListener(this, activity, false));
        } else if (KEY_UNINSTALL.equals(key)) {
            // The uninstall dialog's positive button carries the uninstall label and leads to
            // handleUninstallClick instead.
            builder.setMessage(getString(R.string.appmanager_uninstall_confirm, label))
                    .setPositiveButton(R.string.appmanager_uninstall, new DetailsUninstallClickListener(this));
        } else {
            // An unknown key shows nothing and reports the click as not handled.
            return false;
        }
        // Kept so onDestroy can dismiss it if the fragment goes away while the dialog is showing.
        dialog = builder.show();
        return true;
    }

    /** The confirmed force stop (keepData) or clear data. */
    public static void handleConfirmClick(ApplicationsDetailsFragment fragment, Activity activity, boolean keepData,
                                          DialogInterface dialog, int which) {
        // Cleared first, so onDestroy no longer holds this dialog.
        fragment.dialog = null;
        if (keepData) {
            // keepData true stops the app's processes for the fragment's user.
            AppManageUtils.forceStopPackage(activity.getSystemService(ActivityManager.class), fragment.packageName, fragment.userId);
        } else {
            // keepData false wipes the app's data; with no observer passed, completion is not
            // reported here.
            activity.getPackageManager().clearApplicationUserData(fragment.packageName, null);
        }
    }

    /** The confirmed uninstall: the system's uninstaller takes it from here. */
    public static void handleUninstallClick(ApplicationsDetailsFragment fragment, DialogInterface dialog, int which) {
        fragment.dialog = null;
        // ACTION_DELETE takes the package as a package: URI built from the name.
        fragment.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", fragment.packageName, null)));
    }

    public static void handleCancel(ApplicationsDetailsFragment fragment, DialogInterface dialog) {
        // Back or a touch outside also ends the dialog, so the field is cleared here just as on
        // the buttons.
        fragment.dialog = null;
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            // Dismissing here keeps the dialog from outliving the fragment's window.
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
