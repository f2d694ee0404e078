package storagetypes;

import app.common.ui.StorageType;

import com.miui.optimizecenter.widget.storage.StorageWidgetType;

import java.util.Set;

/**
 * Told by the storage data manager, on the main thread, as the storage scan goes on.
 */
public interface StorageCallback {
    /** One category's size is known. */
    void onStorageTypeUpdated(StorageType type);

    /** The scan ended: these figures are now up to date. */
    void onActiveTypesChanged(Set<StorageWidgetType> types);

    /** The figures were brought up to date after the screen came back. */
    void onResumeFinished();
}
