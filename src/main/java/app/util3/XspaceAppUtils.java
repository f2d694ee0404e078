/*
 * Builds the list of apps required in the second space: the system's REQUIRED_APPS list read by
 * reflection, then two fixed packages appended in order.
 */
package app.util3;

import reflect.ReflectionUtils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class XspaceAppUtils {

    @SuppressWarnings("unchecked")
    public static List getRequiredApps() {
        List result = new ArrayList();
        try {
            Class cls = Class.forName("miui.securityspace.XSpaceConstant");
            Collection result2 = (Collection) ReflectionUtils.getStaticFieldValue(cls, "REQUIRED_APPS", List.class);
            // A failed lookup, or a null list making addAll throw, is caught, leaving only the two
            // fixed packages; duplicates are kept.
            result.addAll(result2);
        } catch (Exception e) {
            Log.e("XspaceAppUtils", "reflect error while get required_apps", e);
        }
        result.add("com.xiaomi.xmsf");
        result.add("com.xiaomi.gamecenter.sdk.service");
        return result;
    }
}
