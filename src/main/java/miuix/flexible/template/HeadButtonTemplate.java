/*
 * Template that picks per-area cell layout params by level, with NORMAL_PARAMS for level 1 and
 * LARGE_PARAMS for any other level. Before the view tree is built, each child's current params and
 * the chosen params are passed to the gravity, margin and priority setters. It also adds one
 * auxiliary view for the main area after those added by the base class.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.view.HyperCellLayout;

public class HeadButtonTemplate extends AbstractMarkTemplate {

    /**
     * Static tables keyed by area id and shared by every instance; getLayoutParams returns the
     * stored objects themselves, so any change to a returned object is seen by all instances.
     */
    private static final SparseArray<HyperCellLayout.CellLayoutParams> NORMAL_PARAMS;
    private static final SparseArray<HyperCellLayout.CellLayoutParams> LARGE_PARAMS;

    static {
        NORMAL_PARAMS = new SparseArray<>();
        // The fifth argument runs 0 to 6 across the seven entries of each table.
        NORMAL_PARAMS.put(AppResources.ViewIds.AREA_START, AbstractMarkTemplate.generateLayoutParams(1, 0.F, 0.F, Gravity.CENTER_VERTICAL, 0).setMargins(0, 0, 16, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.AREA_MAIN, AbstractMarkTemplate.generateLayoutParams(2, 0.F, 1.F, Gravity.CENTER_VERTICAL, 1));
        NORMAL_PARAMS.put(AppResources.ViewIds.AREA_MAIN_END, AbstractMarkTemplate.generateLayoutParams(3, 0.F, 0.F, Gravity.CENTER_VERTICAL, 2).setMargins(0, 0, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.AREA_MAIN_END_EXTRA, AbstractMarkTemplate.generateLayoutParams(3, 0.F, 0.F, Gravity.CENTER_VERTICAL, 3).setMargins(8, 0, 0, 0).setFlag(1));
        NORMAL_PARAMS.put(AppResources.ViewIds.AREA_BOTTOM, AbstractMarkTemplate.generateLayoutParams(2, 0.F, 0.F, 0, 4).setMargins(0, 10, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.AREA_END, AbstractMarkTemplate.generateLayoutParams(1, 0.F, 0.F, Gravity.CENTER_VERTICAL | Gravity.END, 5).setMargins(10, 0, 0, 0));
        NORMAL_PARAMS.put(AppResources.ViewIds.AREA_LAST, AbstractMarkTemplate.generateLayoutParams(1, 0.F, 0.F, Gravity.CENTER_VERTICAL | Gravity.END, 6).setMargins(10, 0, 0, 0));

        // Compared with the normal table, AREA_START's first argument goes from 1 to 3,
        // AREA_MAIN_END_EXTRA's from 3 to 2 with gravity 0 and a top margin of 4, and AREA_END's
        // from 1 to 2 with gravity 0 and a top margin of 10.
        LARGE_PARAMS = new SparseArray<>();
        LARGE_PARAMS.put(AppResources.ViewIds.AREA_MAIN, AbstractMarkTemplate.generateLayoutParams(2, 0.F, 1.F, Gravity.CENTER_VERTICAL, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.AREA_START, AbstractMarkTemplate.generateLayoutParams(3, 0.F, 0.F, Gravity.CENTER_VERTICAL, 1).setMargins(0, 0, 16, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.AREA_MAIN_END, AbstractMarkTemplate.generateLayoutParams(3, 0.F, 0.F, Gravity.CENTER_VERTICAL, 2).setMargins(0, 0, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.AREA_MAIN_END_EXTRA, AbstractMarkTemplate.generateLayoutParams(2, 0.F, 0.F, 0, 3).setMargins(0, 4, 0, 0).setFlag(1));
        LARGE_PARAMS.put(AppResources.ViewIds.AREA_BOTTOM, AbstractMarkTemplate.generateLayoutParams(2, 0.F, 0.F, 0, 4).setMargins(0, 10, 0, 0));

        // Same arguments as AREA_BOTTOM apart from the fifth.
        LARGE_PARAMS.put(AppResources.ViewIds.AREA_END, AbstractMarkTemplate.generateLayoutParams(2, 0.F, 0.F, 0, 5).setMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(AppResources.ViewIds.AREA_LAST, AbstractMarkTemplate.generateLayoutParams(1, 0.F, 0.F, Gravity.CENTER_VERTICAL | Gravity.END, 6).setMargins(10, 0, 0, 0));

    }

    @Override
    public HyperCellLayout.CellLayoutParams getLayoutParams(View child) {
        HyperCellLayout.CellLayoutParams oldLayoutParams = getChildViewLayoutParamsSafe(child);
        int areaId = oldLayoutParams.getAreaId();
        HyperCellLayout.CellLayoutParams ret;
        // Any level other than 1, including 0, selects the large table.
        if (getLevel() == 1) {
            ret = NORMAL_PARAMS.get(areaId);
        } else {
            ret = LARGE_PARAMS.get(areaId);
        }
        // An area id absent from the table keeps the child's current params.
        if (ret == null) {
            ret = oldLayoutParams;
        }
        return ret;
    }

    @Override
    public void onPreBuildViewTree(ViewGroup parent) {
        super.onPreBuildViewTree(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            HyperCellLayout.CellLayoutParams oldLayoutParams = getChildViewLayoutParamsSafe(view);
            // When the child's area has no table entry, this is the same object as
            // oldLayoutParams.
            HyperCellLayout.CellLayoutParams layoutParams = getLayoutParams(view);
            setGravity(oldLayoutParams, layoutParams);
            setMargin(oldLayoutParams, layoutParams);
            setPriority(oldLayoutParams, layoutParams);

        }
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup parent) {
        super.onAddAuxiliaryViews(parent);
        // Uses mContext, so init must have run before the auxiliary views are added.
        addAuxiliaryView(parent, mContext, AppResources.ViewIds.AREA_MAIN);
    }
}
