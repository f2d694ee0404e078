/*
 * Link handling for a CheckBox whose text carries links: a press or release that lands on the box
 * itself is consumed without following a link, and every other touch goes to the normal link
 * handling.
 */
package app.dialog;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

public class CheckboxLinkMovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget instanceof CheckBox) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int totalPaddingLeft = widget.getTotalPaddingLeft();
                Log.d("CheckboxLinkMovementMethod", "x = " + x + ", totalPaddingLeft = " + totalPaddingLeft);
                // getTotalPaddingLeft covers the padding plus the box drawable, so an x of 20 with
                // total padding 48 counts as a touch on the box.
                if (x < totalPaddingLeft) {
                    // 如果点击在checkbox的区域内，则不进行超链接跳转
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
