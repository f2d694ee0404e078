/*
 * Keeps the screen in step with the stored actions. load reads them on a new thread for the
 * pkgName and userId taken from the intent, then posts them to update on the main thread, which
 * rebuilds every entry. Other screens feed the same update path through onUpdateEventChanged and
 * onSnapshotChanged. openModify passes the tapped permission, its action and a copy of the full
 * action map to the modify screen.
 */
package com.miui.permcenter.permissions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.miui.permcenter.AppPermissionInfo;
import com.miui.permcenter.PermissionUtils;
import com.miui.permission.PermissionManager;
import com.miui.permission.PermissionInfo;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.permission.ui2.PackagePermissionUpdateEvent;

/**
 * The permissions of one app, one entry per permission it asks for with its current action.
 * Tapping an entry opens PermissionAppsModifyActivity to allow or deny it; the list is read again
 * on resume and on update events of the app.
 */
public class NewPermissionsEditorFragment extends PermissionsEditorBaseFragment {
    public static final String TAG = "NewPermissionsEditorFragment";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String pkgName;
    private int userId;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
        Intent intent = requireActivity().getIntent();
        this.pkgName = intent.getStringExtra("extra_pkgname");
        // Without the extra, the calling process's own user is used.
        this.userId = intent.getIntExtra("extra_user_id", UserHandle.myUserId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume shows changes made in the modify screen once the user returns.
        load();
    }

    private void load() {
        final Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            HashMap<Long, Integer> actions = PermissionUtils.getAppPermissions(context, this.userId, this.pkgName);
            mainHandler.post(() -> update(actions));
        }, TAG).start();
    }

    private void update(HashMap<Long, Integer> actions) {
        Context context = getContext();
        // The post may run after the fragment has left its activity; in that case the result is
        // dropped.
        if (context == null || isDetached()) {
            return;
        }
        PreferenceScreen screen = getPreferenceScreen();
        // Removing all entries first keeps repeated updates from adding duplicates.
        screen.removeAll();
        HashMap permStateMap = buildPermissionStateMap(context, this.pkgName);
        PermissionManager manager = PermissionManager.getInstance(context);
        // Entries follow the order of getAllPermissions, and a permission with no action in the
        // map gets no entry.
        for (PermissionInfo info : manager.getAllPermissions(0)) {
            Integer action = actions.get(info.getId());
            if (action == null) {
                continue;
            }
            Preference preference = new Preference(context);
            preference.setKey(String.valueOf(info.getId()));
            preference.setTitle(info.getName());
            // Only actions 1, 2, 3 and 6 have a summary text; any other action leaves the entry
            // without one.
            int summary = actionSummary(action);
            if (summary != 0) {
                preference.setSummary(summary);
            }
            preference.setEnabled(!isPermissionDisabled(info.getId(), permStateMap));
            preference.setOnPreferenceClickListener(pref -> {
                // The listener keeps the action and map of this update, so a tap opens the values
                // shown rather than any read later.
                openModify(info, action, actions);
                return true;
            });
            screen.addPreference(preference);
        }
        addOneImagePreference(screen, context);
    }

    private static int actionSummary(int action) {
        switch (action) {
            case 1:
                return R.string.app_permissions_editor_preference_description_res_6;
            case 2:
                return R.string.app_permissions_editor_preference_description_res_5;
            case 3:
                return R.string.app_permissions_editor_preference_description_res_3;
            case 6:
                return R.string.app_permissions_editor_preference_description_res_4;
            default:
                return 0;
        }
    }

    private void openModify(PermissionInfo info, int action, Map<Long, Integer> actions) {
        AppPermissionInfo appInfo = new AppPermissionInfo();
        appInfo.setPackageName(this.pkgName);
        // The uid joins the screen's user with the app id of the package as installed for this
        // process's user. With user 10 and app id 10123, it is 1010123.
        appInfo.setUid(UserHandle.getUid(this.userId, appUid()));
        // This is a copy, so the modify screen gets a snapshot separate from the map this fragment
        // reads.
        appInfo.setPermissionToAction(new HashMap<>(actions));
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(info.getId());
        Intent intent = new Intent(getActivity(), PermissionAppsModifyActivity.class);
        intent.putExtra("permission_id", ids);
        intent.putExtra("permission_name", info.getName());
        intent.putExtra("permission_action", action);
        intent.putExtra("extra_permission_info", appInfo);
        startActivity(intent);
    }

    private int appUid() {
        try {
            return UserHandle.getAppId(requireContext().getPackageManager().getApplicationInfo(this.pkgName, 0).uid);
        } catch (Exception e) {
            // A failed lookup gives app id 0, so with user 10 the uid becomes 1000000.
            return 0;
        }
    }

    /** An update of this app (or a forced reload) reads the list again. */
    public static void onUpdateEventChanged(NewPermissionsEditorFragment fragment, PackagePermissionUpdateEvent event) {
        // Events not tied to one package always reload; package-specific ones reload only when
        // they name this fragment's package.
        if (!event.isPackageSpecific() || event.getPkgName().equals(fragment.pkgName)) {
            fragment.load();
        }
    }

    /** A loaded snapshot carries the app's actions in its app map. */
    @SuppressWarnings("unchecked")
    public static void onSnapshotChanged(NewPermissionsEditorFragment fragment, PermissionSnapshot snapshot) {
        if (snapshot.loaded && snapshot.getAppMap() != null) {
            fragment.update(snapshot.getAppMap());
        }
    }
}
