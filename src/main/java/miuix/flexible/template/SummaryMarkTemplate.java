/*
 * Maps known child view ids to fixed HyperCellLayout parameters, with one static table for level 1
 * and one for all other levels. getLayoutParams returns the table entry for a child's id, or the
 * child's existing parameters when the id is not listed. onAddAuxiliaryViews adds
 * shortCutMenuShowing after the superclass's auxiliary views. onPreBuildViewTree copies gravity,
 * margin and priority from the looked-up parameters onto each existing child through the inherited
 * setters.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.view.HyperCellLayout;

public class SummaryMarkTemplate extends AbstractMarkTemplate {

    /**
     * Table for level 1, keyed by view id and shared across instances.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS;
    /**
     * Table for any level but 1. Compared with NORMAL_PARAMS, shortCutMenuShowing, muted and
     * windowManager drop their first argument from 3 to 2. muted and windowManager also lose their
     * gravity, and muted's third argument goes from 1 to 0.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS;

    static {
        NORMAL_PARAMS = new SparseArray<>();
        NORMAL_PARAMS.put(AppResources.ViewIds.lastSidebar,
                generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.dockService,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 1,
                        0, 10, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.shortCutMenuShowing,
                generateLayoutParams(3, 0, 0, Gravity.NO_GRAVITY, 2));
        NORMAL_PARAMS.put(AppResources.ViewIds.muted,
                generateLayoutParams(3, 0, 1, Gravity.CENTER, 3,
                        0, 10, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.windowManager,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 4,
                        10, 10, 0, 0));

        // Centres on both axes; dockType uses it in both tables.
        int nGravity = Gravity.CENTER;

        NORMAL_PARAMS.put(AppResources.ViewIds.dockType,
                generateLayoutParams(1, 0, 0, nGravity, 5,
                        10, 0, 0, 0));


        LARGE_PARAMS = new SparseArray<>();
        LARGE_PARAMS.put(AppResources.ViewIds.lastSidebar,
                generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.dockService,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 1,
                        0, 10, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.shortCutMenuShowing,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 2));
        LARGE_PARAMS.put(AppResources.ViewIds.muted,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 3,
                        0, 10, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.windowManager,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4,
                        0, 10, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.dockType,
                generateLayoutParams(1, 0, 0, nGravity, 5,
                        10, 0, 0, 0));
    }

    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View child) {
        HyperCellLayout.LayoutParams lp = getChildViewLayoutParamsSafe(child);
        SparseArray<HyperCellLayout.LayoutParams> params;
        int id = lp.getViewId();

        // Any level other than exactly 1 selects LARGE_PARAMS.
        if (getLevel() == 1) {
            params = NORMAL_PARAMS;
        } else {
            params = LARGE_PARAMS;
        }
        HyperCellLayout.LayoutParams layoutParams = params.get(id);
        // Unlisted ids fall back to the child's own parameters instead of returning null.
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
        // The superclass pre-build step runs before the per-child parameters are applied.
        super.onPreBuildViewTree(parent);

        // The count is fixed at loop start, so children added during the loop are not visited.
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            HyperCellLayout.LayoutParams oldLp = getChildViewLayoutParamsSafe(child);
            HyperCellLayout.LayoutParams newLp = getLayoutParams(child);
            setGravity(oldLp, newLp);
            setMargin(oldLp, newLp);
            setPriority(oldLp, newLp);
        }
    }

}
