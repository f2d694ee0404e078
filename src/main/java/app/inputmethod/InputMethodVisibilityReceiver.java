/*
 * On each input method visibility broadcast, starts or ends usage recording according to whether
 * the reported height is positive, and, when privacy input is enabled, sets the system alert
 * window restriction to the same flag.
 */
package app.inputmethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.utils.PrivacyInputUtils;

public class InputMethodVisibilityReceiver extends BroadcastReceiver {
    private static final String TAG = "i";

    private void restrictOpsWindow(Context context, boolean restrict) {
        if (!PrivacyInputUtils.isPrivacyInputEnabled(context)) return;
        Log.i(TAG, "restrictOpsWindow: " + restrict);
        PrivacyInputUtils.restrictSystemAlertWindow(context, restrict);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ImeUsageRecord record = ImeUsageRecord.getInstance(context);
        // A missing extra reads as 0, which is treated as the input method being hidden.
        int usedHeight = intent.getIntExtra("miui.intent.extra.input_method_visible_height", 0);
        boolean restrict = usedHeight > 0;
        if (restrict) {
            record.startRecord(context);
        } else {
            record.endRecord();
        }
        restrictOpsWindow(context, restrict);
    }
}
