/*
 * Logs firewall rule and network state changes and forwards them as '>'-separated strings to
 * DnsProxyCommand.dnsNativeCheck. This happens only when the flag computed at class load allows
 * it.
 */
package security.crypto;

import app.dns.DnsProxyCommand;

import android.content.Context;
import android.util.Log;

import com.miui.common.utils.UserUtils;
import com.miui.common.utils.PackageUtils;
import com.miui.permcenter.compact.AppOpsUtilsCompat;

import miui.os.Build;

public abstract class FirewallRuleLogger {
    private static final boolean enabled;

    static {
        boolean z = false;
        // Evaluated once when the class loads. It is true only on non-international builds and
        // only when the AppOpsUtilsCompat end constant exceeds 10040.
        if (!Build.IS_INTERNATIONAL_BUILD && 10040 < AppOpsUtilsCompat.OP_REAL_MIUI_END) {
            z = true;
        }
        enabled = z;
    }

    public static void logNetworkState(int state) {
        if (enabled) {
            Log.i("misecfirewall", "setCurrentNetworkState: " + state);
            DnsProxyCommand.dnsNativeCheck("misecfirewall>" + state);
        }
    }

    public static void setFirewallRule(Context context, String pkgName, int uid, int rule, int networkType) {
        // Skips app ids of 2000 or less and packages not installed. For example, uid 10123, rule
        // 1, type 0 sends 'misecfirewall>10123>1>0'.
        if (enabled && UserUtils.getAppId(uid) > 2000 && PackageUtils.isPackageInstalled(context, pkgName)) {
            Log.i("misecfirewall", "setMiuiFirewallRule: " + pkgName + " ,uid " + uid + " , rule " + rule + " type " + networkType);
            DnsProxyCommand.dnsNativeCheck("misecfirewall>" + uid + ">" + rule + ">" + networkType);
        }
    }
}
