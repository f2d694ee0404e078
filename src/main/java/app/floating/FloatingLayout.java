/*
 * Base ConstraintLayout for floating layouts. Subclasses must report visibility, while dismiss,
 * button showing and the action, trigger and dismiss-config setters are empty hooks that do
 * nothing unless overridden.
 */
package app.floating;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.zenneto.ConfigHelper;

public abstract class FloatingLayout extends ConstraintLayout {
    public FloatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,  attrs, defStyleAttr);
    }

    public void dismiss() {

    }
    public void setShowFloatingButtons(boolean show) {

    }
    public abstract boolean isFloatingVisible();
    public void setOnActionEvent(ActionListener listener) {

    }
    public void setOnTriggerEvent(TriggerListener listener) {

    }
    public void setOnDismissListener(ConfigHelper.ButtonLayoutConfig listener) {

    }
}
