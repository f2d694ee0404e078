// Stand-in for the maker's miuix sliding switch button, written from its callers in this tree.
package miuix.slidingwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SlidingButton extends androidx.appcompat.widget.SwitchCompat {
    private CompoundButton.OnCheckedChangeListener mOnPerformCheckedChangeListener;

    public SlidingButton(Context context) {
        super(context);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnPerformCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mOnPerformCheckedChangeListener != null) mOnPerformCheckedChangeListener.onCheckedChanged(this, isChecked());
        return handled;
    }
}
