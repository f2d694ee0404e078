/*
 * Checks whether a fixed user-guide activity component can be resolved through the application
 * context's package manager, and logs the result before returning it.
 */
package app.autotask;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.miui.common.AppContextHolder;

public final class DriveModeGuide {
    public static final DriveModeGuide instance = new DriveModeGuide();

    private DriveModeGuide() {
    }

    public static final ComponentName getUserGuideComponent() {
        return new ComponentName("com.xiaomi.drivemode", "com.xiaomi.drivemode.UserGuideActivity");
    }

    public static final boolean isSecurityAddSupported() {
        Intent intent = new Intent();
        intent.setComponent(getUserGuideComponent());
        // resolveActivity gives null when no installed activity matches the explicit component, so
        // the flag is true only when that activity exists.
        boolean resolveActivity = AppContextHolder.getContext().getPackageManager().resolveActivity(intent, 0) != null;
        StringBuilder sb = new StringBuilder();
        sb.append("isSecurityAddSupport : ");
        sb.append(resolveActivity);
        Log.e("auto_task_tag", sb.toString());
        return resolveActivity;
    }
}
