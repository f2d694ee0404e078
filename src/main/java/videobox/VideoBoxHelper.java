/*
 * The answer depends only on the video box switch, whatever model is passed in.
 */
package videobox;

import com.miui.gamebooster.model.ActiveModel;
import com.miui.securitycenter.Application;

import pelvibex.VideoBoxSettings;

/**
 * Entries that open inside the video box need the video box to be on.
 */
public class VideoBoxHelper {

    public static boolean canOpen(ActiveModel model) {
        return VideoBoxSettings.isVtbEnabled(Application.I());
    }
}
