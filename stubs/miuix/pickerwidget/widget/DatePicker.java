// Stand-in for the maker's miuix date picker, written from its callers in this tree.
package miuix.pickerwidget.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {
    private boolean mLunarModeOn;

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLunarModeOn(boolean on) {
        // The flag is only stored and never read, so this stub always shows the platform Gregorian
        // picker, unlike the miuix picker, which switches to lunar dates.
        mLunarModeOn = on;
    }
}
