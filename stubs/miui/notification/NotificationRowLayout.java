// Stand-in for the maker's miui.notification.NotificationRowLayout, written from its callers in this tree.
package miui.notification;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A vertical list of notification rows; a dismissed row is taken out. */
public class NotificationRowLayout extends LinearLayout {
    public NotificationRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setLayoutTransitionsEnabled(boolean enabled) {
        setLayoutTransition(enabled ? new LayoutTransition() : null);
    }

    public boolean canChildBeDismissed(View view) {
        return view != null && view.getParent() == this;
    }

    public void onChildDismissed(View view) {
        removeView(view);
    }
}
