/*
 * Derives two digest strings for report identity. The app signature hashes the client id joined by
 * a dash to a fixed salt, and the device hash hashes the device id alone. Each is digested with
 * MD5 and then passed through SizeFormatter.format.
 */
package monthreport;

import android.content.Context;

import crypto.Digests;
import app.common.SizeFormatter;

import com.miui.common.utils.ConfigUtils;

public abstract class ReportIdentity {
    private static final String APP_SALT = "YOUR_APP_SALT";

    public static String getAppSignature(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(ConfigUtils.getClientId(context));
        sb.append("-");
        sb.append(APP_SALT);
        return SizeFormatter.format(Digests.digest(sb.toString(), "MD5"));
    }

    public static String getDeviceHash(Context context) {
        return SizeFormatter.format(Digests.digest(ConfigUtils.getDeviceId(context), "MD5"));
    }
}
