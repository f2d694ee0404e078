/*
 * Starts the memory card settings page with the volume path as the path extra. A null activity
 * does nothing, and a missing page is logged instead of crashing.
 */
package volume;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/** Opens the system's page of a storage volume, where it can be formatted or ejected. */
public class VolumeNavigator {
    public static void openVolumeDetail(Activity activity, String path) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS).putExtra("path", path);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("VolumeNavigator", "no page for volume " + path, e);
        }
    }
}
