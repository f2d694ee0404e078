// Stand-in for the maker's miui.notification.Gefingerpoken, written from its callers in this tree.
package miui.notification;

import android.view.MotionEvent;

/** Something that takes touch events the way a view does. */
public interface Gefingerpoken {
    boolean onInterceptTouchEvent(MotionEvent ev);

    boolean onTouchEvent(MotionEvent ev);
}
