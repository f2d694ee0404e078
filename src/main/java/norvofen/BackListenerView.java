/*
 * Thin subclass of BaseChildView that fixes the pane type and passes the back handling through to
 * the base pane.
 */
package norvofen;

import android.content.Context;

import com.miui.soltezo.windowmanager.GBTopbarLayout;
import com.miui.soltezo.windowmanager.newbox.BaseChildView;

import types.ActiveType;

/**
 * The crosshair (NORVOFEN) pane of the game toolbox: a child pane keyed by the game's package and
 * uid, whose top bar back button is handed to the caller.
 */
public class BackListenerView extends BaseChildView {

    public BackListenerView(Context context, String packageName, int uid) {
        super(context, packageName, uid, ActiveType.NORVOFEN);
    }

    public void setOnBackListener(GBTopbarLayout.OnBackListener listener) {
        // Hands the listener to the base pane's setBackClick, so a back press on the top bar
        // reaches the caller's listener.
        setBackClick(listener);
    }
}
