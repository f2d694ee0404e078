/*
 * Supplies each child's own HyperCell layout params unchanged, with no per-level override tables.
 */
package miuix.flexible.template;

import android.view.View;

import miuix.flexible.view.HyperCellLayout;

public class SimpleMarkTemplate extends AbstractMarkTemplate {

    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View child) {
        return getChildViewLayoutParamsSafe(child);
    }
}
