/*
 * A Runnable that calls SelvaZaPinActivity.showKeyboard with the activity and view captured at
 * construction, so the call can be posted to run later.
 */
package selvaza.listener;

import android.view.View;

import com.miui.selvaza.activity.SelvaZaPinActivity;

public final class KeyboardShowRunnable implements Runnable {
    public final SelvaZaPinActivity activity;
    public final View view;

    public KeyboardShowRunnable(SelvaZaPinActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SelvaZaPinActivity.showKeyboard(this.activity, this.view);
    }
}
