/*
 * Supplies fixed HyperCellLayout parameters for known child view ids, keeping one static table for
 * level 1 and one for every other level. getLayoutParams looks up a child's id in the table chosen
 * by getLevel(), and falls back to the child's own parameters when the id has no entry.
 * onAddAuxiliaryViews adds the shortCutMenuShowing view after the superclass's views.
 * onPreBuildViewTree then hands each child's old and table parameters to setGravity, setMargin and
 * setPriority.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.view.HyperCellLayout;

public class StandardTemplate extends AbstractMarkTemplate {

    /**
     * Table used only when getLevel() returns 1. It is keyed by view id, built once in the static
     * block and shared by every instance.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS;
    /**
     * Table for every level other than 1. It holds the same six ids as NORMAL_PARAMS. Title and
     * shortCutMenuShowing swap their last argument (1 and 0). shortCutMenu changes from vertically
     * centred with margins (8,0,0,0) to no gravity with margins (0,4,0,0).
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS;

    static {
        NORMAL_PARAMS = new SparseArray<>();
        NORMAL_PARAMS.put(AppResources.ViewIds.title,
                generateLayoutParams(1, 0, 0, Gravity.CENTER_VERTICAL, 0)
                        .withMargins(0, 0, 16, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.shortCutMenuShowing,
                generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 1));
        NORMAL_PARAMS.put(AppResources.ViewIds.lastSidebar,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2)
                        .withMargins(0, 0, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.shortCutMenu,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 3)
                        .withMargins(8, 0, 0, 0).withMode(1));
        NORMAL_PARAMS.put(AppResources.ViewIds.dockService,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4).withMargins(0, 10, 0, 0));
        // Aligns to the end edge and centres vertically; dockType uses it in both tables.
        int nGravity = Gravity.END | Gravity.CENTER_VERTICAL;
        NORMAL_PARAMS.put(AppResources.ViewIds.dockType,
                generateLayoutParams(1, 0, 0, nGravity, 5).withMargins(10, 0, 0, 0));

        LARGE_PARAMS = new SparseArray<>();
        LARGE_PARAMS.put(AppResources.ViewIds.shortCutMenuShowing,
                generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.title,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 1)
                        .withMargins(0, 0, 16, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.lastSidebar,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2)
                        .withMargins(0, 0, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.shortCutMenu,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 3)
                        .withMargins(0, 4, 0, 0).withMode(1));
        LARGE_PARAMS.put(AppResources.ViewIds.dockService,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4).withMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.dockType,
                generateLayoutParams(1, 0, 0, nGravity, 5).withMargins(10, 0, 0, 0));
    }

    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View child) {
        HyperCellLayout.LayoutParams lp = getChildViewLayoutParamsSafe(child);
        SparseArray<HyperCellLayout.LayoutParams> params;
        int id = lp.getViewId();

        // Only a level of exactly 1 picks the normal table; 0, 2 or any other value falls through
        // to the large table.
        if (getLevel() == 1) {
            params = NORMAL_PARAMS;
        } else {
            params = LARGE_PARAMS;
        }
        HyperCellLayout.LayoutParams layoutParams = params.get(id);
        // An id with no entry keeps the child's current parameters, so unmapped children pass
        // through unchanged. For a mapped id, the shared static table object itself is returned.
        if (layoutParams != null) {
            lp = layoutParams;
        }

        return lp;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup parent) {
        super.onAddAuxiliaryViews(parent);

        addAuxiliaryView(parent, mContext, AppResources.ViewIds.shortCutMenuShowing);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup parent) {
        super.onPreBuildViewTree(parent);

        // The child count is read once, so only the children present when the loop starts are
        // visited.
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            HyperCellLayout.LayoutParams oldLp = getChildViewLayoutParamsSafe(child);
            // newLp is either a shared table entry or, for an unmapped id, the same object as
            // oldLp.
            HyperCellLayout.LayoutParams newLp = getLayoutParams(child);
            setGravity(oldLp, newLp);
            setMargin(oldLp, newLp);
            setPriority(oldLp, newLp);
        }
    }
}
