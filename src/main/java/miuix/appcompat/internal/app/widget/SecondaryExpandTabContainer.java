/*
 * Wraps a SecondaryTabExpandContainerView in a SpringBackLayout so the tab strip gets spring-back
 * behaviour, and forwards every SecondaryTabBar call to that inner view unchanged. The constructor
 * adds the inner view as a child, sizes it and then registers it as the spring-back target. Each
 * layout pass rechecks whether spring-back should be active.
 */
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import miuix.springback.view.SpringBackLayout;

public class SecondaryExpandTabContainer extends SpringBackLayout implements SecondaryTabBar {

    /**
     * The only child and the only holder of tab state; this wrapper keeps no tab data of its own.
     */
    @NonNull
    private final SecondaryTabExpandContainerView mTabContainer;

    public SecondaryExpandTabContainer(Context context) {
        super(context);
        setScrollOrientation(1);
        mTabContainer = new SecondaryTabExpandContainerView(context);
        addView(mTabContainer);
        // The inner view's content height is taken from its own tab container height, so the
        // wrapper needs no height input from callers.
        mTabContainer.setContentHeight(mTabContainer.getTabContainerHeight());
        // This runs last, after the view is a child and has its content height.
        setTarget(mTabContainer);
    }

    @Override
    public void addTab(@NonNull ActionBar.Tab d, int position, boolean setSelected) {
        mTabContainer.addTab(d, position, setSelected);
    }

    @Override
    public void addTab(@NonNull ActionBar.Tab tab, boolean setSelected) {
        mTabContainer.addTab(tab, setSelected);
    }

    @Override
    public void animateToTab(int position) {
        mTabContainer.animateToTab(position);
    }

    @Override
    public @NonNull ViewGroup asViewGroup() {
        // Returns the wrapper rather than the inner view, so callers that attach the bar to a
        // hierarchy attach the spring-back layout along with the tabs inside it.
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Super runs first so the inner view has its new bounds before it is asked whether it can
        // scroll.
        super.onLayout(changed, l, t, r, b);
        // Spring-back is on only while the inner view reports it can scroll horizontally, and this
        // is rechecked on every layout as tabs are added or removed.
        setSpringBackEnable(mTabContainer.canScrollHorizontally());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mTabContainer.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, boolean isScrollChanged, boolean scrollUnSettled) {
        mTabContainer.onPageScrolled(position, positionOffset, isScrollChanged, scrollUnSettled);
    }

    @Override
    public void onPageSelected(int position) {
        mTabContainer.onPageSelected(position);
    }

    @Override
    public void removeAllTabs() {
        mTabContainer.removeAllTabs();
    }

    @Override
    public void removeTabAt(int position) {
        mTabContainer.removeTabAt(position);
    }

    @Override
    public void setBadgeVisibility(int position, boolean visible) {
        mTabContainer.setBadgeVisibility(position, visible);
    }

    @Override
    public void setParentBlurEnabled(boolean enable) {
        mTabContainer.setParentBlurEnabled(enable);
    }

    @Override
    public void setTabBadgeDisappearOnClick(int position, boolean disappearOnClick) {
        mTabContainer.setTabBadgeDisappearOnClick(position, disappearOnClick);
    }

    @Override
    public void setTabIconWithPosition(int position, int tabPosition, Drawable icon, Drawable selectedIcon, Drawable expandedIcon, Drawable expandedSelectedIcon) {
        mTabContainer.setTabIconWithPosition(position, tabPosition, icon, selectedIcon, expandedIcon, expandedSelectedIcon);
    }

    @Override
    public void setTabSelected(int position) {
        mTabContainer.setTabSelected(position);
    }

    @Override
    public void setTextAppearance(int position, int textAppearance, int selectedAppearance) {
        mTabContainer.setTextAppearance(position, textAppearance, selectedAppearance);
    }

    @Override
    public void setTextAppearance(int position, int textAppearance) {
        mTabContainer.setTextAppearance(position, textAppearance);
    }

    @Override
    public void updateTab(int position) {
        mTabContainer.updateTab(position);
    }
}
