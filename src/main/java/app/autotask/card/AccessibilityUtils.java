/*
 * Reads a checkbox's accessibility state description, which Android supports from API level 30.
 */
package app.autotask.card;

import android.widget.CheckBox;

public abstract class AccessibilityUtils {

  public static CharSequence getStateDescription(CheckBox checkBox) {
    return checkBox.getStateDescription();
  }
}
