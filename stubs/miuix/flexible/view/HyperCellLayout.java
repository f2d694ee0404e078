// Stand-in for the maker's miuix HyperCellLayout (a cell layout: start and end columns around a middle of rows, cells placed by group, order, weight, gravity and margins), written from its callers in this tree.
package miuix.flexible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HyperCellLayout extends ViewGroup {
    /** Told by a template when its level changes. */
    public interface LevelCallback {
    }

    /**
     * Where a cell goes: group 1 is a side column (the end one with an END gravity), group 2 starts
     * a row of the middle, group 3 joins the current middle row; order sorts the cells.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int group = 2, gravity = Gravity.NO_GRAVITY, order, mode, priority;
        public float weightX, weight;
        public int leftMargin, topMargin, rightMargin, bottomMargin;
        int viewId = View.NO_ID, areaId = View.NO_ID, x, y;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewId() {
            return viewId;
        }

        public int getAreaId() {
            return areaId;
        }
    }

    public static class CellLayoutParams extends LayoutParams {
        public CellLayoutParams(int width, int height) {
            super(width, height);
        }

        public CellLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public CellLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public CellLayoutParams setMargins(int left, int top, int right, int bottom) {
            leftMargin = left;
            topMargin = top;
            rightMargin = right;
            bottomMargin = bottom;
            return this;
        }

        public CellLayoutParams withMargins(int left, int top, int right, int bottom) {
            return setMargins(left, top, right, bottom);
        }

        public CellLayoutParams setFlag(int flag) {
            mode = flag;
            return this;
        }

        public CellLayoutParams withMode(int mode) {
            this.mode = mode;
            return this;
        }

        public CellLayoutParams withPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }

    public HyperCellLayout(Context context) {
        super(context);
    }

    public HyperCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The child mapped to the area, or null. */
    public View getViewByAreaId(int areaId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).areaId == areaId) return child;
        }
        return findViewById(areaId);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.viewId = child.getId();
            if (lp.areaId == View.NO_ID) lp.areaId = child.getId();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new CellLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CellLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CellLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureCells(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutCells(this);
    }

    private static List<View> ordered(ViewGroup self) {
        ArrayList<View> cells = new ArrayList<>();
        for (int i = 0; i < self.getChildCount(); i++) {
            View child = self.getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams() instanceof LayoutParams) cells.add(child);
        }
        Collections.sort(cells, (a, b) -> Integer.compare(((LayoutParams) a.getLayoutParams()).order, ((LayoutParams) b.getLayoutParams()).order));
        return cells;
    }

    private static int dp(View v, int value) {
        return Math.round(value * v.getResources().getDisplayMetrics().density);
    }

    private static int spec(int size, int lpSize) {
        if (lpSize >= 0) return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(Math.max(0, size), lpSize == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    private static int vspec(int lpHeight) {
        return lpHeight >= 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private static int outerW(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return v.getMeasuredWidth() + dp(v, lp.leftMargin + lp.rightMargin);
    }

    private static int outerH(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return v.getMeasuredHeight() + dp(v, lp.topMargin + lp.bottomMargin);
    }

    private static int top(View v, int areaTop, int areaHeight) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        int vg = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK, h = outerH(v);
        int y = vg == Gravity.CENTER_VERTICAL ? areaTop + (areaHeight - h) / 2 : vg == Gravity.BOTTOM ? areaTop + areaHeight - h : areaTop;
        return y + dp(v, lp.topMargin);
    }

    /** Measures the cells of self and works out where each goes; returns self's width and height. */
    public static int[] measureCells(ViewGroup self, int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - self.getPaddingLeft() - self.getPaddingRight();
        List<View> cells = ordered(self), lead = new ArrayList<>(), trail = new ArrayList<>();
        List<List<View>> rows = new ArrayList<>();
        for (View v : cells) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (lp.group == 1) {
                ((Gravity.getAbsoluteGravity(lp.gravity, self.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? trail : lead).add(v);
            } else {
                if (lp.group != 3 || rows.isEmpty()) rows.add(new ArrayList<>());
                rows.get(rows.size() - 1).add(v);
            }
        }
        int leadW = 0, trailW = 0, sideH = 0;
        for (View v : lead) {
            v.measure(spec(inner, v.getLayoutParams().width), vspec(v.getLayoutParams().height));
            leadW += outerW(v);
            sideH = Math.max(sideH, outerH(v));
        }
        for (View v : trail) {
            v.measure(spec(inner - leadW, v.getLayoutParams().width), vspec(v.getLayoutParams().height));
            trailW += outerW(v);
            sideH = Math.max(sideH, outerH(v));
        }
        int middleW = Math.max(0, inner - leadW - trailW), middleH = 0;
        int[] rowHeights = new int[rows.size()];
        for (int r = 0; r < rows.size(); r++) {
            List<View> row = rows.get(r);
            int used = 0;
            for (int i = 1; i < row.size(); i++) {
                View v = row.get(i);
                v.measure(spec(middleW - used, v.getLayoutParams().width), vspec(v.getLayoutParams().height));
                used += outerW(v);
            }
            View head = row.get(0);
            LayoutParams hlp = (LayoutParams) head.getLayoutParams();
            int left = Math.max(0, middleW - used - dp(head, hlp.leftMargin + hlp.rightMargin));
            head.measure(hlp.weight > 0 ? MeasureSpec.makeMeasureSpec(left, MeasureSpec.EXACTLY) : spec(left, hlp.width),
                    vspec(hlp.height));
            for (View v : row) rowHeights[r] = Math.max(rowHeights[r], outerH(v));
            middleH += rowHeights[r];
        }
        int contentH = Math.max(sideH, middleH);
        int x = self.getPaddingLeft(), y0 = self.getPaddingTop();
        for (View v : lead) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            lp.x = x + dp(v, lp.leftMargin);
            lp.y = top(v, y0, contentH);
            x += outerW(v);
        }
        int y = y0;
        for (int r = 0; r < rows.size(); r++) {
            int rx = x;
            for (View v : rows.get(r)) {
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                lp.x = rx + dp(v, lp.leftMargin);
                lp.y = top(v, y, rowHeights[r]);
                rx += outerW(v);
            }
            y += rowHeights[r];
        }
        x = self.getPaddingLeft() + inner - trailW;
        for (View v : trail) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            lp.x = x + dp(v, lp.leftMargin);
            lp.y = top(v, y0, contentH);
            x += outerW(v);
        }
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width
                : Math.min(width, leadW + trailW + middleW + self.getPaddingLeft() + self.getPaddingRight());
        return new int[]{w, View.resolveSize(contentH + self.getPaddingTop() + self.getPaddingBottom(), heightMeasureSpec)};
    }

    /** Puts the cells where measureCells placed them, mirrored for right-to-left. */
    public static void layoutCells(ViewGroup self) {
        boolean rtl = self.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        for (View v : ordered(self)) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            int x = rtl ? self.getWidth() - lp.x - v.getMeasuredWidth() : lp.x;
            v.layout(x, lp.y, x + v.getMeasuredWidth(), lp.y + v.getMeasuredHeight());
        }
    }
}
