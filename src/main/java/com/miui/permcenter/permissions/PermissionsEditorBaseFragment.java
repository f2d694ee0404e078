/*
 * Shared base for permission editor fragments that adds an end-of-list image row and an accessible
 * end label, and builds and reads a map of whether the app requests two special permissions.
 * addOneImagePreference waits for the list's first layout to learn whether it can scroll. That
 * result drives both the host activity's bottom bar and whether the end image is added, and the
 * two flags cache it for later calls. buildPermissionStateMap produces the map that
 * isPermissionDisabled takes.
 */
package com.miui.permcenter.permissions;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.permcenter.settings.model.OneImagePreference;
import com.miui.permission.PermissionManager;

import java.util.HashMap;

import miui.os.Build;

import miuix.preference.PreferenceFragment;
import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

abstract public class PermissionsEditorBaseFragment extends PreferenceFragment {

    /**
     * True only when the laid-out list can scroll in neither direction; it means something only
     * once listLaidOut is set.
     */
    private boolean listNotScrollable = false;
    /**
     * Set once by the layout listener, after which addOneImagePreference decides synchronously.
     */
    private boolean listLaidOut = false;

    protected void addOneImagePreference(final PreferenceScreen preferenceScreen, final Context context) {
        // International builds show neither the end image nor a bottom bar.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        if (!this.listLaidOut) {
            // Scrollability is only known once the list has laid out its first child.
            final ViewTreeObserver viewTreeObserver =
                    ((PreferenceFragmentCompat) this).getListView().getViewTreeObserver();
            viewTreeObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            // Layout passes before the first child exists are ignored, and the
                            // listener stays registered for the next one.
                            if (((PreferenceFragmentCompat) PermissionsEditorBaseFragment.this)
                                    .getListView() == null
                                    || ((ViewGroup) ((PreferenceFragmentCompat) PermissionsEditorBaseFragment.this)
                                    .getListView()).getChildCount() < 1) {
                                return;
                            }
                            ((View) ((PreferenceFragmentCompat) PermissionsEditorBaseFragment.this)
                                    .getListView()).getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            PermissionsEditorBaseFragment.this.listLaidOut = true;
                            if (((PreferenceFragmentCompat) PermissionsEditorBaseFragment.this)
                                    .getListView() instanceof RecyclerView) {
                                RecyclerView recyclerView =
                                        (RecyclerView) ((PreferenceFragmentCompat) PermissionsEditorBaseFragment.this)
                                                .getListView();
                                // canScrollVertically(1) tests downward and (-1) upward, so a list
                                // that fits on screen gets true.
                                PermissionsEditorBaseFragment.this.listNotScrollable =
                                        !recyclerView.canScrollVertically(1)
                                                && !recyclerView.canScrollVertically(-1);
                            }
                            // A list that fits shows the bottom bar; a scrolling list hides it and
                            // gets the end image instead.
                            if (PermissionsEditorBaseFragment.this.getActivity() instanceof PermissionsEditorActivity) {
                                ((PermissionsEditorActivity) PermissionsEditorBaseFragment.this.getActivity())
                                        .setBottomBarVisible(PermissionsEditorBaseFragment.this.listNotScrollable);

                            }
                            if (PermissionsEditorBaseFragment.this.getActivity() instanceof SecondPermissionAppsActivity) {
                                ((SecondPermissionAppsActivity) PermissionsEditorBaseFragment.this.getActivity())
                                        .setBottomBarVisible(PermissionsEditorBaseFragment.this.listNotScrollable);
                            }
                            if (!PermissionsEditorBaseFragment.this.listNotScrollable) {
                                OneImagePreference imagePreference = new OneImagePreference(context);
                                imagePreference.setLayoutResource(R.layout.app_permissions_info_the_end);
                                preferenceScreen.addPreference(imagePreference);
                            }
                        }
                    });
            // The first call returns here, and the image is added later from the listener.
            return;
        }
        // Later calls reuse the cached result without waiting for layout.
        if (!this.listNotScrollable) {
            OneImagePreference imagePreference = new OneImagePreference(context);
            imagePreference.setLayoutResource(R.layout.app_permissions_info_the_end);
            preferenceScreen.addPreference(imagePreference);
        }
    }

    protected void addAccessibleImagePreference(Context context, PreferenceScreen preferenceScreen) {
        OneImagePreference imagePreference = new OneImagePreference(context);
        // Disabled so the row takes no input, while the delegate below reports it as enabled with
        // the end-of-list text so screen readers still announce it.
        imagePreference.setEnabled(false);
        imagePreference.setLayoutResource(R.layout.app_permissions_info_the_end_label);
        preferenceScreen.addPreference(imagePreference);
        imagePreference.setAccessibilityDelegate(new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view,
                                                          AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.setEnabled(true);
                accessibilityNodeInfoCompat.setContentDescription(PermissionsEditorBaseFragment.this.getString(R.string.perm_the_end));
            }
        });
        // Unlike addOneImagePreference, this always shows the bottom bar and never checks
        // scrollability.
        if (getActivity() instanceof PermissionsEditorActivity) {
            ((PermissionsEditorActivity) getActivity()).setBottomBarVisible(true);
        }
    }

    /**
     * Only the installed-apps and shake ids can be disabled. A null or empty map disables both;
     * otherwise an id is disabled only when the map holds false for it, and a missing key leaves
     * it enabled. For example, a map of {installed-apps: false} disables installed-apps but not
     * shake.
     */
    protected boolean isPermissionDisabled(long permId, HashMap permissionStateMap) {
        if (permId == PermissionManager.PERM_ID_GET_INSTALLED_APPS || permId == PermissionManager.PERM_ID_SHAKE) {
            if (permissionStateMap == null || permissionStateMap.size() == 0) {
                return true;
            }
            if (permissionStateMap.containsKey(permId)) {
                return Boolean.FALSE.equals(permissionStateMap.get(permId));
            }
        }
        return false;
    }

    /**
     * Maps each permission id to whether the package requests that permission, and fills the map
     * only outside international builds. An entry is written only when the permission is declared
     * by the expected package, so an absent key means the check was not made. Any lookup failure
     * is logged, and the entries gathered so far are returned.
     */
    protected HashMap buildPermissionStateMap(Context context, String pkgName) {
        HashMap permStateMap = new HashMap();
        if (!Build.IS_INTERNATIONAL_BUILD) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 4096);
                String[] requestedPermissions = pkgInfo.requestedPermissions;
                // An app that requests no permissions yields an empty map, which
                // isPermissionDisabled treats as disabling both ids.
                if (requestedPermissions == null || requestedPermissions.length == 0) {
                    return permStateMap;
                }
                PermissionInfo permInfo = pm.getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
                // The declaring package is compared, so a same-named permission from another
                // package adds no entry.
                if (permInfo != null && permInfo.packageName.equals("com.lbe.security.miui")) {
                    permStateMap.put(PermissionManager.PERM_ID_GET_INSTALLED_APPS, PermissionManager.ArrayUtils.contains(pkgInfo.requestedPermissions, "com.android.permission."
                                            + "GET_INSTALLED_APPS"));
                }
                PermissionInfo permInfoNotNull = context.getPackageManager()
                        .getPermissionInfo("com.android.permission.SHAKE", 0);
                if (permInfoNotNull != null && permInfoNotNull.packageName.equals("com.lbe.security.miui")) {
                    permStateMap.put(PermissionManager.PERM_ID_SHAKE, PermissionManager.ArrayUtils.contains(pkgInfo.requestedPermissions, "com.android.permission."
                                            + "SHAKE"));
                }
            } catch (Exception e) {
                // getPermissionInfo throws when a permission is undefined, so a missing
                // installed-apps permission also skips the shake check.
                Log.e("PermissionsEditorBaseFragment", "requestedGetInstallAppsPermission error", e);
            }
        }
        return permStateMap;
    }

}
