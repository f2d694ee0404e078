/*
 * Shows, for the package named in the launching intent, the runtime permissions from its
 * permission map that are not disabled, each with a description the package itself may override.
 * onCreate builds a context for that package, loads the preference XML and starts loader 120
 * through the activity's loader manager. PermissionsLoader then runs off the main thread, reads
 * the app's permission map and sorts the matching permission infos into groups inside a
 * PermissionSnapshot. onLoadFinished hands that snapshot to bindPermissionGroups, which rebuilds
 * the preference screen. onDestroy cancels the load and destroys the loader.
 */
package com.miui.permcenter.permissions;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.compact.MIUIXCompact;
import com.miui.permcenter.PermissionUtils;
import com.miui.permission.PermissionGroupInfo;
import com.miui.permission.PermissionInfo;
import com.miui.permission.PermissionManager;
import com.miui.permission.RequiredPermissionsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miuix.preference.PreferenceCategory;
import permission.PermissionUtil;
import com.miui.securitycenter.R;

public class SystemPermissionsEditorFragment extends PermissionsEditorBaseFragment implements LoaderManager.LoaderCallbacks {
    /**
     * Holds the fragment only through a weak reference, so a pending background load does not keep
     * a destroyed fragment reachable. It is built with the application context rather than the
     * fragment's.
     */
    static class PermissionsLoader extends AsyncAppLoader {
        private final WeakReference<SystemPermissionsEditorFragment> fragmentRef;
        private final String targetPackage;

        PermissionsLoader(SystemPermissionsEditorFragment fragment, String pkg) {
            super(fragment.getContext().getApplicationContext());
            this.fragmentRef = new WeakReference<>(fragment);
            this.targetPackage = pkg;
        }

        /**
         * Returns null when the load was canceled or when the fragment is gone or its activity is
         * finishing or destroyed; bindPermissionGroups then does nothing. Otherwise it returns a
         * snapshot whose groups list has one entry per group from
         * PermissionUtil.getPermissionGroups, in that order, even when a group ends up with no
         * members. If getAppPermissions returns null, appMap is null and groups stays empty.
         */
        public PermissionSnapshot buildResult() {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }
            SystemPermissionsEditorFragment fragment = (SystemPermissionsEditorFragment) this.fragmentRef.get();
            if (fragment == null || fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()) {
                return null;
            }
            PermissionSnapshot snapshot = new PermissionSnapshot();
            HashMap<Long, Byte> appMap = PermissionUtils.getAppPermissions(fragment.getActivity().getApplicationContext(), UserUtils.getCurrentUserId(), this.targetPackage);
            List<PermissionGroup> groups = new ArrayList<>();
            snapshot.appMap = appMap;
            // The list is stored before it is filled, so the groups added below end up in the
            // snapshot.
            snapshot.groups = (ArrayList) groups;
            if (appMap != null) {
                PermissionManager permManager = PermissionManager.getInstance(fragment.getActivity().getApplicationContext());
                List<PermissionGroupInfo> groupInfos = PermissionUtil.getPermissionGroups();
                List<PermissionInfo> allPermissions = permManager.getAllPermissions(0);
                // Index only the permissions the app has an entry for, keyed by id, so the group
                // loop can look them up without rescanning allPermissions.
                HashMap<Long, PermissionInfo> permMap = new HashMap<>();
                for (PermissionInfo permission2 : allPermissions) {
                    if (appMap.containsKey(Long.valueOf(permission2.getId()))) {
                        permMap.put(Long.valueOf(permission2.getId()), permission2);
                    }
                }
                HashMap<Long, PermissionGroup> groupMap = new HashMap<>();
                for (PermissionGroupInfo groupInfo : groupInfos) {
                    PermissionGroup group = new PermissionGroup();
                    group.groupInfo = groupInfo;
                    groupMap.put(Long.valueOf(group.groupInfo.getId()), group);
                    groups.add(group);
                    List<Long> permIds = groupInfo.getRelativePermissionIds();
                    for (Long pid : permIds) {
                        // Background location is never listed as a member, even when the app has
                        // an entry for it.
                        if (appMap.containsKey(pid) && pid.longValue() != PermissionManager.PERM_ID_BACKGROUND_LOCATION) {
                            PermissionInfo pi = permMap.get(pid);
                            if (pi != null) {
                                // A group tied to a single permission shows that permission under
                                // the group's name; for example, a group whose only id is 5
                                // renames permission 5 to the group's title.
                                if (groupInfo.getRelativePermissionIds().size() == 1) {
                                    pi.setName(groupInfo.getName(PermissionUtil.getNameType()));
                                }
                                group.members.add(pi);
                            }
                        }
                    }
                }
            }
            return snapshot;
        }

