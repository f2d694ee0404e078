/*
 * Handler that sends delayed messages to the main activity's sign-in view and gift panel. It holds
 * the activity only weakly, so pending messages do not keep it alive. Messages that arrive after
 * the activity is collected or while it is finishing are dropped before the base handler sees
 * them.
 */
package ui;

import android.os.Message;

import com.miui.common.tools.DelayedHandler;
import com.miui.soltezo.ui.SolteZoRealMainActivity;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AppCompatActivity;

public class MainActivityHandler extends DelayedHandler {

    private final WeakReference activityRef;

    public MainActivityHandler(SolteZoRealMainActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SolteZoRealMainActivity activity = (SolteZoRealMainActivity) activityRef.get();
        if (activity == null || ((AppCompatActivity) activity).isFinishing()) {
            return;
        }
        super.handleMessage(msg);
        GiftPanel giftPanel = activity.giftPanel;
        switch (msg.what) {
            // Code 123 refreshes the sign-in view and then shows the panel's hint if the panel
            // exists. Code 124 only shows gifts. Any other code is ignored after the base handler
            // has run.
            case 123:
                activity.updateSignInView();
                if (giftPanel != null) {
                    giftPanel.showHint();
                    return;
                }
                return;
            case 124:
                if (giftPanel != null) {
                    giftPanel.showGifts();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
