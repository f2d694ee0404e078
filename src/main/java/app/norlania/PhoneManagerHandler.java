/*
 * Handler that turns message codes into calls on a PhoneManagerFragment it holds only weakly, so
 * queued messages do not keep the fragment alive; once the fragment is collected, messages are
 * dropped.
 */
package app.norlania;

import android.os.Handler;
import android.os.Message;

import com.miui.common.card.GridFunctionData;
import com.miui.norlania.PhoneManagerFragment;

import java.lang.ref.WeakReference;

public class PhoneManagerHandler extends Handler {
    private final WeakReference fragmentRef;

    public PhoneManagerHandler(PhoneManagerFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }

    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        final PhoneManagerFragment fragment = (PhoneManagerFragment) this.fragmentRef.get();
        if (fragment == null) {
            return;
        }
        // Codes 108, 502, 503, 504 and 601 call no-argument fragment methods. 402 and 403 pass
        // msg.obj, which must be a GridFunctionData or the cast throws. Any other code is ignored.
        switch (msg.what) {
            case 108:
                fragment.onCardsReady();
                return;
            case 402:
                fragment.addGridFunction((GridFunctionData) msg.obj);
                return;
            case 403:
                fragment.removeGridFunction((GridFunctionData) msg.obj);
                return;
            case 502:
                fragment.animateFindViewOut();
                return;
            case 503:
                fragment.startFindAnim();
                return;
            case 504:
                fragment.findTargetCard();
                return;
            case 601:
                fragment.finishSlideEnter();
                return;
            default:
                return;
        }
    }
}
