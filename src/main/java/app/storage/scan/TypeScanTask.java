/*
 * Scans one storage category on the calling thread and publishes its total and work sizes. The
 * constructor copies the given paths. scan picks the StorageScanner method for the task's
 * StorageType, marks the matching StorageRules type as enabled and logs the size and thread time.
 * It then hands both sizes to publishSize.
 */
package app.storage.scan;

import app.common.ui.StorageScanner;
import app.common.ui.StorageType;
import app.storage.scan2.StorageRules;

import android.os.SystemClock;
import android.util.Log;

import com.miui.optimizecenter.storage.model.StorageSizeBean;
import com.miui.securitycenter.Application;

import java.util.HashSet;
import java.util.Set;

public class TypeScanTask extends AbsScanTask {
    private final HashSet paths;

    public TypeScanTask(TypeScanListener typeScanListener, StorageType storageScanType, Set set) {
        super(typeScanListener, storageScanType);
        // Copied into a new set, so later changes to the caller's set do not affect the scan; a
        // null set becomes an empty one.
        this.paths = new HashSet();
        if (set != null) {
            this.paths.addAll(set);
        }
    }

    @Override
    protected void scan() {
        // Needed because the switch below would throw NullPointerException on a null enum; in that
        // case nothing is published and the listener is never called.
        if (this.scanType == null) {
            Log.i("AbsScanTask", "StorageScanType is null !!!");
            return;
        }
        StorageSizeBean storageSizeBean;
        // This is thread CPU time, not wall-clock time, so the logged scanTime leaves out time the
        // thread spent blocked or waiting.
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        StorageScanner scanner = StorageScanner.getInstance(Application.getInstance());
        switch (this.scanType) {
            case APK:
                storageSizeBean = scanner.scanApk(this.paths);
                // Each case marks its own typeNames entry, and the indices do not follow case
                // order; move an index together with its case.
                StorageRules.enableType(StorageRules.typeNames[3]);
                break;
            case DOC:
                storageSizeBean = scanner.scanDoc(this.paths);
                StorageRules.enableType(StorageRules.typeNames[4]);
                break;
            case AUDIO:
                storageSizeBean = scanner.scanAudio(this.paths);
                StorageRules.enableType(StorageRules.typeNames[1]);
                break;
            case VIDEO:
                storageSizeBean = scanner.scanVideo(this.paths);
                StorageRules.enableType(StorageRules.typeNames[2]);
                break;
            case PICTURE:
                storageSizeBean = scanner.scanPicture(this.paths);
                StorageRules.enableType(StorageRules.typeNames[0]);
                break;
            default:
                // Any other StorageType publishes zero for both sizes and enables no rule type.
                storageSizeBean = new StorageSizeBean(0, 0);
                break;
        }
        // No separator comes before size=, so a log line reads like type=APKsize=1024, then a tab
        // and scanTime=.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("type=");
        stringBuilder.append(this.scanType);
        stringBuilder.append("size=");
        stringBuilder.append(storageSizeBean.getTotal());
        stringBuilder.append("\tscanTime=");
        stringBuilder.append(SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis);
        Log.i("AbsScanTask", stringBuilder.toString());
        publishSize(storageSizeBean.getTotal(), storageSizeBean.getWorkSize());
    }
}
