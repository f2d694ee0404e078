/*
 * Lays out notification children in a HyperCellLayout by swapping each child's params for an entry
 * from one of two static tables keyed by view id, chosen by level. Auxiliary spacer views are
 * added so the tables can place them too. Before the view tree is built, gravity, margin and
 * priority are copied from the chosen entry onto each child's own params; children whose id has no
 * entry keep their own values.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.view.HyperCellLayout;

/**
 * This template adds two auxiliary views mapping
 * {@link AppResources.ViewIds#verticalSpacer} and
 * {@link AppResources.ViewIds#horizontalSpacer}.
 */
public class NotificationTemplate extends AbstractMarkTemplate {
    /**
     * Used at level 1; the last argument to generateLayoutParams numbers the eight entries 0 to 7,
     * from startArea to endArea.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS =
            new SparseArray<>();
    /**
     * Used at every level other than 1; it holds the same eight ids, but verticalSpacer takes the
     * 0 slot and startArea the 1.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS =
            new SparseArray<>();

    static {
        NORMAL_PARAMS.put(AppResources.ViewIds.startArea,
                generateLayoutParams(1, 0, 0, Gravity.TOP, 0).withMargins(0, 0, 16, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.verticalSpacer,
                generateLayoutParams(2, 0, 1, Gravity.NO_GRAVITY, 1));
        NORMAL_PARAMS.put(AppResources.ViewIds.titleArea,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).withMargins(0, 0, 0, 0));
        // Both marks carry priority 1 in each table; here their margin goes in the first
        // withMargins position, in the large table in the second.
        NORMAL_PARAMS.put(AppResources.ViewIds.titleMark,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 3).withMargins(8, 0, 0, 0).withPriority(1));
        NORMAL_PARAMS.put(AppResources.ViewIds.horizontalSpacer,
                generateLayoutParams(3, 1, 0, Gravity.NO_GRAVITY, 4));
        NORMAL_PARAMS.put(AppResources.ViewIds.endMark,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 5).withMargins(8, 0, 0, 0).withPriority(1));
        NORMAL_PARAMS.put(AppResources.ViewIds.bottomArea,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 6).withMargins(0, 10, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.endArea,
                generateLayoutParams(1, 0, 0, Gravity.CENTER, 7).withMargins(10, 0, 0, 0));

        LARGE_PARAMS.put(AppResources.ViewIds.verticalSpacer,
                generateLayoutParams(2, 0, 1, Gravity.NO_GRAVITY, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.startArea,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 1).withMargins(0, 0, 16, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.titleArea,
                generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).withMargins(0, 0, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.titleMark,
                generateLayoutParams(2, 0, 0, Gravity.CENTER_VERTICAL, 3).withMargins(0, 4, 0, 0).withPriority(1));
        LARGE_PARAMS.put(AppResources.ViewIds.horizontalSpacer,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4));
        LARGE_PARAMS.put(AppResources.ViewIds.bottomArea,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 5).withMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.endMark,
                generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 6).withMargins(0, 4, 0, 0).withPriority(1));
        LARGE_PARAMS.put(AppResources.ViewIds.endArea,
                generateLayoutParams(1, 0, 0, Gravity.CENTER, 7).withMargins(10, 0, 0, 0));
    }

    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View child) {
        int childId;
        HyperCellLayout.LayoutParams lp = getChildViewLayoutParamsSafe(child);
        childId = lp.getViewId();
        // Level 1 reads NORMAL_PARAMS and any other level reads LARGE_PARAMS; for example endMark
        // at level 2 gets the large entry with margins (0, 4, 0, 0).
        HyperCellLayout.LayoutParams params = getLevel() == 1
                ? NORMAL_PARAMS.get(childId) : LARGE_PARAMS.get(childId);
        // Ids with no table entry fall back to the child's own params. A table hit returns the
        // shared static object, so any change to it is seen by every instance.
        return params != null ? params : lp;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup viewGroup) {
        // Runs after the base auxiliary views; both spacer ids have entries in each table.
        super.onAddAuxiliaryViews(viewGroup);

        addAuxiliaryView(viewGroup, mContext, AppResources.ViewIds.verticalSpacer, -1, 0);
        addAuxiliaryView(viewGroup, mContext, AppResources.ViewIds.horizontalSpacer, -1, 0);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup viewGroup) {
        super.onPreBuildViewTree(viewGroup);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            HyperCellLayout.LayoutParams lp = getChildViewLayoutParamsSafe(child);
            // When the id has no entry, hlp is lp itself, so the three copies leave the child
            // unchanged.
            HyperCellLayout.LayoutParams hlp = getLayoutParams(child);
            setGravity(lp, hlp);
            setMargin(lp, hlp);
            setPriority(lp, hlp);
        }
    }
}
