/*
 * Lays out button-style cells in a HyperCellLayout from two static tables keyed by view id, one
 * for level 1 and one for every other level. A vertical spacer is added as an auxiliary view so it
 * has a table entry to place it. Before the view tree is built, gravity, margin and priority from
 * the matched entry are copied onto each child's own params. The tables include actionArea and
 * have no horizontal spacer.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.view.HyperCellLayout;

public class StandardButtonTemplate extends AbstractMarkTemplate {

    /**
     * Level 1 table: actionArea and endArea both get END | CENTER_VERTICAL gravity, and only
     * titleMark carries priority 1.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS =
            new SparseArray<>();
    /**
     * Used at any level other than 1; here actionArea drops to NO_GRAVITY with margins (0, 10, 0,
     * 0) like bottomArea, while endArea keeps its level 1 values.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS =
            new SparseArray<>();

    static {
        NORMAL_PARAMS.put(AppResources.ViewIds.startArea,
                generateLayoutParams(1, 0, 0, Gravity.CENTER_VERTICAL, 0).withMargins(0, 0, 16, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.verticalSpacer,
                generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 1));
        NORMAL_PARAMS.put(AppResources.ViewIds.titleArea,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).withMargins(0, 0, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.titleMark,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 3).withMargins(8, 0, 0, 0).withPriority(1));
        NORMAL_PARAMS.put(AppResources.ViewIds.bottomArea,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4).withMargins(0, 10, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.actionArea,
                generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 5).withMargins(10, 0, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.endArea,
                generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 6).withMargins(10, 0, 0, 0));

        LARGE_PARAMS.put(AppResources.ViewIds.verticalSpacer,
                generateLayoutParams(1, 0, 0, Gravity.NO_GRAVITY, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.startArea,
                generateLayoutParams(1, 0, 0, Gravity.CENTER_VERTICAL, 1).withMargins(0, 0, 16, 0));
        // In this table titleArea, not verticalSpacer, gets a third argument of 1.
        LARGE_PARAMS.put(AppResources.ViewIds.titleArea,
                generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 2).withMargins(0, 0, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.titleMark,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 3).withMargins(0, 4, 0, 0).withPriority(1));
        LARGE_PARAMS.put(AppResources.ViewIds.bottomArea,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4).withMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.actionArea,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 5).withMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.endArea,
                generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 6).withMargins(10, 0, 0, 0));
    }

    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View child) {
        int childId;
        HyperCellLayout.LayoutParams lp = getChildViewLayoutParamsSafe(child);
        childId = lp.getViewId();
        // Example: actionArea at level 1 resolves to the NORMAL_PARAMS entry; an id in neither
        // table returns the child's own params unchanged.
        HyperCellLayout.LayoutParams params = getLevel() == 1
                ? NORMAL_PARAMS.get(childId) : LARGE_PARAMS.get(childId);
        return params != null ? params : lp;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup viewGroup) {
        super.onAddAuxiliaryViews(viewGroup);

        // Only the vertical spacer is added, through the overload without extra arguments; neither
        // table has a horizontal spacer.
        addAuxiliaryView(viewGroup, mContext, AppResources.ViewIds.verticalSpacer);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup viewGroup) {
        super.onPreBuildViewTree(viewGroup);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            HyperCellLayout.LayoutParams lp = getChildViewLayoutParamsSafe(child);
            // Runs after super; with no entry, hlp is lp and the copies change nothing.
            HyperCellLayout.LayoutParams hlp = getLayoutParams(child);
            setGravity(lp, hlp);
            setMargin(lp, hlp);
            setPriority(lp, hlp);
        }
    }
}
