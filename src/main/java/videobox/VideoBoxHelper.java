package videobox;

import com.miui.gamebooster.model.ActiveModel;
import com.miui.securitycenter.Application;

import pelvibex.OrientationUtils;

/**
 * Entries that open inside the video box need the video box to be on.
 */
public class VideoBoxHelper {

    public static boolean canOpen(ActiveModel model) {
        return OrientationUtils.isVtbEnabled(Application.I());
    }
}
