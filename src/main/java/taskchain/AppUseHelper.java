/*
 * Static helpers that validate an app-use condition and stamp its start time, and that decide
 * whether a binder caller or a channel may be served.
 */
package taskchain;

import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;

import com.miui.autotask.taskitem.AppUseConditionItem;
import com.miui.autotask.taskitem.TaskItem;

import kotlin.jvm.functions.Function1;

public class AppUseHelper {
    /** An app-use condition needs an app and at least the minimum use time. */
    public static boolean isValid(TaskItem item) {
        // A null item also fails here, since instanceof is false for null.
        if (!(item instanceof AppUseConditionItem)) {
            return false;
        }
        AppUseConditionItem appUse = (AppUseConditionItem) item;
        return !TextUtils.isEmpty(appUse.getPkgName()) && appUse.getUseDuration() >= AppUseConditionItem.MIN_APP_USE_DURATION;
    }

    /** A condition never counted before starts counting now. */
    public static void prepare(TaskItem item) {
        // The cast is unchecked, so only items that passed isValid may come here. A start time
        // already set is kept, so repeat calls don't restart the count.
        AppUseConditionItem appUse = (AppUseConditionItem) item;
        if (appUse.getStartRecord() == 0) {
            appUse.setStartRecord(System.currentTimeMillis());
        }
    }

    /** This app may always call; another caller passes when one of its packages is accepted. */
    public static boolean checkPermission(Context context, Function1<String, Boolean> accept) {
        // Outside an incoming binder call this is the app's own uid, which passes at once.
        int uid = Binder.getCallingUid();
        if (uid == Process.myUid()) {
            return true;
        }
        // Packages that share a uid all come back here, and one accepted package is enough. An
        // unknown uid gives null, which fails.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages != null) {
            for (String pkg : packages) {
                if (accept.invoke(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A channel is served only to its own app: "miHome" to the smart-home app. */
    public static boolean isChannelAllowed(String pkgName, String channel) {
        // Null arguments give false, since equals is called on the literals.
        return "miHome".equals(channel) && "com.xiaomi.smarthome".equals(pkgName);
    }
}
