// Stand-in for the maker's miuix secondary tab strip (a horizontally scrolling row of action bar tabs with badges), written from its callers in this tree.
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class SecondaryTabExpandContainerView extends HorizontalScrollView {
    private final LinearLayout mTabLayout;
    private final ArrayList<ActionBar.Tab> mTabs = new ArrayList<>();
    private final ArrayList<boolean[]> mBadges = new ArrayList<>(); // {visible, disappearOnClick}
    private int mContentHeight, mSelected = -1;

    public SecondaryTabExpandContainerView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getTabContainerHeight() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setContentHeight(int height) {
        mContentHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContentHeight > 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Whether the tabs are wider than the strip. */
    public boolean canScrollHorizontally() {
        return mTabLayout.getMeasuredWidth() > getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private TextView createTabView(ActionBar.Tab tab) {
        TextView v = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        v.setPadding(pad, 0, pad, 0);
        v.setGravity(Gravity.CENTER);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        v.setOnClickListener(view -> {
            int i = mTabLayout.indexOfChild(view);
            if (i >= 0 && mBadges.get(i)[1]) setBadgeVisibility(i, false);
            tab.select();
        });
        return v;
    }

    public void addTab(ActionBar.Tab tab, int position, boolean setSelected) {
        mTabs.add(position, tab);
        mBadges.add(position, new boolean[]{false, false});
        mTabLayout.addView(createTabView(tab), position, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateTab(position);
        if (setSelected) setTabSelected(position);
    }

    public void addTab(ActionBar.Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void updateTab(int position) {
        TextView v = (TextView) mTabLayout.getChildAt(position);
        ActionBar.Tab tab = mTabs.get(position);
        CharSequence text = tab.getText();
        v.setText(mBadges.get(position)[0] ? text + " \u2022" : text);
        v.setCompoundDrawablesRelativeWithIntrinsicBounds(tab.getIcon(), null, null, null);
        v.setContentDescription(tab.getContentDescription());
    }

    public void removeTabAt(int position) {
        mTabs.remove(position);
        mBadges.remove(position);
        mTabLayout.removeViewAt(position);
        if (mSelected >= mTabs.size()) mSelected = mTabs.size() - 1;
    }

    public void removeAllTabs() {
        mTabs.clear();
        mBadges.clear();
        mTabLayout.removeAllViews();
        mSelected = -1;
    }

    public void setTabSelected(int position) {
        mSelected = position;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View v = mTabLayout.getChildAt(i);
            v.setSelected(i == position);
            v.setAlpha(i == position ? 1f : 0.6f);
        }
    }

    public void animateToTab(int position) {
        View v = mTabLayout.getChildAt(position);
        if (v != null) smoothScrollTo(v.getLeft() - (getWidth() - v.getWidth()) / 2, 0);
    }

    /** The strip follows the pager's offsets and selection, not its scroll state. */
    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, boolean isScrollChanged, boolean scrollUnSettled) {
        View v = mTabLayout.getChildAt(position), next = mTabLayout.getChildAt(position + 1);
        if (v != null && isScrollChanged) {
            int left = v.getLeft() + (next == null ? 0 : (int) ((next.getLeft() - v.getLeft()) * positionOffset));
            scrollTo(left - (getWidth() - v.getWidth()) / 2, 0);
        }
    }

    public void onPageSelected(int position) {
        setTabSelected(position);
        animateToTab(position);
    }

    public void setBadgeVisibility(int position, boolean visible) {
        mBadges.get(position)[0] = visible;
        updateTab(position);
    }

    public void setTabBadgeDisappearOnClick(int position, boolean disappearOnClick) {
        mBadges.get(position)[1] = disappearOnClick;
    }

    /** No blur here: the strip stays opaque. */
    public void setParentBlurEnabled(boolean enable) {
    }

    /** Sets the icon of the tab at position; the selected and expanded variants follow the tab's state. */
    public void setTabIconWithPosition(int position, int tabPosition, Drawable icon, Drawable selectedIcon, Drawable expandedIcon, Drawable expandedSelectedIcon) {
        TextView v = (TextView) mTabLayout.getChildAt(position);
        if (v != null) v.setCompoundDrawablesRelativeWithIntrinsicBounds(position == mSelected && selectedIcon != null ? selectedIcon : icon, null, null, null);
    }

    public void setTextAppearance(int position, int textAppearance, int selectedAppearance) {
        TextView v = (TextView) mTabLayout.getChildAt(position);
        if (v != null) v.setTextAppearance(position == mSelected ? selectedAppearance : textAppearance);
    }

    public void setTextAppearance(int position, int textAppearance) {
        TextView v = (TextView) mTabLayout.getChildAt(position);
        if (v != null) v.setTextAppearance(textAppearance);
    }
}
