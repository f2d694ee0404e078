/*
 * Maps four storage widget types to display labels and checks whether the installed file explorer
 * is recent enough. Both results depend on whether the build is international, and the labels
 * differ by build only in capitalisation, for example "Doc" versus "doc".
 */
package app.common.ui;

import android.content.Context;

import com.miui.common.utils.ActivityLauncher;
import com.miui.optimizecenter.widget.storage.StorageWidgetType;

import java.util.HashMap;

import miui.os.Build;

public abstract class StorageTypes
{
    /**
     * Filled once at class load. A StorageWidgetType without an entry gets null from get().
     */
    public static final HashMap storageTypeMap;

    static {
        // Reading StorageLabels here initialises that nested class first, so its build-dependent
        // labels are already set when they are stored.
        storageTypeMap = new HashMap();
        storageTypeMap.put(StorageWidgetType.STORAGE_IMAGE, StorageLabels.pictureLabel);
        storageTypeMap.put(StorageWidgetType.STORAGE_VIDEO, StorageLabels.videoLabel);
        storageTypeMap.put(StorageWidgetType.STORAGE_FILE, StorageLabels.docLabel);
        storageTypeMap.put(StorageWidgetType.STORAGE_VOICE, StorageLabels.musicLabel);
    }

    // Checks the installed file explorer against the minimum version code for this build type
    public static boolean hasCompatibleFileExplorer(Context context) {
        // International builds check a different package against a different threshold, and a
        // version code equal to the threshold counts as compatible.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return ActivityLauncher.getPackageVersionCode(context, "com.mi.android.globalFileexplorer") >= 20200520;
        } else {
            return ActivityLauncher.getPackageVersionCode(context, "com.android.fileexplorer") >= 4000;
        }
    }

    /**
     * Each label is fixed when this class is initialised and is not recomputed afterwards.
     */
    public abstract static class StorageLabels {
        public static final String docLabel = (Build.IS_INTERNATIONAL_BUILD ? "Doc" : "doc");
        public static final String videoLabel =  (Build.IS_INTERNATIONAL_BUILD ? "Video" : "video");
        public static final String pictureLabel =  (Build.IS_INTERNATIONAL_BUILD ? "Picture" : "picture");
        public static final String musicLabel =  (Build.IS_INTERNATIONAL_BUILD ? "Music" : "music");
    }
}
