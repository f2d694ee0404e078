// Stand-in for the maker's miuix secondary tab bar contract (a row of action bar tabs following a pager), written from its callers in this tree.
package miuix.appcompat.internal.app.widget;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

public interface SecondaryTabBar {
    void addTab(ActionBar.Tab tab, int position, boolean setSelected);

    void addTab(ActionBar.Tab tab, boolean setSelected);

    void animateToTab(int position);

    ViewGroup asViewGroup();

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, boolean isScrollChanged, boolean scrollUnSettled);

    void onPageSelected(int position);

    void removeAllTabs();

    void removeTabAt(int position);

    void setBadgeVisibility(int position, boolean visible);

    void setParentBlurEnabled(boolean enable);

    void setTabBadgeDisappearOnClick(int position, boolean disappearOnClick);

    void setTabIconWithPosition(int position, int tabPosition, Drawable icon, Drawable selectedIcon, Drawable expandedIcon, Drawable expandedSelectedIcon);

    void setTabSelected(int position);

    void setTextAppearance(int position, int textAppearance, int selectedAppearance);

    void setTextAppearance(int position, int textAppearance);

    void updateTab(int position);
}
