/*
 * Attaches view behaviour for the power screens: an insets listener that pads lists above the
 * navigation bar, a touch listener that scales views while pressed, and a font-scale test for text
 * wrapping.
 */
package battery.health;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** View helpers of the power screens: touch feedback, insets and text layout. */
public class ViewAnimUtils {
    /** Keeps the list's last rows clear of the navigation bar. */
    public static void adjustBottomPadding(final ViewGroup view, final int bottomPadding) {
        if (view == null) {
            return;
        }
        // Without this, rows scrolled into the added padding would be clipped instead of drawn
        // behind the bar.
        view.setClipToPadding(false);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            // Padding is rebuilt from the fixed bottomPadding every time, so repeated inset
            // dispatches do not add up. For example, 16 plus a 48 px bar gives 64 on each pass.
            // The insets are returned unconsumed, so child views still receive them.
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomPadding + bars.bottom);
            return insets;
        });
    }

    /** Texts wrap when the user picked a large font. */
    public static boolean isMultiLineEnabled(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.0f;
    }

    /** Pressing the view shrinks it a little until it is released. */
    public static void applyTouchAnim(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.97f).scaleY(0.97f).setDuration(100).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            }
            // Returning false leaves the event unconsumed, so click handling still runs. Cancel
            // restores the size when a parent takes the gesture away, for example by scrolling.
            return false;
        });
    }
}
