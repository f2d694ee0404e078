/*
 * Serves cross-terminal permission requests through ContentProvider.call; the CRUD methods are
 * empty. Account data lives in a static cache that maps each account name to its TerminalAccount.
 * The cache is loaded lazily from AcrossTerminalUtils. Update requests change that cache in place
 * and then queue an AcrossTerminalSyncTask on the shared SecurityThread handler. Every request
 * except the first two pass-through methods needs a current account name. Messages are coalesced
 * by their what code, 0, and the reset task queued in onCreate also uses that code.
 */
package com.miui.permcenter.permissions.acrossterminal;

import app.dns.SecurityThread;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.permission.terminal.TerminalPermissionMonitor;
import app.permission.terminal.TerminalSupport;

import com.miui.permcenter.permissions.acrossterminal.TerminalAccount.PermissionState;
import com.miui.permcenter.permissions.acrossterminal.TerminalAccount.TerminalInfo;

import java.util.HashMap;

import permission.config.AcrossTerminalResetTask;
import permission.config.AcrossTerminalSyncTask;
import permission.config.PermissionConfig;
import permission.config.PermissionEntry;

import safety.monitor.PrivacyMonitorManager;

public class AcrossTerminalPermissionContentProvider extends ContentProvider {
    /**
     * Static, so it is shared by every provider instance. It stays null until a load succeeds;
     * after a failed load it keeps its previous value.
     */
    private static HashMap<String, TerminalAccount> accountCache;
    private final String TAG = "AcrossTerminalPermissionContentProvider";
    private final int mode = 0;
    private Handler handler;

    /**
     * Gives code outside the class a way to call the private applyUpdate.
     */
    public static void forwardUpdate(AcrossTerminalPermissionContentProvider provider) {
        provider.applyUpdate();
    }

