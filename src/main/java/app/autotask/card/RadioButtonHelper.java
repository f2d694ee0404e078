/*
 * Returns a radio button's accessibility state description through one static call.
 */
package app.autotask.card;

import android.widget.RadioButton;

public abstract class RadioButtonHelper {
    public static CharSequence getButtonStateDescription(RadioButton radioButton) {
        return radioButton.getStateDescription();
    }
}
