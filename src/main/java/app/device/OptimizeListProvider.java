/*
 * Gathers data for the optimization screens from the system and from stored settings. It provides
 * background processes grouped per app and user with their summed memory, cached and system data
 * sizes, a storage check, a score check and two dialog builders. Each method fetches
 * Application.getInstance() itself, so no state is held between calls. loadAppList relies on
 * getProcessMemory for sizes, and getSystemDataList supplies the entries that StorageChecker sums.
 */
package app.device;

import melveNo.AiGuardSettings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.UserHandle;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.utils.FileSizeFormatter;
import com.miui.optimizecenter.storage.AppSystemDataManager;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securityscan.scanner.ScoreManager;
import com.miui.securityscan.scanner.ScanConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.applist.model.AppDataConverter;
import app.applist.model.AppDataManager;
import app.applist.model.AppListLoader;
import miuix.appcompat.app.AlertDialog;

public abstract class OptimizeListProvider {

    /**
     * The apps running in the background (not this app), each with its processes, the memory they
     * hold and whether the user locked it against cleaning (LockAppManageActivity's list).
     */
    public static List<apps.AppItem> loadAppList() {
        Application application = Application.getInstance();
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // Keys in this set have the form package:userId, matching the map keys built below. A
        // missing set falls back to an empty default, so no app counts as locked.
        Set<String> locked = application.getSharedPreferences("locked_apps", Context.MODE_PRIVATE)
                .getStringSet("apps", new HashSet<String>());
        Map<String, apps.AppItem> items = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Importance values grow as a process matters less, so this keeps only processes
            // ranked below perceptible, such as cached or service processes. It also drops this
            // app's own processes.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                    || process.pkgList == null || process.pkgList.length == 0
                    || application.getPackageName().equals(process.pkgList[0])) {
                continue;
            }
            int userId = UserHandle.getUserId(process.uid);
            // Grouping by first package plus user merges an app's several processes into one item,
            // and the LinkedHashMap keeps first-seen order. Example: com.x processes with 2048 KB
            // and 1024 KB PSS for user 0 give one item, com.x:0, holding both pids and a
            // memorySize of 3145728 bytes.
            String key = process.pkgList[0] + ":" + userId;
            apps.AppItem item = items.get(key);
            if (item == null) {
                item = new apps.AppItem();
                item.packageName = process.pkgList[0];
                item.userId = userId;
                item.locked = locked.contains(key);
                items.put(key, item);
            }
            item.pids.add(process.pid);
            item.memorySize += getProcessMemory(am, process.pid);
        }
        return new ArrayList<>(items.values());
    }

    /** The process's memory (PSS) in bytes; 0 when the system doesn't tell. */
    private static long getProcessMemory(ActivityManager am, int pid) {
        try {
            // getTotalPss reports kilobytes, hence the multiply by 1024L in long arithmetic. A
            // RuntimeException from the query, such as a SecurityException, also yields 0.
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
            return infos == null || infos.length == 0 || infos[0] == null ? 0L : infos[0].getTotalPss() * 1024L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /**
     * Formats the cache size stored by AiGuardSettings with FileSizeFormatter, the same call
     * formatSize makes for any byte count.
     */
    public static String getFormattedDataSize() {
        Application application = Application.getInstance();
        return FileSizeFormatter.formatBytesDecimal(application, AiGuardSettings.getCacheDataSize(application), 0);
    }

    public static String formatSize(long size) {
        return FileSizeFormatter.formatBytesDecimal(Application.getInstance(), size, 0);
    }

    /**
     * Loads every installed app through AppListLoader, fetches their data entries through
     * AppDataManager and converts them into a raw list. StorageChecker sums the dataSize of these
     * AppItem entries.
     */
    public static List getSystemDataList() {
        Application application = Application.getInstance();
        return new AppDataConverter().convert(
                new AppDataManager(Application.getInstance()).loadDataList(application, AppListLoader.loadAllApps()));
    }

    public static boolean hasCacheData() {
        return AiGuardSettings.getCacheDataSize(Application.getInstance()) > 0L;
    }

    public static boolean isStorageNearlyFull() {
        Application application = Application.getInstance();
        long totalInternalStorage = AppSystemDataManager.getInstance(application).getTotalStorage();
        long availableInternalStorage = AppSystemDataManager.getInstance(application).getAvailableStorage();
        // Uses float division: 12 GB free of 64 GB gives 0.1875, so the result is true. With a
        // total of 0 the ratio is infinite or NaN, and both compare false.
        return 1.0F * availableInternalStorage / totalInternalStorage < 0.2F;//残りストレージ容量が20%未満か判定
    }

    public static boolean isScoreLow() {
        // A finished scan takes its score from AiGuardSettings; before that, ScoreManager
        // supplies it.
        int score = ScanConstants.getInstance(Application.getInstance()).isScanFinished()
                ? AiGuardSettings.getScore(Application.getInstance())
                : ScoreManager.getInstance().getScore();
        // Example: a score of 74 gives true and 75 gives false, whichever source supplied it.
        return score < 75; //スコアが75未満か判定
    }

    /**
     * Builds a non-cancelable dialog with the two buttons, then fills the dialog_layout_customer
     * layout with the picture resource and the two texts, and shows it. Any exception while
     * building, inflating or showing is printed and null is returned, so callers must check for
     * null.
     */
    public static AlertDialog createCustomDialog(Activity activity, int pic, Spanned title, Spanned message,
                                                 String positiveButton, String negativeButton,
                                                 DialogInterface.OnClickListener onPositiveClickListener,
                                                 DialogInterface.OnClickListener onNegativeClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
            builder.setPositiveButton(positiveButton, onPositiveClickListener);
            builder.setNegativeButton(negativeButton, onNegativeClickListener);
            AlertDialog dialog = builder.create();

            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_layout_customer, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.picture);
            TextView topTextView = (TextView) layout.findViewById(R.id.txt_top);
            TextView bottomTextView = (TextView) layout.findViewById(R.id.txt_bottom);
            imageView.setImageResource(pic);
            topTextView.setText(title);
            bottomTextView.setText(message);
            // The custom view is set after create() but before show(), so it is in place when the
            // dialog first appears.
            dialog.setView(layout);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same failure rule as createCustomDialog and returns null on any exception.
     * builder.show() creates and shows the dialog in one step. The back key can't dismiss it; only
     * the buttons can.
     */
    public static AlertDialog createSimpleDialog(Activity activity, String title, String message,
                                                 String positiveButton, String negativeButton,
                                                 DialogInterface.OnClickListener onPositiveClickListener,
                                                 DialogInterface.OnClickListener onNegativeClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false).setTitle(title)
                    .setMessage(message);
            builder.setPositiveButton(positiveButton, onPositiveClickListener);
            builder.setNegativeButton(negativeButton, onNegativeClickListener);
            return builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
