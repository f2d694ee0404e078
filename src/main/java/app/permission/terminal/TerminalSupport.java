/*
 * Client helpers for a content provider that stores per-device permission state, plus rules that
 * decide which packages, ops and attribution tags count as remote-device use.
 * getAllTerminalPermissions fetches every device in one call, and getTerminalInfo, getTerminalName
 * and the reset loop build on it. The update helpers route writes into
 * callUpdateTerminalPermission, which publishes a DevicePermissionInfo to
 * TerminalPermissionRepository and then calls the provider, both built from the same arguments.
 * The check, delete and broadcast helpers talk to the provider or the system directly.
 */
package app.permission.terminal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.miui.permcenter.permissions.acrossterminal.TerminalAccount;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import permission.config.PermissionConfig;

public abstract class TerminalSupport
{
    private static final String TAG = "b";
    private static final Uri AUTHORITY_URI;
    public static final List SUPPORTED_PACKAGES;
    public static final List SUPPORTED_TYPES;
    
    static {
        AUTHORITY_URI = Uri.parse("content://com.miui.permissions.acrossterminal");
        // The package list gates isRemoteDeviceTag and the type list gates isTerminalOp.
        SUPPORTED_PACKAGES = Arrays.asList("com.xiaomi.vtcamera", "com.xiaomi.mirror", "com.drariro.service");
        // isSpecialOp accepts only the first two of these values.
        SUPPORTED_TYPES = Arrays.asList(26, 10042, 59);
    }
    
    /**
     * Asks the provider for one device's setting on one permission name and returns the reply's
     * action code; a null reply is logged and yields 4.
     */
    public static int checkTerminalPermission(final Context context, final String s, final String s2) {
        final Bundle bundle = new Bundle();
        bundle.putString("terminalId", s);
        bundle.putString("permissionName", s2);
        final Bundle call = context.getContentResolver().call(TerminalSupport.AUTHORITY_URI, "check_permission", (String)null, bundle);
        if (call != null) {
            return call.getInt("action");
        }
        Log.d(TerminalSupport.TAG, "checkTerminalPermission: call is null");
        return 4;
    }
    
    /**
     * Argument order differs from the update helpers: permission name comes first, then device id
     * and device name.
     */
    public static void deleteTerminalPermission(final Context context, final String s, final String s2, final String s3) {
        final Bundle bundle = new Bundle();
        bundle.putString("terminalId", s2);
        bundle.putString("terminalName", s3);
        bundle.putString("permissionName", s);
        context.getContentResolver().call(TerminalSupport.AUTHORITY_URI, "delete_terminal_permission", (String)null, bundle);
    }
    
    /**
     * Returns the provider's "extra_data" map from device id to TerminalInfo, or null when the
     * call returns nothing. Each call fetches the full set.
     */
    public static Map getAllTerminalPermissions(final Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri parse = Uri.parse("content://com.miui.permissions.acrossterminal");
        HashMap<? extends String, ? extends TerminalAccount.TerminalInfo> hashMap = null;
        final Bundle call = contentResolver.call(parse, "get_all_terminal", (String)null, (Bundle)null);
        if (call != null) {
            hashMap = (HashMap) call.get("extra_data");
        }
        return (Map)hashMap;
    }

    /** Returns the device part of a tag of the form "a:b:device", or null. */
    public static String parseDeviceTag(final String s) {
        // split drops trailing empty strings, so a tag ending in a colon gives only two parts and
        // null. A device part that contains a colon gives more than three parts and also null.
        final String[] parts = s.split(":");
        String deviceTag;
        if (parts.length == 3) {
            deviceTag = parts[2];
        }
        else {
            deviceTag = null;
        }
        return deviceTag;
    }
    
    /**
     * Returns an empty string, not null, when the device is unknown or the provider returns
     * nothing.
     */
    public static String getTerminalName(final Context context, final String s) {
        final Pair terminalInfo = getTerminalInfo(context, s);
        if (terminalInfo != null) {
            return (String)terminalInfo.second;
        }
        return "";
    }
    
