/*
 * Sends a task-clear broadcast and, 1.5 seconds later, toasts how much free memory changed. One
 * shared instance holds a cleaning flag, so calls made while a clean is pending return at once;
 * only the delayed runnable clears it.
 */
package app.util4;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miui.securitycenter.R;

import miui.util.HardwareInfo;

public class CleanMemoryHelper {
    private static final String TAG = "d";
    private static CleanMemoryHelper instance;
    private boolean cleaning;

    public static CleanMemoryHelper getInstance() {
        synchronized (CleanMemoryHelper.class) {
            if (instance == null) {
                instance = new CleanMemoryHelper();
            }
        }
        return instance;
    }

    public void cleanMemory(Context context, String option) {
        if (cleaning) {
            Log.i(TAG, "executing clean now");
            return;
        }
        cleaning = true;
        // Option "131" maps to clean type 1, "132" to 2, and anything else, null included, leaves
        // -1.
        int cleanType = -1;
        if (TextUtils.equals(option, "131")) {
            cleanType = 1;
        }
        if (TextUtils.equals(option, "132")) {
            cleanType = 2;
        }
        // Free memory is sampled here and again in the delayed task, each divided by 2^20 before
        // subtracting; samples giving 500 and 620 report 120, as the difference is made absolute.
        int beforeCleanFreeMemory = (int) (Math.abs(HardwareInfo.getFreeMemory()) / 1048576L);
        try {
            Intent intent = new Intent("com.android.systemui.taskmanager.Clear");
            intent.putExtra("clean_type", cleanType);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "execClean", e);
        }
        // The no-argument Handler binds to the calling thread's looper, so the runnable runs back
        // on the thread that called cleanMemory.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int afterCleanFreeMemory = (int) (Math.abs(HardwareInfo.getFreeMemory()) / 1048576L);
                int cleanMemory = Math.abs(beforeCleanFreeMemory - afterCleanFreeMemory);
                Toast.makeText(context, context.getString(R.string.d_speed_release_memory_toast, Math.abs(cleanMemory)),
                        Toast.LENGTH_SHORT).show();
                cleaning = false;
            }
        }, 1500L);
    }
}
