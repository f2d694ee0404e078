// Stand-in for the maker's miuix Spinner (androidx's AppCompatSpinner with a two-line adapter and a dismiss callback), written from its callers in this tree.
package miuix.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import miuix.appcompat.adapter.SpinnerDoubleLineContentAdapter;
import miuix.appcompat.internal.adapter.SpinnerCheckableArrayAdapter;

public class Spinner extends AppCompatSpinner {
    public interface OnSpinnerDismissListener {
        void onSpinnerDismiss();
    }

    /** Checks the spinner's selected row. */
    private static class SpinnerCheckedProvider implements SpinnerCheckableArrayAdapter.CheckedStateProvider {
        private final Spinner mSpinner;

        SpinnerCheckedProvider(Spinner spinner) {
            mSpinner = spinner;
        }

        @Override
        public boolean isChecked(int position) {
            return mSpinner.getSelectedItemPosition() == position;
        }
    }

    private OnSpinnerDismissListener mOnSpinnerDismissListener;
    private boolean mOpened;

    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoubleLineContentAdapter(SpinnerDoubleLineContentAdapter adapter) {
        setAdapter(new SpinnerCheckableArrayAdapter(getContext(), 0, adapter, new SpinnerCheckedProvider(this)));
    }

    public void setOnSpinnerDismissListener(OnSpinnerDismissListener listener) {
        mOnSpinnerDismissListener = listener;
    }

    /** Opens the list from a tap at x, y within the spinner. */
    public boolean performClick(float x, float y) {
        return performClick();
    }

    @Override
    public boolean performClick() {
        mOpened = super.performClick();
        return mOpened;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The list's window took focus while open; getting it back means the list is gone.
        if (mOpened && hasWindowFocus) {
            mOpened = false;
            if (mOnSpinnerDismissListener != null) mOnSpinnerDismissListener.onSpinnerDismiss();
        }
    }
}
