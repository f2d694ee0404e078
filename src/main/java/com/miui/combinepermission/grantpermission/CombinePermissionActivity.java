/*
 * Takes a combined permission request from an intent, narrows it to the permissions that should be
 * asked for, groups them by permission id and shows them in a bottom sheet built by
 * BottomSheetModalController. onCreate drives everything: it reads the request extras, resolves
 * the caller package and user, runs filterPermission to fill the three id-keyed maps, then hands
 * those maps to the controller and shows the sheet. If nothing survives filtering, the activity
 * finishes at once and sends a result only to non-CTA callers. The controller is created only in
 * onCreate, and showDialog and onConfigurationChanged depend on it having been set.
 */
package com.miui.combinepermission.grantpermission;

import kotlin.Pair;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.UserUtils;
import com.miui.permission.RequiredPermissionsUtil;
import com.miui.permission.support.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import miuix.appcompat.app.LayoutUiModeHelper;
import miuix.bottomsheet.ModalBottomSheet;

import permission.policy.PermissionPolicy;
import policy.PermissionRequestHelper;

public class CombinePermissionActivity extends BaseActivity {
    private static String logTag = "CombinePermissionActivity";

    /**
     * Intent action that marks a CTA request: with it the package comes from an extra instead of
     * the calling package, and no result is set when nothing is left to ask.
     */
    public static String combineAction = "miui.intent.action.CTA_REQUEST_PERMISSIONS_COMBINE";
    String[] requestDescs;
    int[] requestStates;
    boolean isFromCta = false;
    /**
     * Maps a permission id to the list of requested permission names that share it, in request
     * order because a LinkedHashMap keeps insertion order; if it is empty after filtering, there
     * is nothing to show.
     */
    LinkedHashMap permIdMap = new LinkedHashMap();
    /**
     * Maps a permission id to the description of the first permission seen for that id.
     */
    LinkedHashMap permIdDescMap = new LinkedHashMap();
    /**
     * Maps a permission id to the Integer state of the first permission seen for that id.
     */
    LinkedHashMap permIdStateMap = new LinkedHashMap();
    String callingPackage;
    private BottomSheetModalController controller;
    String[] requestNames;
    String permissionDesc = "";
    int userId;
    private ModalBottomSheet bottomSheetDialog;

