/*
 * Reads a sliding switch's state description through the Switch API, which Android provides from
 * API level 30.
 */
package app.autotask.card;

import android.widget.Switch;

import miuix.slidingwidget.widget.SlidingSwitch;

public abstract class SwitchCompat {

  public static CharSequence getStateDescription(SlidingSwitch slidingSwitch) {
    return ((Switch) slidingSwitch).getStateDescription();
  }
}
