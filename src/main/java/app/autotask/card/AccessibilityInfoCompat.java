/*
 * Sets the state description on an accessibility node, which Android supports from API level 30;
 * TaskListAdapter calls it only on such versions.
 */
package app.autotask.card;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityInfoCompat {

  public static void setStateDescription(
      AccessibilityNodeInfo info, CharSequence stateDescription) {
    info.setStateDescription(stateDescription);
  }
}
