/*
 * Lists the storage volumes that are both removable and currently mounted, through a lazily
 * created singleton that keeps the application context.
 */
package preference;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.ArrayList;
import java.util.List;

/** The removable storage volumes (memory cards, USB drives) that are mounted now. */
public class PreferenceRepository {
    private static PreferenceRepository instance;
    private final Context context;

    private PreferenceRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance.
     */
    public static synchronized PreferenceRepository getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceRepository(context);
        }
        return instance;
    }

    public List<StorageVolume> getPreferenceItems() {
        List<StorageVolume> volumes = new ArrayList<>();
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            // Only MEDIA_MOUNTED counts, so a card mounted read-only is left out. Each call builds
            // a fresh list, which is empty when no such volume is present.
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                volumes.add(volume);
            }
        }
        return volumes;
    }
}
