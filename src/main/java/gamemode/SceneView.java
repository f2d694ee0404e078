/*
 * A game mode pane built on BaseChildView for one game's package and uid, with the back button of
 * its top bar forwarded to the caller's listener; a kept pane calls refresh when shown again.
 */
package gamemode;

import android.content.Context;

import com.miui.soltezo.windowmanager.GBTopbarLayout;
import com.miui.soltezo.windowmanager.newbox.BaseChildView;

import types.ActiveType;

/**
 * The game mode (scene) pane of the game toolbox: a child pane for the GAMEMODE item, keyed by the
 * game's package and uid, whose top bar back button is handed to the caller.
 */
public class SceneView extends BaseChildView {

    public SceneView(Context context, String packageName, int uid) {
        super(context, packageName, uid, ActiveType.GAMEMODE);
    }

    public void setOnBackListener(GBTopbarLayout.OnBackListener listener) {
        setBackClick(listener);
    }

    /** Called when a kept pane is shown again, so it draws the current state. */
    public void refresh() {
        // Lays the content out again first and then redraws this view, so state changed while the
        // pane was hidden shows up.
        getContentView().requestLayout();
        invalidate();
    }
}
