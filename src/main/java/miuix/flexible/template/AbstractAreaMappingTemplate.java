/*
 * Base template that inflates a layout resource and moves the host's children into the areas of it
 * whose view ids match their area ids. init reads a view-stub flag, builds the level supplier and
 * inflates the root without attaching it. onFinishInflate then moves the children; if the template
 * is not a stub, the root is nested in the host at once, otherwise onAttachedToWindow later puts
 * the root in the host's place in its parent. Measuring and layout stack every child at the padded
 * start-top corner, with wrap sizes taken from the largest child.
 */
package miuix.flexible.template;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import miuix.flexible.template.level.FontLevelSupplier;
import miuix.flexible.view.HyperCellLayout;

public abstract class AbstractAreaMappingTemplate implements IHyperCellTemplate {

    /**
     * Null until init runs.
     */
    protected Context mContext;

    /**
     * Built in init, so getLevel needs init to have run first.
     */
    private levels.LevelSupplier mLevelSupplier;

    private HyperCellLayout.LevelCallback mLevelCallback;

    /**
     * When true, the root replaces the host in its parent on attach; when false, the root is added
     * inside the host after inflation.
     */
    private boolean mIsViewStub = true;

    /**
     * Inflated with the host as parent only for layout params; it is attached in onFinishInflate
     * or onAttachedToWindow.
     */
    private ViewGroup mRoot;

    /**
     * The root takes the host's index and layout params so it fills the same slot in the parent.
     */
    private void replaceSelfWithView(View view, ViewGroup self, ViewGroup parent) {
        int index = parent.indexOfChild(self);
        parent.removeViewInLayout(self);
        ViewGroup.LayoutParams parentLp = self.getLayoutParams();
        // Without host params, the parent generates default params for the root.
        if (parentLp != null) {
            parent.addView(view, index, parentLp);
        } else {
            parent.addView(view, index);
        }
    }

