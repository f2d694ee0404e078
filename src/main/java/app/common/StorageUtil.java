/*
 * Gathers storage-related device facts: the external RAM setting, the extended-memory size, a
 * fragmentation level fetched by reflection from the storage service, and the total size of a
 * fixed set of debug and dump directories plus other system data. Failures are absorbed and mapped
 * to fixed results. The setting and the fragmentation level return -1, sizes return 0, the service
 * returns null and the checks return false. getExtMemSizeBytes picks its source through
 * isExtMemSupported, and isCldFragSupported relies on getCldFragLevel returning -1.
 */
package app.common;

import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import app.fbo.FboManagerUtils;

import com.miui.optimizecenter.storage.AppSystemDataManager;
import com.miui.securitycenter.Application;

import reflect.ReflectionUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import miuix.core.util.SystemProperties;

public abstract class StorageUtil {

    /**
     * These are the directories summed by getTotalSystemDataSize; the external-storage entry is
     * resolved once, when the class initializes.
     */
    private static final String[] ramdumpPaths = {
        "/data/system/nativedebug",
        "/data/system/nativedebug/core",
        "/data/vendor/sensors_log",
        "/data/ramdump",
        "/data/system/app_screenshot",
        Environment.getExternalStorageDirectory().getPath() + "/ramdump",
    };

    /**
     * Holds boxed Floats, so the parsed version must equal 3.0 or 4.0 exactly.
     */
    private static final List supportedExtMemVersions = Arrays.asList(3f, 4f);

    public static int getExternalRamSetting(Context context) {
        int value = -1;
        try {
            // Stays -1 when the setting is absent or the lookup throws.
            value = Settings.Global.getInt(context.getContentResolver(), "isExternalRamOn", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long getExtMemSizeBytes(int deviceVersion) {
        // Only deviceVersion 1 has a size; any other value gives 0.
        if (deviceVersion != 1) {
            return 0;
        }
        try {
            if (!isExtMemSupported()) {
                // parseInt throws on an empty or non-numeric property, and the catch maps that to
                // 0.
                long size = Integer.parseInt(SystemProperties.get("persist.miui.extm.bdsize"));
                // Values above 1000 are scaled by 10^9/1024 and smaller ones by 10^6: 2048 gives
                // 2,000,000,000 and 8 gives 8,000,000.
                if (size > 1000L) {
                    return size * 1000000000L / 1024L;
                }
                return size * 1000000L;
            }
            // getFloat without a default throws when BdSize is missing, which the catch also turns
            // into 0.
            return (long) (Settings.Global.getFloat(Application.getInstance().getApplicationContext().getContentResolver(), "BdSize") * 1000000000.0f);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getCldFragLevel() {
        Object sm = getStorageManager();
        if (sm == null) {
            return -1;
        }
        try {
            return (Integer) ReflectionUtils.invokeMethod(sm, "getCldFragLevel", null);
        } catch (Exception e) {
            Log.i("StorageUtil", "error:" + e.getMessage());
            return -1;
        }
    }

    private static long getDirSize(File file) {
        long size = 0;
        // An entry missing any of the three permissions counts as 0. When recursing, only
        // subdirectories are checked again; plain files inside are counted by length alone.
        if (file == null || !file.canRead() || !file.canWrite() || !file.canExecute()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        if (!file.isDirectory()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null when the directory cannot be listed.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getDirSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    public static Object getStorageManager() {
        try {
            // Fetches the binder registered as mount and wraps it with the storage manager stub's
            // asInterface; any reflective failure returns null.
            IBinder storageBinder = (IBinder) ReflectionUtils.invokeStatic(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, "mount");
            Object sm = ReflectionUtils.invokeStatic(Class.forName("android.os.storage.IStorageManager$Stub"), "asInterface", new Class[]{IBinder.class}, storageBinder);
            return sm;
        } catch (Exception e) {
            Log.i("StorageUtil", "error:" + e.getMessage());
            return null;
        }
    }

    public static long getTotalSystemDataSize() {
        long result = 0;
        for (String path : ramdumpPaths) {
            File dir = new File(path);
            result += getDirSize(dir);
        }
        return result + AppSystemDataManager.getInstance(Application.getInstance()).getOtherSystemDataSize();
    }

    public static boolean isCldFragSupported() {
        return getCldFragLevel() != -1;
    }

    public static boolean isChinaRegion(Context context) {
        if (context == null) {
            return false;
        }
        if (!FboManagerUtils.isFboEnabled()) {
            return false;
        }
        try {
            // Decided by the country of the resources locale, and only reached when FBO is
            // enabled.
            return "CN".equals(context.getResources().getConfiguration().locale.getCountry());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static boolean isExtMemSupported() {
        try {
            // An absent property parses as 2.0, which is not in the supported list.
            float extVersion = Float.parseFloat(SystemProperties.get("persist.miui.extm.version", "2.0"));
            return supportedExtMemVersions.contains(extVersion);
        } catch (Exception e) {
            Log.e("StorageUtil", "get support ext memory version error!", e);
            return false;
        }
    }
}
