/*
 * Exposes fixed string resource ids for a title and summary through static getters and a
 * singleton.
 */
package app.device;

import com.miui.securitycenter.R;

public final class ResourceIds {
    public static final ResourceIds INSTANCE = new ResourceIds();

    private ResourceIds() {}

    public static final int getTitleRes() {
        return R.string.permission;
    }

    public static final int getSummaryRes() {
        return R.string.data_dashboard_summary;
    }

}
