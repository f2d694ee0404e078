/*
 * Base panel for the option views. After inflation it runs initView, which subclasses extend, and
 * it sends back presses to a listener that its host sets.
 */
package options;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the conversation toolbox's option panels (light, pickup, gesture effect): a vertical
 * panel with a title and a back action that returns to the toolbox grid.
 */
public class BaseOptionView extends LinearLayout {
    /**
     * Subclasses set this before inflation ends; 0 means the panel gets no content description.
     */
    protected int titleResId;
    private BackClickListener backClickListener;

    public interface BackClickListener {
        void onBackClick();
    }

    public BaseOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so subclasses can look up their controls in
        // initView.
        initView();
    }

    /** Subclasses bind their controls here, after calling super. */
    protected void initView() {
        if (this.titleResId != 0) {
            setContentDescription(getResources().getString(this.titleResId));
        }
    }

    public void setBackClick(BackClickListener listener) {
        this.backClickListener = listener;
    }

    /** Runs the back action, if one is set. */
    public void onBackPressed() {
        // With no listener set, back does nothing.
        if (this.backClickListener != null) {
            this.backClickListener.onBackClick();
        }
    }
}