    /**
     * Builds a name to (description, state) map, drops entries that are superseded or not meant to
     * be asked, and groups the rest into permIdMap. A name is kept only if the policy says to
     * request it, it has a label or is a known runtime permission, and its id is not -1. Example:
     * if names A and B both resolve to id 7, permIdMap gets 7 → [A, B] while the description and
     * state maps take A's values.
     */
    private void filterPermission(PackageInfo packageInfo, String[] names, String[] descs, int[] states, boolean fromCta) {
        LinkedHashMap permissionModes = PermissionPolicy.INSTANCE.buildPermissionModes(names, descs, states);
        // Coarse location is dropped when fine location is requested as well
        if (permissionModes.containsKey("android.permission.ACCESS_FINE_LOCATION")) {
            permissionModes.remove("android.permission.ACCESS_COARSE_LOCATION");
        }
        // Background variants never get a row of their own.
        permissionModes.remove("android.permission.BODY_SENSORS_BACKGROUND");
        permissionModes.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
        this.permIdMap.clear();
        // Removing through the iterator keeps the loop valid while entries are dropped.
        Iterator it = permissionModes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String permission = (String) entry.getKey();
            StringBuilder sb = new StringBuilder();
            sb.append("filterPermission ");
            sb.append(permission);
            Log.d(logTag, sb.toString());
            PermissionPolicy permissionPolicy = PermissionPolicy.INSTANCE;
            if (!permissionPolicy.shouldRequestPermission(this, packageInfo, permission, this.isFromCta)) {
                Log.d(logTag, "filterPermission !shouldShowPermission" + permission);
                it.remove();
            } else if (PermissionPolicy.permissionLabels.containsKey(permission) || RequiredPermissionsUtil.RUNTIME_PERMISSIONS.containsKey(permission)) {
                long permissionId = permissionPolicy.getPermissionId(this, permission);
                if (permissionId != -1) {
                    if (this.permIdMap.containsKey(Long.valueOf(permissionId))) {
                        ((List) this.permIdMap.get(Long.valueOf(permissionId))).add(permission);
                    } else {
                        ArrayList permissions = new ArrayList();
                        permissions.add(permission);
                        this.permIdMap.put(Long.valueOf(permissionId), permissions);
                        this.permIdDescMap.put(Long.valueOf(permissionId), (String) ((Pair) entry.getValue()).getFirst());
                        this.permIdStateMap.put(Long.valueOf(permissionId), (Integer) ((Pair) entry.getValue()).getSecond());
                    }
                } else {
                    Log.d(logTag, "filterPermission permId == -1" + permission);
                    it.remove();
                }
            } else {
                Log.d(logTag, "filterPermission !RUNTIME_PERMISSIONS" + permission);
                it.remove();
            }
        }
    }

    /**
     * Builds the reply the caller reads back: the original names and, at the same index, the state
     * the policy reports now for the calling package and user, not the states that came in the
     * request. Every requested name is reported, including those filtered out.
     */
    private void setResultIfNeeded(int resultCode) {
        Intent intent = new Intent();
        int[] results = new int[this.requestNames.length];
        for (int i = 0; i < this.requestNames.length; i++) {
            String permission = this.requestNames[i];
            PermissionPolicy permissionPolicy = PermissionPolicy.INSTANCE;
            results[i] = permissionPolicy.checkPermissionState(this, permission, this.callingPackage, this.userId);
            Log.d(logTag, "setResultIfNeeded " + permission + " " + results[i]);
        }
        intent.putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", this.requestNames);
        intent.putExtra("miui.intent.extra.REQUEST_PERMISSIONS_RESULTS", results);
        setResult(resultCode, intent);
    }

    /**
     * Only one sheet is held at a time: an earlier one still in the field gets w() called on it
     * before the controller builds the new one, which is stored and then has M() called.
     */
    private void showDialog() {
        ModalBottomSheet currentDialog = this.bottomSheetDialog;
        if (currentDialog != null) {
            currentDialog.w();
        }
        ModalBottomSheet bottomSheetDialog = this.controller.createBottomSheet();
        this.bottomSheetDialog = bottomSheetDialog;
        bottomSheetDialog.M();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the layout UI mode for the new configuration; the controller is null when
        // onCreate finished before building it.
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        BottomSheetModalController bottomSheetModalController = this.controller;
        if (bottomSheetModalController != null) {
            bottomSheetModalController.onConfigurationChanged(configuration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // International builds close straight away without reading the request.
        if (Build.IS_INTERNATIONAL_BUILD) {
            finish();
            return;
        }
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        // Outside a CTA request the package comes from getCallingPackage, which Android leaves
        // null when the activity was not started for a result; that case ends at the empty check
        // below.
        this.callingPackage = getCallingPackage();
        this.requestNames = getIntent().getStringArrayExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES");
        this.requestDescs = getIntent().getStringArrayExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES_DESC");
        this.requestStates = getIntent().getIntArrayExtra("miui.intent.extra.KEY_REQUEST_PERMISSIONS_STATE");
        String[] strArr = this.requestNames;
        if (strArr == null || strArr.length == 0) {
            Log.d(logTag, "mRequestPermission == null");
            finish();
            return;
        }
        this.permissionDesc = getIntent().getStringExtra("miui.intent.extra.PERMISSIONS_DIALOG_DESC");
        // The user comes from the uid that launched this activity, read through reflection; on any
        // failure the activity's own user is used.
        try {
            this.userId = UserUtils.getUserId((Integer) ReflectUtil.callObjectMethod(this, "getLaunchedFromUid", Activity.class, null));
        } catch (Exception e) {
            this.userId = UserUtils.myUserId();
            Log.e(logTag, "getUserId", e);
        }
        if (combineAction.equals(getIntent().getAction())) {
            this.isFromCta = true;
            this.callingPackage = getIntent().getStringExtra("miui.intent.extra.PACKAGE_NAME");
        }
        if (TextUtils.isEmpty(this.callingPackage)) {
            Log.d(logTag, "mPackageName isEmpty");
            finish();
            return;
        }
        PackageInfo packageInfoForUser = PermissionPolicy.INSTANCE.getPackageInfoForUser(this, this.callingPackage, this.userId);
        if (packageInfoForUser == null) {
            Log.d(logTag, "packageInfo == null");
            finish();
            return;
        }
        // Fills permIdMap and its two companion maps; everything after this depends on whether
        // permIdMap ended up empty.
        filterPermission(packageInfoForUser, this.requestNames, this.requestDescs, this.requestStates, this.isFromCta);
        LinkedHashMap linkedHashMap = this.permIdMap;
        if (linkedHashMap != null && !linkedHashMap.isEmpty()) {
            try {
                this.userId = UserUtils.getUserId((Integer) ReflectUtil.callObjectMethod(this, "getLaunchedFromUid", Activity.class, null));
            } catch (Exception e) {
                Log.e(logTag, "getUserId", e);
            }
            // The helper is told of the full request, then the controller receives the grouped
            // maps and builds the sheet from them.
            PermissionRequestHelper.onRequestPermissions(this, this.callingPackage, this.requestNames, this.requestDescs);
            this.controller = new BottomSheetModalController(this, this.callingPackage, this.userId, this.permissionDesc, this.requestNames, this.permIdMap, this.permIdDescMap, this.permIdStateMap, this.isFromCta);
            showDialog();
            return;
        }
        Log.d(logTag, "mPermissionIDMap.isEmpty()");
        // When no row is left, a non-CTA caller still receives RESULT_OK with the current states
        // of all requested names.
        if (!this.isFromCta) {
            setResultIfNeeded(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
    }
}
