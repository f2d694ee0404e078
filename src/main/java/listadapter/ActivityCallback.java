/*
 * Single-method interface, so the activity can pass a lambda or method reference.
 */
package listadapter;

import android.view.View;

/** Lets the hosting activity adjust the padding of the rows an adapter creates. */
public interface ActivityCallback {
    void setHorizontalPadding(View view);
}
