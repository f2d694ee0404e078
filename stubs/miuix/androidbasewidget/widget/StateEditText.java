// Stand-in for the maker's miuix StateEditText (the platform edit text; a password field gets an end icon that shows or hides the password), written from its callers in this tree.
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class StateEditText extends EditText {
    /** Handles taps on the field's end widgets; widget 0 is the password eye. Reached by reflection from a caller. */
    private final class WidgetManager {
        private void onWidgetClick(int index) {
            if (index != 0 || !isPassword()) return;
            int selection = getSelectionEnd();
            boolean visible = getTransformationMethod() instanceof HideReturnsTransformationMethod;
            setTransformationMethod(visible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            if (selection >= 0) setSelection(Math.min(selection, length()));
        }
    }

    private final WidgetManager mWidgetManager = new WidgetManager();

    public StateEditText(Context context) {
        super(context);
    }

    public StateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPassword() {
        int variation = getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, isPassword() ? android.R.drawable.ic_menu_view : 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isPassword() && getCompoundDrawablesRelative()[2] != null) {
            int iconStart = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 0 : getWidth() - getTotalPaddingEnd();
            int iconEnd = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? getTotalPaddingEnd() : getWidth();
            if (event.getX() >= iconStart && event.getX() <= iconEnd) {
                mWidgetManager.onWidgetClick(0);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