    /**
     * The Pair holds the device type first and the display name second. It is null when the map is
     * missing, empty or has no entry for the id.
     */
    public static Pair getTerminalInfo(final Context context, final String s) {
        final Map allTerminalPermissions = getAllTerminalPermissions(context);
        if (allTerminalPermissions != null && !allTerminalPermissions.isEmpty()) {
            final TerminalAccount.TerminalInfo terminalInfo = (TerminalAccount.TerminalInfo) allTerminalPermissions.get(s);
            if (terminalInfo != null) {
                final Integer value = terminalInfo.getTerminalType();
                final String terminalName = terminalInfo.getTerminalName();
                return new Pair((Object)value, (Object)terminalName);
            }
        }
        return null;
    }
    
    /**
     * A null package fails the contains check, and a null tag returns false before startsWith is
     * reached.
     */
    public static boolean isRemoteDeviceTag(final String s, final String s2) {
        return isSupportedPackage(s) && s2 != null && s2.startsWith("@miui:device:");
    }
    
    public static boolean isSpecialOp(final int n) {
        return n == 26 || n == 10042;
    }
    
    public static boolean isSupportedPackage(final String s) {
        return TerminalSupport.SUPPORTED_PACKAGES.contains(s);
    }
    
    /**
     * The int is boxed to Integer, and contains matches it by equals against the boxed list
     * values.
     */
    public static boolean isTerminalOp(final int n) {
        return TerminalSupport.SUPPORTED_TYPES.contains(n);
    }