        @Override
        public Object loadInBackground() {
            return buildResult();
        }
    }

    private LoaderManager loaderManager;

    private AsyncAppLoader loader;

    /**
     * Package being inspected, read from the extra_pkgname intent extra in onCreate and used for
     * the loader, the state map and the title.
     */
    private String packageName = null;

    /**
     * Context of the inspected package, used to look up its own string resources for description
     * overrides; null until onCreate succeeds.
     */
    private Context packageContext = null;

    // Prefix of string resources in the target package that override a permission's default description
    private String descKeyPrefix = "custom_define_permission_desc_";

    /**
     * Adds the explanatory header; bindPermissionGroups calls it at most once, just before the
     * first permission row.
     */
    private void addTipsPreference(Context ctx, Resources resources, PreferenceScreen prefScreen) {
        Preference about = new PermTipsPreference(ctx);
        about.setLayoutResource(R.layout.system_permissions_editor_about_layout_resource);
        about.setTitle(resources.getString(R.string.system_permissions_editor_about_title));
        prefScreen.addPreference(about);
    }

    /**
     * Tries each key in order, looking for a string resource named prefix plus key in the
     * inspected package, and returns the first one found. For example, the phone-info keys check
     * custom_define_permission_desc_android.permission.READ_PHONE_STATE first, then the
     * READ_PHONE_NUMBERS name. With no package context, no keys or no match, the PermissionInfo's
     * default description is used.
     */
    private String getPermissionDescription(PermissionInfo permissionInfo, String[] permKeys) {
        if (packageContext == null
                || permKeys == null
                || permKeys.length == 0) {
            return permissionInfo.getDesc();
        }

        String ownerPkgName = packageContext.getPackageName();
        Resources resources = packageContext.getResources();

        int resourceId = 0;
        for (String permKey : permKeys) {
            // Empty keys are skipped instead of looking up the bare prefix.
            if (resources == null || TextUtils.isEmpty(permKey)) {
                continue;
            } else {
                resourceId = resources.getIdentifier(descKeyPrefix + permKey, "string", ownerPkgName);
            }

            if (resourceId != 0) {
                return resources.getString(resourceId);
            }
        }

        return permissionInfo.getDesc();
    }

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Maps a permission id to the key names that getPermissionDescription appends to the override
     * prefix; ids with two keys are tried in the order given. Any id not listed gets an empty
     * array, which falls back to the default description.
     */
    private String[] getPermissionKeys(long permId) {
        String[] permKeys;

        if (permId == PermissionManager.PERM_ID_PHONEINFO) {
            permKeys = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS"};
        } else if (permId == PermissionManager.PERM_ID_PROCESS_OUTGOING_CALLS) {
            permKeys = new String[]{"android.permission.ANSWER_PHONE_CALLS", "android.permission.PROCESS_OUTGOING_CALLS"};
        } else if (permId == PermissionManager.PERM_ID_CALLPHONE) {
            permKeys = new String[]{"android.permission.CALL_PHONE"};
        } else if (permId == PermissionManager.PERM_ID_READCALLLOG) {
            permKeys = new String[]{"android.permission.READ_CALL_LOG"};
        } else if (permId == PermissionManager.PERM_ID_CALLLOG) {
            permKeys = new String[]{"android.permission.WRITE_CALL_LOG"};
        } else if (permId == PermissionManager.PERM_ID_ADD_VOICEMAIL) {
            permKeys = new String[]{"android.permisison.ADD_VOICEMAIL"};
        } else if (permId == PermissionManager.PERM_ID_USE_SIP) {
            permKeys = new String[]{"android.permission.USE_SIP"};
        } else if (permId == PermissionManager.PERM_ID_READCONTACT) {
            permKeys = new String[]{"android.permission.READ_CONTACTS"};
        } else if (permId == PermissionManager.PERM_ID_CONTACT) {
            permKeys = new String[]{"android.permission.WRITE_CONTACTS"};
        } else if (permId == PermissionManager.PERM_ID_GET_ACCOUNTS) {
            permKeys = new String[]{"android.permission.GET_ACCOUNTS"};
        } else if (permId == PermissionManager.PERM_ID_LOCATION) {
            permKeys = new String[]{"android.permission_group.LOCATION"};
        } else if (permId == PermissionManager.PERM_ID_CALENDAR) {
            permKeys = new String[]{"android.permission_group.CALENDAR"};
        } else if (permId == PermissionManager.PERM_ID_READSMS) {
            permKeys = new String[]{"android.permission.READ_SMS"};
        } else if (permId == PermissionManager.PERM_ID_SENDSMS) {
            permKeys = new String[]{"android.permission.SEND_SMS"};
        } else if (permId == PermissionManager.PERM_ID_SENDMMS) {
            permKeys = new String[]{"android.permission.SEND_MMS"};
        } else if (permId == PermissionManager.PERM_ID_READMMS) {
            permKeys = new String[]{"android.permission.READ_MMS"};
        } else if (permId == PermissionManager.PERM_ID_VIDEO_RECORDER) {
            permKeys = new String[]{"android.permission_group.CAMERA"};
        } else if (permId == PermissionManager.PERM_ID_BT_CONNECTIVITY) {
            permKeys = new String[]{"android.permission.BLUETOOTH_ADMIN"};
        } else if (permId == PermissionManager.PERM_ID_EXTERNAL_STORAGE) {
            permKeys = new String[]{"android.permission_group.STORAGE"};
        } else if (permId == PermissionManager.PERM_ID_AUDIO_RECORDER) {
            permKeys = new String[]{"android.permission_group.MICROPHONE"};
        } else if (permId == PermissionManager.PERM_ID_WIFI_CONNECTIVITY) {
            permKeys = new String[]{"android.permission.CHANGE_WIFI_STATE"};
        } else if (permId == PermissionManager.PERM_ID_BODY_SENSORS) {
            permKeys = new String[]{"android.permission.group.SENSORS"};
        } else if (permId == PermissionManager.PERM_ID_WRITE_CALENDAR) {
            permKeys = new String[]{"android.permission_group.WRITE_CALENDAR"};
        } else if (permId == PermissionManager.PERM_ID_RECEIVE_SMS) {
            permKeys = new String[]{"android.permission.RECEIVE_SMS"};
        } else if (permId == PermissionManager.PERM_ID_NEARBY_DEVICES) {
            permKeys = new String[]{"android.permission.NEARBY_DEVICES"};
        } else {
            permKeys = new String[0];
        }

        return permKeys;
    }

    /**
     * If the package name is missing or no context can be created for it, the error is logged, the
     * activity is finished and neither the preferences nor the loader are set up.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            packageName = getActivity().getIntent().getStringExtra("extra_pkgname");
            packageContext = getActivity().createPackageContext(packageName, 0);
        } catch (Exception e) {
            Log.e("SystemPermissionsEditorFragment", "createPackageContext error", e);
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }


        addPreferencesFromResource(R.xml.system_permissions_editor_preferences_from_resource);
        initLoader(savedInstanceState);
    }

    /**
     * Each call makes a new loader and keeps it in the loader field so onDestroy can cancel it;
     * the id and args are ignored.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        String str = this.packageName;
        PermissionsLoader permissionsLoader = new PermissionsLoader(this, str);
        this.loader = permissionsLoader;
        return permissionsLoader;
    }

    /**
     * Cancels any running background load, then destroys loader 120 in the activity's loader
     * manager, which outlives this fragment.
     */
    public void onDestroy() {
        super.onDestroy();
        AsyncAppLoader asyncAppLoader = this.loader;
        if (asyncAppLoader != null) {
            asyncAppLoader.cancelLoad();
        }
        LoaderManager manager = this.loaderManager;
        if (manager != null) {
            manager.destroyLoader(120);
        }
    }

    /**
     * The result is null when the load was canceled or the fragment was gone; bindPermissionGroups
     * ignores that case.
     */
    public void onLoadFinished(Loader loader, Object permSnapshot) {
        bindPermissionGroups(loader, (PermissionSnapshot) permSnapshot);
    }

    public void onLoaderReset(Loader loader) {
    }

    /**
     * Clears the screen and rebuilds it from the snapshot, so a second call replaces the earlier
     * rows instead of appending. A permission gets a row only if its id is among the runtime
     * permission ids and the state map does not mark it disabled. When at least one row is added,
     * the tips header and one category holding the rows come first and addOneImagePreference runs
     * at the end; when none is, only addAccessibleImagePreference runs.
     */
    public void bindPermissionGroups(Loader loader, PermissionSnapshot permissionSnapshot) {
        Context ctx = getContext();
        if (permissionSnapshot == null || permissionSnapshot.groups == null || ctx == null) {
            return;
        }

        Resources resources = ctx.getResources();

        if (resources == null) {
            return;
        }

        PreferenceScreen permReasonScreen = getPreferenceScreen();
        permReasonScreen.removeAll();
        // The disabled check uses this map, built from the package name at bind time, not the
        // snapshot's appMap.
        HashMap<Long, Byte> permStateMap = buildPermissionStateMap(ctx, this.packageName);

        //Get all permissions from snapshot.
        ArrayList<PermissionInfo> allPerms = new ArrayList<>();
        ArrayList<PermissionGroup> groups = permissionSnapshot.groups;
        // Members are flattened in group order, so rows stay ordered by permission group even
        // though they share one category.
        for (PermissionGroup permissionGroup : groups) {
            if (permissionGroup.members == null && permissionGroup.members.size() <= 0) {
                continue;
            }
            allPerms.addAll(permissionGroup.members);
        }

        //Stays true while no permission preference has been added.
        boolean needAddEmptyPref = true;

        // The category is created up front but attached to the screen only when the first row is
        // added, so a result with no rows shows no empty category.
        PreferenceCategory anotherCategory = new PreferenceCategory(requireContext(), null);
        anotherCategory.setIconSpaceReserved(false);

        for (PermissionInfo permissionInfo : allPerms) {

            if (!RequiredPermissionsUtil.RUNTIME_PERMISSIONS.containsValue(permissionInfo.getId())) {
                continue;
            }

            if (isPermissionDisabled(permissionInfo.getId(), permStateMap)) {
                continue;
            }

            //Add permission preference.
            if (needAddEmptyPref) {
                needAddEmptyPref = false;
                addTipsPreference(ctx, resources, permReasonScreen);
                permReasonScreen.addPreference(anotherCategory);
            }
            PreferenceCategory preferenceCategory = anotherCategory;
            NoClickTextPreference noClickTextPreference = new NoClickTextPreference(ctx);
            noClickTextPreference.setTitle(permissionInfo.getName());
            // The summary is the app's own override string when one exists, otherwise the default
            // description.
            noClickTextPreference.setSummary(getPermissionDescription(permissionInfo, this.getPermissionKeys(permissionInfo.getId())));
            preferenceCategory.addPreference(noClickTextPreference);
        }

        if (needAddEmptyPref) {
            addAccessibleImagePreference(ctx, permReasonScreen);
        } else {
            addOneImagePreference(permReasonScreen, ctx);
        }
    }

    /**
     * The title is the app label of the inspected package.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MIUIXCompact.setTitle(this, ActivityLauncher.getAppLabel(getActivity(), this.packageName).toString());
    }

    /**
     * Reuses an existing loader with id 120 if there is one. When the fragment is recreated with
     * saved state and a loader already existed, on API 24 and above it is restarted, so
     * onCreateLoader builds a new PermissionsLoader whose weak reference points at this fragment
     * instance rather than the old one.
     */
    private void initLoader(Bundle savedInstanceState) {
        this.loaderManager = getActivity().getSupportLoaderManager();
        Loader oldLoader = this.loaderManager.getLoader(120);
        this.loaderManager.initLoader(120, null, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && savedInstanceState != null && oldLoader != null) {
            this.loaderManager.restartLoader(120, null, this);
        }
    }
}
