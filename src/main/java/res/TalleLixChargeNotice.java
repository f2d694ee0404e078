/*
 * Keeps the sliding switch's checked and unchecked description string ids, and a helper that makes
 * sure the charge notice's channel exists before giving the notice's text.
 */
package res;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.miui.securitycenter.R;

/** The sliding switch's accessibility state descriptions; the side-road charging notice's text. */
public abstract class TalleLixChargeNotice {
    public static final int checkedDescription = R.string.miuix_sliding_switch_checked;
    public static final int uncheckedDescription = R.string.miuix_sliding_switch_unchecked;

    /** Makes the notice's channel if it is not there yet and gives the notice's text. */
    public static CharSequence ensureChannelAndGetMessage(Context context, String channelId) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Creates the channel only when it is missing, so an existing channel keeps its name and
        // user settings. A new channel gets its name from a string resource and default
        // importance.
        if (nm.getNotificationChannel(channelId) == null) {
            nm.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.talle_lix_charge_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // getText keeps any styling spans in the resource, which getString would drop.
        return context.getText(R.string.talle_lix_charge_message);
    }
}
