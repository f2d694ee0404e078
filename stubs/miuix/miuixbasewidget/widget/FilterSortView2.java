// Stand-in for the maker's miuix FilterSortView2 (a horizontal strip of filter tabs with one highlighted), written from its callers in this tree.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FilterSortView2 extends HorizontalScrollView {
    /** One tab; a tapped tab becomes the highlighted one. */
    public static class TabView extends TextView {
        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad / 2, pad, pad / 2);
            setGravity(Gravity.CENTER);
            setFiltered(false);
        }

        void setFiltered(boolean filtered) {
            setActivated(filtered);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(100);
            bg.setColor(filtered ? 0xffffffff : 0);
            setBackground(bg);
            setAlpha(filtered ? 1f : 0.6f);
        }

        @Override
        public boolean performClick() {
            for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                if (p instanceof FilterSortView2) {
                    ((FilterSortView2) p).setFilteredTab(this);
                    break;
                }
            }
            return super.performClick();
        }
    }

    private final LinearLayout mTabs;
    private TabView mFilteredTab;

    public FilterSortView2(Context context) {
        this(context, null);
    }

    public FilterSortView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        mTabs.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(100);
        bg.setColor(0x0f000000);
        mTabs.setBackground(bg);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TabView addTab(CharSequence text) {
        TabView tab = new TabView(getContext());
        tab.setText(text);
        mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return tab;
    }

    public void setFilteredTab(TabView tab) {
        if (mFilteredTab != null && mFilteredTab != tab) mFilteredTab.setFiltered(false);
        mFilteredTab = tab;
        if (tab != null) tab.setFiltered(true);
    }

    /** 2 spreads the tabs over the whole width; other values keep them at their own width. */
    public void setLayoutConfig(int config) {
        setFillViewport(config == 2);
        mTabs.getLayoutParams().width = config == 2 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mTabs.requestLayout();
    }
}
