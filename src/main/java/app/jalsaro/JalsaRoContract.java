/*
 * Holds one content provider URI constant for an icon-update path.
 */
package app.jalsaro;

import android.net.Uri;

public abstract class JalsaRoContract {
   public static final Uri UPDATE_ICON_URI = Uri.parse("content://com.miui.securitycenter.provider/update_jalsaro_icon");
}
