/*
 * Reads the switch from the cloud settings data on every call, under module StorageSpaceSettings
 * and key cleanup_enabled, without caching it.
 */
package preference;

import com.miui.securitycenter.Application;
import com.miui.support.provider.MiuiSettingsCompat;

/**
 * The cloud switch of the storage screen's plain cleanup mode (no summary, the button always
 * cleans). Off unless the cloud configuration turns it on.
 */
public enum CleanupFeatureFlags {
    INSTANCE;

    public boolean isEnabled() {
        return MiuiSettingsCompat.SettingsCloudData.getBoolean(Application.getInstance().getContentResolver(),
                "StorageSpaceSettings", "cleanup_enabled", false);
    }
}
