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
    private static HashMap<String, TerminalAccount> accountCache;
    private final String TAG = "AcrossTerminalPermissionContentProvider";
    private final int mode = 0;
    private Handler handler;

    public static void forwardUpdate(AcrossTerminalPermissionContentProvider acrossTerminalPermissionContentProvider) {
        acrossTerminalPermissionContentProvider.applyUpdate();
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
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    private void initHandler() {
        Handler threadHandler = SecurityThread.getHandler();
        this.handler = threadHandler;
        Message obtain = Message.obtain(threadHandler, new AcrossTerminalResetTask());
        obtain.what = 0;
        this.handler.sendMessage(obtain);
    }

    private static void loadAccountCache() {
        try {
            accountCache = AcrossTerminalUtils.loadAccounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleSync() {
        // Only the latest pending sync is kept
        this.handler.removeMessages(0);
        Message obtain = Message.obtain(this.handler, new AcrossTerminalSyncTask(this));
        obtain.what = 0;
        this.handler.sendMessage(obtain);
    }

    private void applyUpdate() {
        try {
            AcrossTerminalUtils.save();
            Log.d("AcrossTerminalPermissionContentProvider", "update:");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.content.ContentProvider
    public Bundle call(String str, String str2, Bundle bundle) {
        Bundle bundle2 = new Bundle();
        if (str.equals("temp_close_capsule")) {
            TerminalPermissionMonitor.notifyStatusBarSync(getContext(), bundle);
            return bundle2;
        }
        if (str.equals("notify_terminal_privacy")) {
            PrivacyMonitorManager.getInstance(getContext()).sendStatBundle(bundle);
            return bundle2;
        }
        String currentAccountName = AcrossTerminalUtils.currentAccountName;
        if (TextUtils.isEmpty(currentAccountName)) {
            return bundle2;
        }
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
        if ("get_all_terminal".equals(str)) {
            if (accountCache.get(currentAccountName) != null) {
                bundle2.putSerializable("extra_data", accountCache.get(currentAccountName).getTerminals());
            }
            return bundle2;
        } else if (bundle == null) {
            return null;
        } else {
            String string = bundle.getString("terminalId");
            String string2 = bundle.getString("permissionName");
            String string3 = bundle.getString("terminalName");
            int i = bundle.getInt("action");
            int i2 = bundle.getInt("terminalType");
            int i3 = bundle.getInt("onetimeFlag");
            PermissionEntry permission = !TextUtils.isEmpty(string2) ? PermissionConfig.getPermission(string2) : null;
            if (!TextUtils.isEmpty(string2) && permission == null) {
                return null;
            }
            TerminalAccount terminalAccount = accountCache.get(currentAccountName);
            HashMap<String, TerminalInfo> terminals = terminalAccount != null ? terminalAccount.getTerminals() : null;
            boolean z = true;
            switch (str) {
                case "update_terminal_permission":
                    if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string2) && !TextUtils.isEmpty(string3)) {
                        if (terminalAccount == null) {
                            terminalAccount = new TerminalAccount();
                            terminalAccount.setAccount(currentAccountName);
                        }
                        TerminalInfo terminalInfo = terminalAccount.getTerminals().get(string);
                        PermissionState permissionState = new PermissionState(string2, i);
                        permissionState.setOnetimeFlag(i3);
                        if (terminalInfo == null) {
                            TerminalInfo terminalInfo2 = new TerminalInfo();
                            terminalInfo2.setTerminalId(string);
                            terminalInfo2.setTerminalName(string3);
                            terminalInfo2.setTerminalType(i2);
                            HashMap<String, PermissionState> hashMap = new HashMap<>();
                            hashMap.put(string2, permissionState);
                            terminalInfo2.putPermissions(hashMap);
                            terminalAccount.getTerminals().put(string, terminalInfo2);
                            accountCache.put(currentAccountName, terminalAccount);
                            Log.d("AcrossTerminalPermissionContentProvider", "METHOD_UPDATE_TERMINAL_PERMISSION: account = " + currentAccountName + ",terminalId = " + string + ",terminalName = " + string3 + ",permissionName = " + string2 + ",action = " + i + ",type = " + i2);
                        } else {
                            // A one-time revoke must not override a permission that is not currently granted
                            boolean z2 = i == 3 && !bundle.getBoolean("override_onetime", true);
                            if (!z2 || terminalInfo.getPermissions().get(string2) == null || terminalInfo.getPermissions().get(string2).getAction() == 2) {
                                if (z2) {
                                    TerminalSupport.permissionChangedBroadcast(getContext(), string2, string, string3, 2, 3);
                                }
                                terminalInfo.setTerminalName(string3);
                                terminalInfo.setTerminalType(i2);
                                terminalInfo.getPermissions().put(string2, permissionState);
                                Log.d("AcrossTerminalPermissionContentProvider", "METHOD_UPDATE_TERMINAL_PERMISSION: account = " + currentAccountName + ",terminalId = " + string + ",terminalName = " + string3 + ",permissionName = " + string2 + ",action = " + i + ",type = " + i2 + ",fromOneTimeRevoke = " + z2);
                            } else {
                                return bundle2;
                            }
                        }
                        scheduleSync();
                        return bundle2;
                    }
                    Log.d("AcrossTerminalPermissionContentProvider", "METHOD_CHECK_PERMISSION return for params empty.");
                    return bundle2;
                case "get_all_permission":
                    if (!TextUtils.isEmpty(string) && terminalAccount != null && terminalAccount.getTerminals() != null) {
                        bundle2.putSerializable("extra_data", terminalAccount.getTerminals().get(string));
                    }
                    return bundle2;
                case "update_terminal_name":
                    if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string3) && terminalAccount != null) {
                        TerminalInfo terminalInfo3 = terminalAccount.getTerminals().get(string);
                        if (terminalInfo3 != null) {
                            terminalInfo3.setTerminalName(string3);
                            Log.d("AcrossTerminalPermissionContentProvider", "METHOD_UPDATE_TERMINAL_NAME: " + string3);
                        }
                        scheduleSync();
                        return bundle2;
                    }
                    return bundle2;
                case "delete_terminal_permission":
                    if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string3) && terminalAccount != null) {
                        TerminalInfo terminalInfo4 = terminalAccount.getTerminals().get(string);
                        if (terminalInfo4 != null) {
                            terminalInfo4.getPermissions().remove(string2);
                            Log.d("AcrossTerminalPermissionContentProvider", "METHOD_DELETE_TERMINAL_PERMISSION: " + string3 + ", " + string2);
                        }
                        scheduleSync();
                        return bundle2;
                    }
                    return bundle2;
                case "check_permission":
                    if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string2)) {
                        PermissionState state = (terminals == null || terminals.get(string) == null || terminals.get(string).getPermissions() == null) ? null : terminals.get(string).getPermissions().get(string2);
                        if (permission != null) {
                            if (state == null) {
                                z = false;
                            }
                            if (z) {
                                i = state.getAction();
                            } else {
                                i = permission.getDefaultAction();
                            }
                            bundle2.putInt("action", i);
                            if (i == 2) {
                                PrivacyMonitorManager.getInstance(getContext()).sendStatEvent(string2, string);
                            }
                            Log.d("AcrossTerminalPermissionContentProvider", "METHOD_CHECK_PERMISSION, action:" + (state == null ? Integer.valueOf(permission.getDefaultAction()) : Integer.valueOf(state.getAction()) + ",onetimeFlag:" + state.getOnetimeFlag()));
                            return bundle2;
                        }
                        return bundle2;
                    }
                    Log.d("AcrossTerminalPermissionContentProvider", "METHOD_CHECK_PERMISSION return for params empty.");
                    return bundle2;
                default:
                    return bundle2;
            }
        }
    }
}
