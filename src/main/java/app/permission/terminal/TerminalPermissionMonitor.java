/*
 * Tracks when supported packages use permissions on a remote device, and revokes that use after
 * the device goes inactive. Requests enter through onRemoteDeviceRequest or interceptRemoteDevice.
 * An active request cancels any pending revoke for the same op and device; an inactive one queues
 * a delayed message on a Handler bound to the given thread, and that message later runs
 * revokeTerminalPermission. Active requests also link a death recipient to the caller's binder and
 * keep it in the tokens list, so a caller that dies is replayed as an inactive request. With the
 * new-gesture flag set, state also goes to the privacy monitor and the permission provider.
 */
package app.permission.terminal;

import safety.monitor.PrivacyMonitorManager;
import safety.monitor.TempControlKeys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.settings.AppSettingsPrefs;
import app.power.BackgroundExecutor;
import com.miui.common.utils.UserUtils;
import com.miui.permission.PermissionContract;
import permission.config.PermissionConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TerminalPermissionMonitor
{
    private final Context context;
    private final Handler handler;
    /**
     * When false, interceptRemoteDevice returns right after scheduling and skips the privacy
     * monitor and provider steps.
     */
    private final boolean isNewGesture;
    /**
     * Linked death recipients. Lookups use TokenDeathRecipient.equals, so an entry is found by its
     * request fields, not by its binder.
     */
    private final List tokens;
    
    public TerminalPermissionMonitor(final Context context, final HandlerThread handlerThread, final boolean isNewGesture) {
        this.context = context;
        // Every message on this handler, whatever its what value, is treated as a revoke and runs
        // on the handler thread's looper.
        this.handler = new Handler(handlerThread.getLooper()) {
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                revokeTerminalPermission(message);
            }
        };
        this.isNewGesture = isNewGesture;
        this.tokens = new ArrayList();
    }

    /**
     * Static entry point that lets PermissionCallRunnable reach the private provider call.
     */
    public static void dispatchToProvider(final TerminalPermissionMonitor monitor, final Bundle bundle) {
        monitor.sendToPermissionProvider(bundle);
    }
    
    /**
     * arg1 carries a code that PermissionConfig maps to a permission name, and obj carries the
     * device id. An unknown code, or a device the provider no longer lists, ends without any
     * change. A known device gets action 3 with one-time flag 6 and override false;
     * callUpdateTerminalPermission also publishes this change.
     */
    private void revokeTerminalPermission(final Message message) {
        final String permissionName = PermissionConfig.getPermissionName((int)message.arg1);
        if (permissionName == null) {
            return;
        }
        final String s = (String)message.obj;
        final Pair terminalInfo = TerminalSupport.getTerminalInfo(this.context, s);
        if (terminalInfo != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Revoke ");
            sb.append((String)terminalInfo.second);
            sb.append(" permission:");
            sb.append(permissionName);
            Log.i("MIUISafety-Terminal", sb.toString());
            TerminalSupport.callUpdateTerminalPermission(this.context, s, (String)terminalInfo.second, (int)terminalInfo.first, permissionName, 3, 6, false);
        }
    }
    
    private void sendToPermissionProvider(final Bundle bundle) {
        // Calls the provider method named "15" with the bundle built in interceptRemoteDevice; the
        // returned Bundle is ignored.
        this.context.getContentResolver().call(PermissionContract.CONTENT_URI, String.valueOf(15), (String)null, bundle);
    }
    
    // The message id combines device and op so each pair has its own pending revoke.
    private void scheduleRevoke(final boolean b, final int n, final String s, final int n2) {
        final int n3 = n + s.hashCode();
        // Removing first means an active call cancels a pending revoke, and an inactive call
        // restarts the delay rather than queuing a second message.
        this.handler.removeMessages(n3);
        if (!b) {
            final Message obtainMessage = this.handler.obtainMessage(n3);
            obtainMessage.obj = s;
            obtainMessage.arg1 = n;
            // The gap is in seconds, so the default of 10 gives 10000 ms, and a gap of 0 revokes
            // on the next loop pass.
            this.handler.sendMessageDelayed(obtainMessage, n2 * 1000L);
        }
    }

    /**
     * A missing user defaults to the caller's own user id, and a missing action defaults to true.
     * The state is stored under a key built from package and user, and only then does the sync
     * broadcast go to holders of the named permission.
     */
    public static void notifyStatusBarSync(final Context context, final Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        final String string = bundle.getString("android.intent.extra.PACKAGE_NAME");
        final int int1 = bundle.getInt("android.intent.extra.USER", UserUtils.myUserId());
        final boolean boolean1 = bundle.getBoolean("action", true);
        AppSettingsPrefs.setTempControlState(TempControlKeys.buildTempControlKey(string, int1), boolean1);
        context.sendBroadcast(new Intent("com.miui.action.sync_status_bar"), "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER");
    }
    
    /**
     * Only extends a revoke that is already pending. It rebuilds the id from the permission code
     * and the device string s2, which matches scheduleRevoke's id only when s2 equals the device
     * string passed there. A pending message is then replaced by one due 10 seconds from now. A
     * code of 0, or no pending message, changes nothing.
     */
    public void delayOneTimeSession(final String s, final String s2) {
        final int permissionCode = PermissionConfig.getPermissionCode(s);
        if (permissionCode == 0) {
            return;
        }
        final int n = permissionCode + s2.hashCode();
        if (this.handler.hasMessages(n)) {
            final StringBuilder sb = new StringBuilder();
            sb.append("delayOneTimeSession for app request, permissionName:");
            sb.append(s);
            Log.i("MIUISafety-Terminal", sb.toString());
            this.handler.removeMessages(n);
            final Message obtainMessage = this.handler.obtainMessage(n);
            obtainMessage.obj = s2;
            obtainMessage.arg1 = permissionCode;
            this.handler.sendMessageDelayed(obtainMessage, 10000L);
        }
    }
    
    /**
     * Returns true only when the request counts as remote-device use: the package is supported,
     * the tag starts with the device prefix and splits into exactly three colon parts, and the op
     * is a supported type. For example, the prefix followed by abc yields device abc, while the
     * bare prefix splits into two parts, so this returns false.
     */
    public boolean interceptRemoteDevice(final String s, final int n, final boolean b, final int n2, final String s2, final int n3) {
        if (TerminalSupport.isRemoteDeviceTag(s, s2) && TerminalSupport.isTerminalOp(n2)) {
            final String deviceTag = TerminalSupport.parseDeviceTag(s2);
            if (TextUtils.isEmpty((CharSequence)deviceTag)) {
                return false;
            }
            final StringBuilder sb = new StringBuilder();
            sb.append("interceptRemoteDevice:");
            sb.append(s);
            sb.append(",op:");
            sb.append(n2);
            sb.append(",active:");
            sb.append(b);
            sb.append(",tag:");
            sb.append(s2);
            sb.append(",delay:");
            sb.append(n3);
            Log.i("MIUISafety-Terminal", sb.toString());
            // Scheduling happens in both gesture modes, before the isNewGesture check.
            this.scheduleRevoke(b, n2, deviceTag, n3);
            if (!this.isNewGesture) {
                return true;
            }
            // Only ops 26 and 10042 reach the privacy monitor, and they do so for both the active
            // and the inactive state.
            if (TerminalSupport.isSpecialOp(n2)) {
                PrivacyMonitorManager.getInstance(this.context).postOpState(UserUtils.getUserId(n), deviceTag, n2, b, true, false);
            }
            // Only activation builds a provider request. It runs on the background executor, so
            // this caller does not wait for the content-provider call.
            if (b) {
                final Bundle bundle = new Bundle();
                bundle.putString("pkgName", s);
                bundle.putString("calleePkg", s2);
                bundle.putInt("op", n2);
                bundle.putLong("permissionId", (long)PermissionConfig.getPermissionId(n2));
                bundle.putBoolean("mode", true);
                bundle.putInt("callerUid", n);
                bundle.putInt("user", UserUtils.getCurrentUserId());
                BackgroundExecutor.execute((Runnable)new PermissionCallRunnable(this, bundle));
            }
            return true;
        }
        return false;
    }
    
    /**
     * Reads package, uid, active flag, permission name and attribution tag, then converts the name
     * to a permission code that serves as the op from here on. A missing gap defaults to 10 and a
     * negative one is replaced by 10, so -5 becomes 10 while 0 is kept.
     */
    public void onRemoteDeviceRequest(final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        final String string = bundle.getString("android.intent.extra.PACKAGE_NAME");
        final int int1 = bundle.getInt("android.intent.extra.UID");
        final boolean boolean1 = bundle.getBoolean("action", true);
        final String string2 = bundle.getString("permissionName");
        final String string3 = bundle.getString("android.intent.extra.ATTRIBUTION_TAGS");
        final int permissionCode = PermissionConfig.getPermissionCode(string2);
        int n;
        if ((n = bundle.getInt("terminal.revoke_perm_gap", 10)) < 0) {
            n = 10;
        }
        if (this.interceptRemoteDevice(string, int1, boolean1, permissionCode, string3, n)) {
            // Built before the branch. On activation it becomes the linked recipient; on
            // deactivation it only serves as a key that equals matches against the list.
            final TokenDeathRecipient tokenDeathRecipient = new TokenDeathRecipient(string, int1, permissionCode, string3);
            if (boolean1) {
                tokenDeathRecipient.linkToken(bundle.getBinder("android.intent.extra.remote_intent_token"));
            }
            else {
                // Only an equal recipient that is already linked gets unlinked; a deactivation
                // with no match leaves the list as it is.
                final int index = this.tokens.indexOf(tokenDeathRecipient);
                if (index >= 0) {
                    ((TokenDeathRecipient)this.tokens.get(index)).unlinkToken();
                }
            }
        }
    }
    
    /**
     * Remembers one activation so that the caller's binder dying can replay it as a deactivation.
     * Its identity is the four request fields, never the binder.
     */
    private class TokenDeathRecipient implements IBinder.DeathRecipient
    {
        private final String attributionTag;
        private final int op;
        private final String pkgName;
        private final int uid;
        private IBinder token;
        
        public TokenDeathRecipient(final String pkgName, final int uid, final int op, final String attributionTag) {
            this.pkgName = pkgName;
            this.uid = uid;
            this.op = op;
            this.attributionTag = attributionTag;
        }
        
        public void linkToken(final IBinder token) {
            // A repeated activation with the same fields keeps the first binder and does not link
            // again.
            if (TerminalPermissionMonitor.this.tokens.contains(this)) {
                return;
            }
            this.token = token;
            try {
                token.linkToDeath((IBinder.DeathRecipient)this, 0);
            }
            catch (final RemoteException ignored) {}
            TerminalPermissionMonitor.this.tokens.add(this);
        }
        
        public void unlinkToken() {
            // Removed from the list before unlinking, so a later equal activation can link afresh.
            TerminalPermissionMonitor.this.tokens.remove(this);
            if (this.token != null) {
                this.token.unlinkToDeath((IBinder.DeathRecipient)this, 0);
            }
        }
        
        @Override
        public void binderDied() {
            Log.i("MIUISafety-Terminal", "remote binderDied, stop terminal tip now.");
            // Replays the request as inactive with a 10 second gap. This schedules the revoke and,
            // in new-gesture mode, updates the privacy monitor; unlinkToken then drops this entry.
            TerminalPermissionMonitor.this.interceptRemoteDevice(this.pkgName, this.uid, false, this.op, this.attributionTag, 10);
            this.unlinkToken();
        }
        
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o != null) {
                if (this.getClass() == o.getClass()) {
                    final TokenDeathRecipient tokenDeathRecipient = (TokenDeathRecipient)o;
                    return this.uid == tokenDeathRecipient.uid && this.op == tokenDeathRecipient.op && Objects.equals((Object)this.pkgName, (Object)tokenDeathRecipient.pkgName) && Objects.equals((Object)this.attributionTag, (Object)tokenDeathRecipient.attributionTag);
                }
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, which keeps list lookups
            // consistent.
            return Objects.hash(this.pkgName, this.uid, this.op, this.attributionTag);
        }
    }
}
