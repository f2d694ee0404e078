package miuix.flexible.template;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class TernaryPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Forwards the pre-draw callback to the template for the given view group.
     *
     * @return {@code true} to proceed with the current drawing pass, or {@code false} to cancel.
     */
    public final boolean onPreDraw() {
        return TernaryLayoutTemplate.handlePreDraw(this.layoutTemplate, this.viewGroup);
    }

    /**
     * Both fields are fixed at construction. Each pre-draw call forwards this same template and
     * group.
     */
    public final ViewGroup viewGroup;
    public final TernaryLayoutTemplate layoutTemplate;

    public TernaryPreDrawListener(TernaryLayoutTemplate layoutTemplate, ViewGroup group) {
        this.layoutTemplate = layoutTemplate;
        this.viewGroup = group;
    }
}
