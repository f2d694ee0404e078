/*
 * Chooses between the model's browser URL, which is opened as an in-app link, and its HTTP URL.
 */
package active;

import android.content.Context;
import android.text.TextUtils;

import app.device.TextPopupHelper;
import app.soltezo.active.ActiveInfoType;
import com.miui.gamebooster.model.ActiveModel;

/**
 * Opens a promoted entry of the game or video box: its in-app link when it has one, otherwise its
 * web page.
 */
public class ActiveRouter {

    public static void openActive(Context context, ActiveModel model, ActiveInfoType type) {
        // TextUtils.isEmpty treats null and "" alike, so either one falls through to the HTTP URL;
        // the model must not be null.
        if (!TextUtils.isEmpty(model.getBrowserUrl())) {
            TextPopupHelper.openInternalLink(context, model.getBrowserUrl());
        } else {
            TextPopupHelper.openLink(context, model.getHttpBrowserUrl());
        }
    }
}
