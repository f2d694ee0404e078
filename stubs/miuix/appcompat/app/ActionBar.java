// Stand-in for the maker's miuix action bar, written from its callers in this tree.
package miuix.appcompat.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionBar extends androidx.appcompat.app.ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM;


    public final class CollapseTitle {
        public void setVisible(boolean visible) {
            setDisplayShowTitleEnabled(visible);
        }
    }

    private final CollapseTitle mCollapseTitle = new CollapseTitle();
    private FragmentActivity mPagerActivity;
    private final List<androidx.fragment.app.Fragment> mTabFragments = new ArrayList<>();
    private final List<String> mTabTags = new ArrayList<>();
    private View mStartView;
    private View mEndView;
    private int mExpandState;
    private boolean mResizable = true;
    private boolean mViewPagerDraggable = true;

    public CollapseTitle getCollapseTitle() {
        return mCollapseTitle;
    }

    public void setExpandState(int state) {
        mExpandState = state;
    }

    public int getExpandState() {
        return mExpandState;
    }

    public void setResizable(boolean resizable) {
        mResizable = resizable;
    }

    public void setStartView(View view) {
        mStartView = view;
        updateCustomViews();
    }

    public void setEndView(View view) {
        mEndView = view;
        updateCustomViews();
    }

    public View getEndView() {
        return mEndView;
    }

    private void updateCustomViews() {
        View v = mEndView != null ? mEndView : mStartView;
        if (v != null) {
            setCustomView(v);
            setDisplayOptions(DISPLAY_SHOW_CUSTOM, DISPLAY_SHOW_CUSTOM);
        } else {
            setDisplayOptions(0, DISPLAY_SHOW_CUSTOM);
        }
    }

    public void registerCoordinatedScrollView(View view) {
        view.setNestedScrollingEnabled(true);
    }

    public void setFragmentViewPagerMode(FragmentActivity activity) {
        setFragmentViewPagerMode(activity, true);
    }

    public void setFragmentViewPagerMode(FragmentActivity activity, boolean secondaryTabs) {
        mPagerActivity = activity;
    }

    public void setViewPagerDraggable(boolean draggable) {
        mViewPagerDraggable = draggable;
    }

    public int addFragmentTab(String tag, androidx.appcompat.app.ActionBar.Tab tab, Class<? extends androidx.fragment.app.Fragment> clazz,
            Bundle args, boolean hasActionMenu) {
        FragmentManager fm = mPagerActivity.getSupportFragmentManager();
        androidx.fragment.app.Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            f = fm.getFragmentFactory().instantiate(mPagerActivity.getClassLoader(), clazz.getName());
            f.setArguments(args);
            fm.beginTransaction().add(android.R.id.content, f, tag).hide(f).commitNow();
        }
        final int index = mTabFragments.size();
        mTabFragments.add(f);
        mTabTags.add(tag);
        if (index == 0) showTab(0);
        return index;
    }

    public androidx.fragment.app.Fragment getFragmentAt(int index) {
        return mTabFragments.get(index);
    }

    private void showTab(int index) {
        FragmentManager fm = mPagerActivity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < mTabFragments.size(); i++) {
            if (i == index) t.show(mTabFragments.get(i)); else t.hide(mTabFragments.get(i));
        }
        t.commitNow();
    }

    void selectFragmentTab(int index) {
        if (mPagerActivity != null && index >= 0 && index < mTabFragments.size()) showTab(index);
    }

    static class Impl extends ActionBar {
        private final androidx.appcompat.app.ActionBar mBase;
        private int mSelected;

        Impl(androidx.appcompat.app.ActionBar base, FragmentActivity activity) {
            mBase = base;
        }

        @Override public void setSelectedNavigationItem(int position) {
            mSelected = position;
            selectFragmentTab(position);
        }
        @Override public int getSelectedNavigationIndex() { return mSelected; }
        @Override public void setCustomView(android.view.View a0) { mBase.setCustomView(a0); }
        @Override public void setCustomView(android.view.View a0, androidx.appcompat.app.ActionBar.LayoutParams a1) { mBase.setCustomView(a0, a1); }
        @Override public void setCustomView(int a0) { mBase.setCustomView(a0); }
        @Override public void setIcon(int a0) { mBase.setIcon(a0); }
        @Override public void setIcon(android.graphics.drawable.Drawable a0) { mBase.setIcon(a0); }
        @Override public void setLogo(int a0) { mBase.setLogo(a0); }
        @Override public void setLogo(android.graphics.drawable.Drawable a0) { mBase.setLogo(a0); }
        @Override public void setListNavigationCallbacks(android.widget.SpinnerAdapter a0, androidx.appcompat.app.ActionBar.OnNavigationListener a1) { mBase.setListNavigationCallbacks(a0, a1); }
        @Override public int getNavigationItemCount() { return mBase.getNavigationItemCount(); }
        @Override public void setTitle(java.lang.CharSequence a0) { mBase.setTitle(a0); }
        @Override public void setTitle(int a0) { mBase.setTitle(a0); }
        @Override public void setSubtitle(java.lang.CharSequence a0) { mBase.setSubtitle(a0); }
        @Override public void setSubtitle(int a0) { mBase.setSubtitle(a0); }
        @Override public void setDisplayOptions(int a0) { mBase.setDisplayOptions(a0); }
        @Override public void setDisplayOptions(int a0, int a1) { mBase.setDisplayOptions(a0, a1); }
        @Override public void setDisplayUseLogoEnabled(boolean a0) { mBase.setDisplayUseLogoEnabled(a0); }
        @Override public void setDisplayShowHomeEnabled(boolean a0) { mBase.setDisplayShowHomeEnabled(a0); }
        @Override public void setDisplayHomeAsUpEnabled(boolean a0) { mBase.setDisplayHomeAsUpEnabled(a0); }
        @Override public void setDisplayShowTitleEnabled(boolean a0) { mBase.setDisplayShowTitleEnabled(a0); }
        @Override public void setDisplayShowCustomEnabled(boolean a0) { mBase.setDisplayShowCustomEnabled(a0); }
        @Override public void setBackgroundDrawable(android.graphics.drawable.Drawable a0) { mBase.setBackgroundDrawable(a0); }
        @Override public android.view.View getCustomView() { return mBase.getCustomView(); }
        @Override public java.lang.CharSequence getTitle() { return mBase.getTitle(); }
        @Override public java.lang.CharSequence getSubtitle() { return mBase.getSubtitle(); }
        @Override public int getNavigationMode() { return mBase.getNavigationMode(); }
        @Override public void setNavigationMode(int a0) { mBase.setNavigationMode(a0); }
        @Override public int getDisplayOptions() { return mBase.getDisplayOptions(); }
        @Override public androidx.appcompat.app.ActionBar.Tab newTab() { return mBase.newTab(); }
        @Override public void addTab(androidx.appcompat.app.ActionBar.Tab a0) { mBase.addTab(a0); }
        @Override public void addTab(androidx.appcompat.app.ActionBar.Tab a0, boolean a1) { mBase.addTab(a0, a1); }
        @Override public void addTab(androidx.appcompat.app.ActionBar.Tab a0, int a1) { mBase.addTab(a0, a1); }
        @Override public void addTab(androidx.appcompat.app.ActionBar.Tab a0, int a1, boolean a2) { mBase.addTab(a0, a1, a2); }
        @Override public void removeTab(androidx.appcompat.app.ActionBar.Tab a0) { mBase.removeTab(a0); }
        @Override public void removeTabAt(int a0) { mBase.removeTabAt(a0); }
        @Override public void removeAllTabs() { mBase.removeAllTabs(); }
        @Override public void selectTab(androidx.appcompat.app.ActionBar.Tab a0) { mBase.selectTab(a0); }
        @Override public androidx.appcompat.app.ActionBar.Tab getSelectedTab() { return mBase.getSelectedTab(); }
        @Override public androidx.appcompat.app.ActionBar.Tab getTabAt(int a0) { return mBase.getTabAt(a0); }
        @Override public int getTabCount() { return mBase.getTabCount(); }
        @Override public int getHeight() { return mBase.getHeight(); }
        @Override public void show() { mBase.show(); }
        @Override public void hide() { mBase.hide(); }
        @Override public boolean isShowing() { return mBase.isShowing(); }
        @Override public void addOnMenuVisibilityListener(androidx.appcompat.app.ActionBar.OnMenuVisibilityListener a0) { mBase.addOnMenuVisibilityListener(a0); }
        @Override public void removeOnMenuVisibilityListener(androidx.appcompat.app.ActionBar.OnMenuVisibilityListener a0) { mBase.removeOnMenuVisibilityListener(a0); }
    }
}