    // Resets every stored device permission back to action 3 without a one-time flag.
    public static void loadAndResetDevicePermission(final Context context, final Intent intent) {
        if (context == null || intent == null || intent.getData() == null) {
            Log.d(TerminalSupport.TAG, "loadAndResetDevicePermission: null");
            return;
        }
        // Only a package of "com.drariro.service" triggers the reset; any other package is only
        // logged.
        final String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
        if (!"com.drariro.service".equals(schemeSpecificPart)) {
            final StringBuilder sb = new StringBuilder();
            sb.append("package name is: ");
            sb.append(schemeSpecificPart);
            Log.d(TerminalSupport.TAG, sb.toString());
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("do resetting for: ");
        sb.append(schemeSpecificPart);
        Log.d(TerminalSupport.TAG, sb.toString());
        final Map allTerminalPermissions = getAllTerminalPermissions(context);
        // Only permission names known to PermissionConfig are checked, so a device entry stored
        // under any other name stays untouched. The provider is already queried before this
        // emptiness check.
        final Set permissionNames = PermissionConfig.PERMISSION_CODES.keySet();
        if (permissionNames.isEmpty()) {
            return;
        }
        if (allTerminalPermissions == null || allTerminalPermissions.isEmpty()) {
            Log.d(TerminalSupport.TAG, "loadAndResetDevicePermission: allDevicePermission is null");
            return;
        }
        for (final Object key : allTerminalPermissions.keySet()) {
            final String deviceId = (String) key;
            final TerminalAccount.TerminalInfo terminalInfo = (TerminalAccount.TerminalInfo) allTerminalPermissions.get(deviceId);
            if (terminalInfo == null) {
                continue;
            }
            final HashMap permissions = terminalInfo.getPermissions();
            final Iterator iterator = permissionNames.iterator();
            while (iterator.hasNext()) {
                final String permissionName = (String) iterator.next();
                final TerminalAccount.PermissionState state = (TerminalAccount.PermissionState) permissions.get(permissionName);
                // Entries already at action 3 with flag 0 are skipped. For example, action 1 with
                // flag 0, or action 3 with flag 6, is rewritten to 3 and 0 with override true
                // through updateTerminalPermission.
                if (state != null && (state.getAction() != 3 || state.getOnetimeFlag() != 0)) {
                    updateTerminalPermission(context, deviceId, terminalInfo.getTerminalName(), terminalInfo.getTerminalType(), permissionName, 3, 0);
                    final StringBuilder log = new StringBuilder();
                    log.append("loadAndResetDevicePermission = deviceId is: ");
                    log.append(deviceId);
                    log.append(",deviceName is: ");
                    log.append(terminalInfo.getTerminalName());
                    log.append(",deviceType is: ");
                    log.append(terminalInfo.getTerminalType());
                    log.append(",permission is: ");
                    log.append(permissionName);
                    log.append(",permissionState is: ");
                    log.append(state.getAction());
                    log.append(",oneTimeFlag is: ");
                    log.append(state.getOnetimeFlag());
                    log.append(" is reset to ");
                    log.append(3);
                    Log.d(TerminalSupport.TAG, log.toString());
                }
            }
        }
    }

    /**
     * Only receivers holding the named permission get the change. setFlags replaces any flags on
     * the new intent with the given value.
     */
    public static void permissionChangedBroadcast(final Context context, final String permission, final String deviceUniqueName, final String deviceDisplayName, final int lastState, final int currentState) {
        final Intent intent = new Intent("miui.intent.action.DEVICE_PERMISSIONS_CHANGED");
        intent.setFlags(16777216);
        intent.putExtra("permission", permission);
        intent.putExtra("deviceUniqueName", deviceUniqueName);
        intent.putExtra("deviceDisplayName", deviceDisplayName);
        intent.putExtra("lastState", lastState);
        intent.putExtra("currentState", currentState);
        context.sendBroadcast(intent, "com.miui.securitycenter.permission.SYSTEM_PERMISSION_DECLARE");
        Log.d(TerminalSupport.TAG, "permissionChangedBroadcast: ");
    }
    
    public static void setTerminalSinglePermission(final Context context, final String s, final String s2, final int i, final String s3, final int j) {
        // Action 3 is stored with one-time flag 6 and any other action with flag 0; both paths
        // pass override true.
        if (j == 3) {
            callUpdateTerminalPermission(context, s, s2, i, s3, j, 6, true);
        }
        else {
            callUpdateTerminalPermission(context, s, s2, i, s3, j, 0, true);
        }
        final String tag = TerminalSupport.TAG;
        final StringBuilder sb = new StringBuilder();
        sb.append("setTerminalSinglePermission: ");
        sb.append(s2);
        sb.append(",");
        sb.append(i);
        sb.append(",");
        sb.append(s3);
        sb.append(",");
        sb.append(j);
        Log.d(tag, sb.toString());
    }
    
    /**
     * Always passes override true, unlike revokeTerminalPermission, which passes false.
     */
    public static void updateTerminalPermission(final Context context, final String s, final String s2, final int n, final String s3, final int n2, final int n3) {
        callUpdateTerminalPermission(context, s, s2, n, s3, n2, n3, true);
    }

    /**
     * Each map holds just this one permission, so the published object mirrors the bundle.
     * Publishing comes before the provider call, so it has already happened if that call throws.
     */
    public static void callUpdateTerminalPermission(final Context context, final String s, final String s2, final int n, final String s3, final int n2, final int n3, final boolean b) {
        final Bundle bundle = new Bundle();
        bundle.putString("terminalId", s);
        bundle.putString("terminalName", s2);
        bundle.putInt("terminalType", n);
        bundle.putString("permissionName", s3);
        bundle.putInt("action", n2);
        bundle.putInt("onetimeFlag", n3);
        bundle.putBoolean("override_onetime", b);
        final HashMap m_1 = new HashMap();
        final HashMap m_2 = new HashMap();
        m_1.put(s3, n2);
        m_2.put(s3, n3);
        TerminalPermissionRepository.publish(new DevicePermissionInfo(s, s2, n, m_1, m_2));
        context.getContentResolver().call(TerminalSupport.AUTHORITY_URI, "update_terminal_permission", (String)null, bundle);
    }
}
