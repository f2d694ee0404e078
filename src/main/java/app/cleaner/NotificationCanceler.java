/*
 * Cancels posted notifications whose bits are set in the mask kept by NotificationCancelMaskPrefs,
 * then clears those bits from the mask. Each notification id maps to one bit, so a mask of 5
 * cancels ids 7000 and 3000.
 */
package app.cleaner;

import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseIntArray;

public abstract class NotificationCanceler {
    // Notification id -> bit in the stored mask.
    private static final SparseIntArray cancelMasks = new SparseIntArray(5);

    static {
        cancelMasks.put(7000, 1);
        cancelMasks.put(4000, 2);
        cancelMasks.put(3000, 4);
        cancelMasks.put(2006, 8);
        cancelMasks.put(2000, 16);
    }

    public static void cancelNotifications(Context context) {
        NotificationCancelMaskPrefs maskPrefs = NotificationCancelMaskPrefs.getInstance(context);
        int mask = maskPrefs.getMask();
        if (mask != 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            int remaining = mask;
            int i = 0;
            while (true) {
                // Bits with no mapped id stay in remaining, and the mask is written back only when
                // at least one bit was cleared. Example: mask 33 cancels 7000, leaves 32, and
                // stores 32.
                if (i < cancelMasks.size()) {
                    int bits = cancelMasks.valueAt(i);
                    if ((bits & remaining) != 0) {
                        notificationManager.cancel(cancelMasks.keyAt(i));
                        remaining &= ~bits;
                    }
                    i++;
                } else if (remaining != mask) {
                    maskPrefs.setMask(remaining);
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
