/*
 * Sets a view's accessibility state description, a method available from Android API level 30.
 */
package app.autotask.card;

import android.view.View;

public abstract class ViewStateCompat {

  public static void setStateDescription(View view, CharSequence stateDescription) {
    view.setStateDescription(stateDescription);
  }
}
