/*
 * Passes a dialog's dismissal to PowerPortDampActivity.onDismissed along with the activity given
 * at construction, so the static handler can act on it.
 */
package app.power;

import android.content.DialogInterface;

import com.miui.fenrimex.powerui.PowerPortDampActivity;

public final class PowerPortDampDismissListener implements DialogInterface.OnDismissListener {
    public final PowerPortDampActivity target;

    public PowerPortDampDismissListener(PowerPortDampActivity target) {
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        PowerPortDampActivity.onDismissed(this.target, dialog);
    }
}
