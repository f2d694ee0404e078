/*
 * Handles the miui.intent.action.FBO_PROCESSED_DONE broadcast and keeps a per-day running total of
 * result numbers in AppSettingsPrefs. onReceive reads the result number, the package list and the
 * mode; mode 1 marks the task as finished. Today's stored total from getTodayFboNumber is adjusted
 * by computeResultNumber against the last state, which is saved as JSON under key_last_fbo_result.
 * The new total is then written back by saveFboResult. A finished task sends a notification,
 * resets FboSettings and broadcasts com.fbo.action.FBO_TASK_FINISH. Otherwise the packages go to
 * FboResultRunnable on the heavy queue, which passes them to AiGuardSettings.notifyPackages.
 */
package app.cleaner;

import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.fbo.FboManagerUtils;
import app.fbo.FboNotifier;
import app.fbo.FboSettings;
import app.settings.AppSettingsPrefs;
import app.turbo.util.DateUtils;
import app.turbo.util.TaskState;

public class FboReceiver extends BroadcastReceiver {
    /**
     * Static, so FboResultRunnable can call it without a receiver instance.
     */
    public static void handleResults(ArrayList<String> packages) {
        notifyPackageResults(packages);
    }

    /**
     * Adds today's stored total todayNum to the new count receivedNum. If the package set repeats outside mode 1,
     * the previous count is subtracted. Example: todayNum=10, receivedNum=4, last receiveNum=3 gives 10+4-3=11 for
     * the same packages and 14 otherwise.
     */
    private long computeResultNumber(long receivedNum, ArrayList<String> packages, long todayNum, boolean isTaskFinish) {
        String startOfDayMillis = DateUtils.startOfDayMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("origin currentDayNum  :");
        builder.append(todayNum);
        Log.i("FboReceiver", builder.toString());
        FboState lastState = readLastFboState();
        // A state from an earlier day is cleared, so yesterday's count and packages never reduce
        // today's total. An empty day, as in a fresh FboState, is left as it is.
        if (!TextUtils.isEmpty(lastState.day) && !TextUtils.equals(lastState.day, startOfDayMillis)) {
            lastState.day = "";
            lastState.receiveNum = 0;
            lastState.pkgs = new ArrayList();
            Log.i("FboReceiver", "Not current day~");
        }
        long total;
        if (isTaskFinish || !hasSamePackages(packages, lastState)) {
            total = todayNum + receivedNum;
        } else {
            total = (todayNum + receivedNum) - lastState.receiveNum;
            Log.i("FboReceiver", "reduce last received num~");
        }
        StringBuilder builder2 = new StringBuilder();
        builder2.append("FBO_result_number =  ");
        builder2.append(total);
        builder2.append(" , currentReceiveNum = ");
        builder2.append(receivedNum);
        builder2.append(" , bean.lastReceiveNum = ");
        builder2.append(lastState.receiveNum);
        Log.i("FboReceiver", builder2.toString());
        // The state is overwritten with today and receivedNum. Packages are stored only outside mode 1.
        lastState.day = startOfDayMillis;
        lastState.receiveNum = receivedNum;
        if (!isTaskFinish) {
            lastState.pkgs = packages;
        }
        // The state is rewritten on every call, so the next broadcast is always compared with this
        // one.
        AppSettingsPrefs.putString("key_last_fbo_result", GsonUtils.toJson(lastState));
        return total;
    }

    /**
     * If parsing throws or returns null, a fresh FboState is used, with an empty day, a zero count
     * and no packages.
     */
    private FboState readLastFboState() {
        FboState fboState = null;
        try {
            String json = AppSettingsPrefs.getString("key_last_fbo_result", "");
            StringBuilder builder = new StringBuilder();
            builder.append("last data : ");
            builder.append(json);
            Log.i("FboReceiver", builder.toString());
            fboState = (FboState) GsonUtils.fromJson(json, FboState.class);
        } catch (Exception e) {
            Log.e("FboReceiver", "Get last exception", e);
        }
        return fboState == null ? new FboState() : fboState;
    }

