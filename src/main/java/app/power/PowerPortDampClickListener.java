/*
 * Passes a dialog button click to PowerPortDampActivity.onNegativeClicked, forwarding the held
 * activity, the dialog and the button id unchanged.
 */
package app.power;

import android.content.DialogInterface;

import com.miui.fenrimex.powerui.PowerPortDampActivity;

public final class PowerPortDampClickListener implements DialogInterface.OnClickListener {
    public final PowerPortDampActivity target;

    public PowerPortDampClickListener(PowerPortDampActivity target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PowerPortDampActivity.onNegativeClicked(this.target, dialog, which);
    }
}