    public static void reloadAccountCache() {
        loadAccountCache();
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        AcrossTerminalUtils.init(getContext());
        initHandler();
        return false;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private void initHandler() {
        // The handler is taken from SecurityThread, so queued tasks run on that thread rather than
        // on the binder thread that called in.
        Handler threadHandler = SecurityThread.getHandler();
        this.handler = threadHandler;
        // Both this reset task and sync tasks use what 0. Any later removeMessages(0) therefore
        // also drops this reset if it has not run yet.
        Message message = Message.obtain(threadHandler, new AcrossTerminalResetTask());
        message.what = 0;
        this.handler.sendMessage(message);
    }

    private static void loadAccountCache() {
        try {
            // On an exception the stack trace is printed and accountCache keeps its old value.
            accountCache = AcrossTerminalUtils.loadAccounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleSync() {
        // Only the latest pending sync is kept
        this.handler.removeMessages(0);
        Message message = Message.obtain(this.handler, new AcrossTerminalSyncTask(this));
        message.what = 0;
        this.handler.sendMessage(message);
    }

    private void applyUpdate() {
        try {
            // AcrossTerminalUtils.save is the only work done here. An exception is printed and
            // swallowed, so callers are not told about a failed save.
            AcrossTerminalUtils.save();
            Log.d("AcrossTerminalPermissionContentProvider", "update:");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.content.ContentProvider
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (method.equals("temp_close_capsule")) {
            TerminalPermissionMonitor.notifyStatusBarSync(getContext(), extras);
            return result;
        }
        if (method.equals("notify_terminal_privacy")) {
            PrivacyMonitorManager.getInstance(getContext()).sendStatBundle(extras);
            return result;
        }
        String currentAccountName = AcrossTerminalUtils.currentAccountName;
        // With no account signed in, every remaining method returns an empty Bundle instead of
        // null.
        if (TextUtils.isEmpty(currentAccountName)) {
            return result;
        }
        // The first request after startup or after a reset loads the cache itself. Queued what-0
        // messages are dropped first, and a failed load returns null.
        if (accountCache == null) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeMessages(0);
            }
            try {
                accountCache = AcrossTerminalUtils.loadAccounts();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if ("get_all_terminal".equals(method)) {
            // The whole terminal map for the account goes under extra_data. An unknown account
            // gives an empty Bundle.
            if (accountCache.get(currentAccountName) != null) {
                result.putSerializable("extra_data", accountCache.get(currentAccountName).getTerminals());
            }
            return result;
        } else if (extras == null) {
            return null;
        } else {
            String terminalId = extras.getString("terminalId");
            String permissionName = extras.getString("permissionName");
            String terminalName = extras.getString("terminalName");
            // Bundle.getInt returns 0 for a missing key, so an absent action, terminalType or
            // onetimeFlag reads as 0.
            int action = extras.getInt("action");
            int terminalType = extras.getInt("terminalType");
            int onetimeFlag = extras.getInt("onetimeFlag");
            // A non-empty permission name that PermissionConfig does not know returns null for
            // every method below. An empty name skips the lookup and leaves permission null.
            PermissionEntry permission = !TextUtils.isEmpty(permissionName) ? PermissionConfig.getPermission(permissionName) : null;
            if (!TextUtils.isEmpty(permissionName) && permission == null) {
                return null;
            }
            // Either value may be null here; each case checks before it dereferences them.
            TerminalAccount terminalAccount = accountCache.get(currentAccountName);
            HashMap<String, TerminalInfo> terminals = terminalAccount != null ? terminalAccount.getTerminals() : null;
            boolean hasState = true;
            switch (method) {
                case "update_terminal_permission":
                    // All three of terminalId, permissionName and terminalName must be non-empty;
                    // otherwise nothing changes and the result is an empty Bundle.
                    if (!TextUtils.isEmpty(terminalId) && !TextUtils.isEmpty(permissionName) && !TextUtils.isEmpty(terminalName)) {
                        if (terminalAccount == null) {
                            // A new account has no terminals, so it always goes to the
                            // new-terminal branch below, which is the branch that puts it into the
                            // cache.
                            terminalAccount = new TerminalAccount();
                            terminalAccount.setAccount(currentAccountName);
                        }
                        TerminalInfo terminalInfo = terminalAccount.getTerminals().get(terminalId);
                        PermissionState permissionState = new PermissionState(permissionName, action);
                        permissionState.setOnetimeFlag(onetimeFlag);
                        if (terminalInfo == null) {
                            // The first state for a new terminal is stored without the
                            // one-time-revoke check. That check only applies to terminals that
                            // already exist.
                            TerminalInfo newTerminalInfo = new TerminalInfo();
                            newTerminalInfo.setTerminalId(terminalId);
                            newTerminalInfo.setTerminalName(terminalName);
                            newTerminalInfo.setTerminalType(terminalType);
                            HashMap<String, PermissionState> permissions = new HashMap<>();
                            permissions.put(permissionName, permissionState);
                            newTerminalInfo.putPermissions(permissions);
                            terminalAccount.getTerminals().put(terminalId, newTerminalInfo);
                            accountCache.put(currentAccountName, terminalAccount);
                            Log.d("AcrossTerminalPermissionContentProvider", "METHOD_UPDATE_TERMINAL_PERMISSION: account = " + currentAccountName + ",terminalId = " + terminalId + ",terminalName = " + terminalName + ",permissionName = " + permissionName + ",action = " + action + ",type = " + terminalType);
                        } else {
                            // A one-time revoke must not override a permission that is not currently granted
                            boolean fromOneTimeRevoke = action == 3 && !extras.getBoolean("override_onetime", true);
                            // The update goes ahead unless it is a one-time revoke and a state
                            // already exists with an action other than 2. override_onetime
                            // defaults to true, so the check applies only when a caller sets it to
                            // false. For example, action 3 with override_onetime false and a
                            // stored action of 1 returns without changing anything or scheduling a
                            // sync.
                            if (!fromOneTimeRevoke || terminalInfo.getPermissions().get(permissionName) == null || terminalInfo.getPermissions().get(permissionName).getAction() == 2) {
                                if (fromOneTimeRevoke) {
                                    // Only a one-time revoke that will be applied sends this
                                    // broadcast, and it is sent before the stored state is
                                    // replaced.
                                    TerminalSupport.permissionChangedBroadcast(getContext(), permissionName, terminalId, terminalName, 2, 3);
                                }
                                // The name and type are refreshed from the request even when they
                                // are unchanged.
                                terminalInfo.setTerminalName(terminalName);
                                terminalInfo.setTerminalType(terminalType);
                                terminalInfo.getPermissions().put(permissionName, permissionState);
                                Log.d("AcrossTerminalPermissionContentProvider", "METHOD_UPDATE_TERMINAL_PERMISSION: account = " + currentAccountName + ",terminalId = " + terminalId + ",terminalName = " + terminalName + ",permissionName = " + permissionName + ",action = " + action + ",type = " + terminalType + ",fromOneTimeRevoke = " + fromOneTimeRevoke);
                            } else {
                                return result;
                            }
                        }
                        // The sync is queued only after the cache has been changed in place.
                        scheduleSync();
                        return result;
                    }
                    Log.d("AcrossTerminalPermissionContentProvider", "METHOD_CHECK_PERMISSION return for params empty.");
                    return result;
                case "get_all_permission":
                    // extra_data holds the TerminalInfo for terminalId, or null if the account has
                    // no such terminal.
                    if (!TextUtils.isEmpty(terminalId) && terminalAccount != null && terminalAccount.getTerminals() != null) {
                        result.putSerializable("extra_data", terminalAccount.getTerminals().get(terminalId));
                    }
                    return result;
                case "update_terminal_name":
                    // A sync is queued whenever the arguments pass, even if terminalId is unknown
                    // and nothing was renamed.
                    if (!TextUtils.isEmpty(terminalId) && !TextUtils.isEmpty(terminalName) && terminalAccount != null) {
                        TerminalInfo terminalInfo = terminalAccount.getTerminals().get(terminalId);
                        if (terminalInfo != null) {
                            terminalInfo.setTerminalName(terminalName);
                            Log.d("AcrossTerminalPermissionContentProvider", "METHOD_UPDATE_TERMINAL_NAME: " + terminalName);
                        }
                        scheduleSync();
                        return result;
                    }
                    return result;
                case "delete_terminal_permission":
                    // terminalName is required here although only terminalId and permissionName
                    // are used. Removing a permission name that is not stored changes nothing.
                    if (!TextUtils.isEmpty(terminalId) && !TextUtils.isEmpty(terminalName) && terminalAccount != null) {
                        TerminalInfo terminalInfo = terminalAccount.getTerminals().get(terminalId);
                        if (terminalInfo != null) {
                            terminalInfo.getPermissions().remove(permissionName);
                            Log.d("AcrossTerminalPermissionContentProvider", "METHOD_DELETE_TERMINAL_PERMISSION: " + terminalName + ", " + permissionName);
                        }
                        scheduleSync();
                        return result;
                    }
                    return result;
                case "check_permission":
                    if (!TextUtils.isEmpty(terminalId) && !TextUtils.isEmpty(permissionName)) {
                        // The state is null if any level is missing: the terminal map, the
                        // terminal, or its permission map.
                        PermissionState state = (terminals == null || terminals.get(terminalId) == null || terminals.get(terminalId).getPermissions() == null) ? null : terminals.get(terminalId).getPermissions().get(permissionName);
                        if (permission != null) {
                            if (state == null) {
                                hasState = false;
                            }
                            if (hasState) {
                                action = state.getAction();
                            } else {
                                // With no stored state, the answer falls back to the
                                // PermissionEntry's default action. For example, a terminal that
                                // was never granted anything reports the default.
                                action = permission.getDefaultAction();
                            }
                            result.putInt("action", action);
                            // A resolved action of 2 also sends a stat event naming the permission
                            // and terminal.
                            if (action == 2) {
                                PrivacyMonitorManager.getInstance(getContext()).sendStatEvent(permissionName, terminalId);
                            }
                            Log.d("AcrossTerminalPermissionContentProvider", "METHOD_CHECK_PERMISSION, action:" + (state == null ? Integer.valueOf(permission.getDefaultAction()) : Integer.valueOf(state.getAction()) + ",onetimeFlag:" + state.getOnetimeFlag()));
                            return result;
                        }
                        return result;
                    }
                    Log.d("AcrossTerminalPermissionContentProvider", "METHOD_CHECK_PERMISSION return for params empty.");
                    return result;
                // An unknown method with a valid account and extras gets an empty Bundle.
                default:
                    return result;
            }
        }
    }
}
