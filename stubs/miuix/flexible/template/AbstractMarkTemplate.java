// Stand-in for the maker's miuix mark template base (gives each HyperCellLayout cell its place for the current level), written from its callers in this tree.
package miuix.flexible.template;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.template.level.FontLevelSupplier;
import miuix.flexible.view.HyperCellLayout;

public abstract class AbstractMarkTemplate implements IHyperCellTemplate {
    protected Context mContext;
    private levels.LevelSupplier mLevelSupplier;

    /** A cell's place: group, horizontal weight, weight, gravity and order. */
    public static HyperCellLayout.CellLayoutParams generateLayoutParams(int group, float weightX, float weight, int gravity, int order) {
        HyperCellLayout.CellLayoutParams lp = new HyperCellLayout.CellLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.group = group;
        lp.weightX = weightX;
        lp.weight = weight;
        lp.gravity = gravity;
        lp.order = order;
        return lp;
    }

    public static HyperCellLayout.CellLayoutParams generateLayoutParams(int group, float weightX, float weight, int gravity, int order,
                                                                        int left, int top, int right, int bottom) {
        return generateLayoutParams(group, weightX, weight, gravity, order).setMargins(left, top, right, bottom);
    }

    static int compareItems(AbstractMarkTemplate template, TemplateData.TemplateItem a, TemplateData.TemplateItem b) {
        return Integer.compare(a.order, b.order);
    }

    /** The params a child should have at the current level. */
    public abstract HyperCellLayout.LayoutParams getLayoutParams(View child);

    public HyperCellLayout.CellLayoutParams getChildViewLayoutParamsSafe(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof HyperCellLayout.CellLayoutParams) return (HyperCellLayout.CellLayoutParams) lp;
        HyperCellLayout.CellLayoutParams cell = lp == null
                ? new HyperCellLayout.CellLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new HyperCellLayout.CellLayoutParams(lp);
        child.setLayoutParams(cell);
        return cell;
    }

    protected void setGravity(HyperCellLayout.LayoutParams target, HyperCellLayout.LayoutParams source) {
        target.group = source.group;
        target.weightX = source.weightX;
        target.weight = source.weight;
        target.gravity = source.gravity;
    }

    protected void setMargin(HyperCellLayout.LayoutParams target, HyperCellLayout.LayoutParams source) {
        target.leftMargin = source.leftMargin;
        target.topMargin = source.topMargin;
        target.rightMargin = source.rightMargin;
        target.bottomMargin = source.bottomMargin;
    }

    protected void setPriority(HyperCellLayout.LayoutParams target, HyperCellLayout.LayoutParams source) {
        target.order = source.order;
        target.priority = source.priority;
        target.mode = source.mode;
    }

    /** Adds an empty cell with the id unless the parent has one. */
    protected void addAuxiliaryView(ViewGroup parent, Context context, int id) {
        addAuxiliaryView(parent, context, id, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void addAuxiliaryView(ViewGroup parent, Context context, int id, int width, int height) {
        if (parent.findViewById(id) != null) return;
        View view = new View(context);
        view.setId(id);
        parent.addView(view, new HyperCellLayout.CellLayoutParams(width, height));
    }

    /** Hook for the cells a template adds itself. */
    public void onAddAuxiliaryViews(ViewGroup parent) {
    }

    /** Hook run before layout to give the cells their places. */
    public void onPreBuildViewTree(ViewGroup parent) {
    }

    @Override
    public void init(ViewGroup host, Context context, AttributeSet attrs) {
        mContext = context;
        mLevelSupplier = new FontLevelSupplier(context);
    }

    @Override
    public int getLevel() {
        return mLevelSupplier == null ? 1 : mLevelSupplier.getLevel();
    }

    /** The level is read again on each measure, so there is nothing to call back. */
    @Override
    public void setLevelCallback(HyperCellLayout.LevelCallback levelCallback) {
    }

    @Override
    public int[] onMeasure(ViewGroup self, int widthMeasureSpec, int heightMeasureSpec) {
        onPreBuildViewTree(self);
        return HyperCellLayout.measureCells(self, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(ViewGroup self, boolean changed, int left, int top, int right, int bottom) {
        HyperCellLayout.layoutCells(self);
    }

    @Override
    public void onConfigurationChanged(ViewGroup self, Configuration newConfig) {
        self.requestLayout();
    }

    @Override
    public void onDetachedFromWindow(ViewGroup self) {
    }

    @Override
    public void onAttachedToWindow(ViewGroup self) {
    }

    @Override
    public void onFinishInflate(ViewGroup self) {
        onAddAuxiliaryViews(self);
        onPreBuildViewTree(self);
    }

    @Override
    public void onViewAdded(ViewGroup self, View child) {
    }

    @Override
    public void onViewRemoved(ViewGroup self, View child) {
    }
}