    /**
     * Today's entry is found by a substring match on the start-of-day value, after invalid entries
     * are removed and the rest sorted; the first match wins. Example: an entry made of today's
     * start value, a comma and 25 gives 25. A matching entry that doesn't split into exactly two
     * parts gives 0.
     */
    private long getTodayFboNumber() {
        String startOfDayMillis = DateUtils.startOfDayMillis();
        ArrayList<String> entries = FboManagerUtils.removeInvalidPackages(AppSettingsPrefs.getList("key_fbo_result_number", new ArrayList()));
        if (entries.isEmpty()) {
            return 0;
        }
        Collections.sort(entries);
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            if (entries.get(i).contains(startOfDayMillis)) {
                // Entries are stored as "day,number".
                String[] split = entries.get(i).split(",");
                if (split.length != 2) {
                    return 0;
                }
                return Long.parseLong(split[1]);
            }
        }
        return 0;
    }

    /**
     * Checks only that every stored package appears in the new list, so extra new packages still
     * count as the same set. An empty stored list never matches. Example: stored [a, b] against
     * new [a, b, c] gives true.
     */
    private static boolean hasSamePackages(ArrayList<String> packages, FboState fboState) {
        if (fboState.pkgs.isEmpty()) {
            return false;
        }
        for (String pkg : fboState.pkgs) {
            if (!packages.contains(pkg)) {
                return false;
            }
        }
        return true;
    }

    private static void notifyPackageResults(ArrayList<String> packages) {
        AiGuardSettings.notifyPackages(packages);
    }

    /**
     * The sorted list is passed to recordDailyUsage before being stored, so any change that call
     * makes to the list is persisted.
     */
    private void saveFboResult(long number) {
        ArrayList<String> entries = FboManagerUtils.removeInvalidPackages(AppSettingsPrefs.getList("key_fbo_result_number", new ArrayList()));
        Collections.sort(entries);
        FboManagerUtils.recordDailyUsage(entries, number);
        AppSettingsPrefs.putList("key_fbo_result_number", entries);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder builder = new StringBuilder();
        builder.append("receive intent:");
        builder.append(intent);
        Log.i("FboReceiver", builder.toString());
        // Any other action is only logged.
        if (TextUtils.equals(intent.getAction(), "miui.intent.action.FBO_PROCESSED_DONE")) {
            boolean isFboEnabled = FboManagerUtils.isFboEnabled();
            StringBuilder builder2 = new StringBuilder();
            builder2.append("FBO_isSupport = ");
            builder2.append(isFboEnabled);
            Log.i("FboReceiver", builder2.toString());
            if (isFboEnabled) {
                // Missing extras default to a result of 0 and to mode 0, which means not finished.
                long resultNumber = intent.getLongExtra("resultNumber", 0);
                ArrayList<String> resultPkgs = intent.getStringArrayListExtra("resultPkg");
                int resultMode = intent.getIntExtra("KEY_RESULT_MODE", 0);
                boolean isTaskFinish = resultMode == 1;
                StringBuilder builder3 = new StringBuilder();
                builder3.append("FBO_result_mode = ");
                builder3.append(resultMode);
                Log.i("FboReceiver", builder3.toString());
                // Skips when no packages arrived, or when the first package is the placeholder
                // name outside mode 1. In mode 1 a placeholder list is still counted.
                if (!(resultPkgs == null || resultPkgs.isEmpty() || (resultPkgs.get(0).equals("PackageNamePlaceholder") && !isTaskFinish))) {
                    StringBuilder builder4 = new StringBuilder();
                    builder4.append("FBO_result_pkg ");
                    builder4.append(GsonUtils.toJson(resultPkgs));
                    Log.i("FboReceiver", builder4.toString());
                    // The stored daily total is read before the new count is merged, so the saved
                    // value builds on the one stored earlier.
                    saveFboResult(computeResultNumber(resultNumber, resultPkgs, getTodayFboNumber(), isTaskFinish));
                    // In mode 1 the notifier and FboSettings get this broadcast's resultNumber,
                    // not the daily total. Remaining minutes are set to 0, the status is set to
                    // NOT_STARTED, and the packages are not forwarded.
                    if (isTaskFinish) {
                        FboNotifier.INSTANCE.notifyFboCompleted(context, resultNumber);
                        FboSettings.setResultNumber(resultNumber);
                        context.sendBroadcast(new Intent("com.fbo.action.FBO_TASK_FINISH"));
                        FboSettings.setRemainingMinutes(0);
                        FboSettings.setFboStatus(TaskState.NOT_STARTED.getCode());
                        return;
                    }
                    TaskScheduler.getInstance().runHeavy(new FboResultRunnable(resultPkgs));
                }
            }
        }
    }

    /**
     * Stored as JSON through GsonUtils. The field defaults give the empty state used on first run
     * and after a day change.
     */
    static class FboState {
        String day = "";
        long receiveNum = 0;
        List<String> pkgs = new ArrayList();

        FboState() {
        }
    }
}