    @Override
    public void init(ViewGroup host, Context context, AttributeSet attrs) {
        mContext = context;

        // With no attributes, mIsViewStub keeps its default of true.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.TEMPLATE_ATTRS);
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                if (attr == AppResources.Styleable.TEMPLATE_VIEW_STUB) {
                    mIsViewStub = a.getBoolean(attr, false);
                }
            }
            a.recycle();
        }

        // Called after mContext is set, so overriding suppliers can use the context.
        mLevelSupplier = createLevelSupplier();

        mRoot = (ViewGroup) LayoutInflater.from(context).inflate(getTemplateResId(), host, false);
    }

    public levels.LevelSupplier createLevelSupplier() {
        return new FontLevelSupplier(mContext);
    }

    public abstract int getTemplateResId();

    /**
     * Hook for subclasses, run after child mapping in onFinishInflate and from setLevelCallback.
     */
    public void applyLevel() {

    }

    /**
     * Returns null unless the parent is a HyperCellLayout.
     */
    protected View findViewByAreaId(ViewGroup parent, int areaId) {
        View ret = null;
        if (parent instanceof HyperCellLayout) {
            ret = ((HyperCellLayout) parent).getViewByAreaId(areaId);
        }
        return ret;
    }

    @Override
    public int getLevel() {
        return mLevelSupplier.getLevel();
    }

    @Override
    public void setLevelCallback(HyperCellLayout.LevelCallback levelCallback) {
        applyLevel();
    }

    @Override
    @NonNull
    public int[] onMeasure(ViewGroup self, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = self.getChildCount();
        int contentWidth = 0;
        int contentHeight = 0;
        int spaceWidthSpec, spaceHeightSpec, childWidthMeasureSpec, childHeightMeasureSpec;

        spaceWidthSpec = widthSize - self.getPaddingStart() - self.getPaddingEnd();
        spaceHeightSpec = heightSize - self.getPaddingTop() - self.getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            View child = self.getChildAt(i);
            // Each child gets all the padded space in the host's own mode: a 300 EXACTLY width
            // with 16 padding on each side gives a 268 EXACTLY child spec.
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(spaceWidthSpec, widthMode);
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(spaceHeightSpec, heightMode);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            contentWidth = Math.max(contentWidth, child.getMeasuredWidth());
            contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
        }

        // For AT_MOST or UNSPECIFIED the size wraps the largest child: a widest child of 200 plus
        // 16 and 16 padding gives 232.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = contentWidth + self.getPaddingStart() + self.getPaddingEnd();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = contentHeight + self.getPaddingTop() + self.getPaddingBottom();
        }

        // Returned in the order width, height.
        return new int[]{widthSize, heightSize};
    }

    @Override
    public void onLayout(ViewGroup self, boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out on every pass, so a child that changes size while the bounds stay
        // the same still gets its new bounds.
        int childCount = self.getChildCount();
        boolean isLayoutRtl = self.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // The full host width, padding included, is the axis used to mirror children under RTL.
        int width = right - left;
        int childLeft, childTop, childRight, childBottom;
        for (int i = 0; i < childCount; i++) {
            // Every child starts at the same padded corner, so children overlap rather than flow.
            childLeft = self.getPaddingStart();
            childTop = self.getPaddingTop();
            View child = self.getChildAt(i);

            childRight = childLeft + child.getMeasuredWidth();
            childBottom = childTop + child.getMeasuredHeight();

            layoutChildView(child, isLayoutRtl, width, childLeft, childTop, childRight, childBottom);
        }
    }

    private void layoutChildView(View child, boolean isLayoutRtl, int width,
                                 int childLeft, int childTop, int childRight, int childBottom) {
        // Mirrors the horizontal span: with width 400, paddingStart 16 and a 100-wide child,
        // 16..116 becomes 284..384, which leaves the start padding on the right.
        if (isLayoutRtl) {
            int tmp = childLeft;
            childLeft = width - childRight;
            childRight = width - tmp;
        }
        child.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    public void onConfigurationChanged(ViewGroup self, Configuration newConfig) {

    }

    @Override
    public void onDetachedFromWindow(ViewGroup self) {

    }

    @Override
    public void onAttachedToWindow(ViewGroup self) {
        // The host must have a ViewGroup parent by now; after the swap the hook receives that
        // parent, which now holds the root.
        if (mIsViewStub) {
            ViewGroup parent = (ViewGroup) (((View) self).getParent());
            replaceSelfWithView(mRoot, self, parent);
            onFinishLayoutMapping(parent);
        }
    }

    @Override
    public void onFinishInflate(ViewGroup self) {
        int childCount = self.getChildCount();
        // Moving a child out of the host shifts the later indexes, so reading by index while
        // moving would skip children.
        View[] children = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            // It is necessary to cache the View first
            children[i] = self.getChildAt(i);
        }
        for (int i = 0; i < childCount; i++) {
            View child = children[i];
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Every child must carry CellLayoutParams, or this cast throws.
            HyperCellLayout.CellLayoutParams cellLayoutParams = (HyperCellLayout.CellLayoutParams) layoutParams;
            int areaId = cellLayoutParams.getAreaId();

            // The area id is looked up as a view id inside the root; a child whose area is not
            // found stays in the host.
            ViewGroup parent = ((View) mRoot).findViewById(areaId);
            if (parent != null) {
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                // Each area is emptied first, so when two children share an area id the later one
                // wins.
                parent.removeAllViews();
                parent.addView(child, layoutParams);
            }
        }

        // Any children left unmatched stay beside the root in the host.
        if (!mIsViewStub) {
            // Add the template root to this layout directly
            self.addView(mRoot);
            onFinishLayoutMapping(self);
        }

        // Runs after the mapping so subclasses can find children in their new areas.
        applyLevel();
    }

    @Override
    public void onViewAdded(ViewGroup self, View child) {

    }

    @Override
    public void onViewRemoved(ViewGroup self, View child) {

    }

    /**
     * Receives the view that contains the root: the host when nested, or the host's former parent
     * in stub mode.
     */
    public void onFinishLayoutMapping(ViewGroup parent) {

    }
}
