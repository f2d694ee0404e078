/*
 * Drives the multi-select edit mode of the task list. When the mode starts, it disables view-pager
 * dragging, inflates the action menu and colors the cancel and select-all buttons. Clicks close
 * the mode, toggle select-all, or ask the fragment to confirm deletion. On teardown it clears
 * every selection and brings back the add button and dragging. All state lives in the fragment and
 * is read and written through its static accessors, so selectedCount and each TaskBean's visible
 * flag, which marks selection here, must change together.
 */
package com.miui.autotask.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.miui.autotask.activity.TaskManagerActivity;
import com.miui.autotask.bean.TaskBean;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.ThemeUtils;
import com.miui.securitycenter.R;

import java.util.Iterator;
import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.view.EditActionMode;

class ActionModeCallback implements ActionMode.Callback {
    final MineTaskFragment fragment;

    ActionModeCallback(MineTaskFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Undoes what onCreateActionMode and the long press hid. It shows the add button again, then
     * re-enables dragging only when the host activity and its action bar both exist.
     */
    void showViewsAndActionBar() {
        MineTaskFragment.getBottomBar(fragment).setVisibility(View.VISIBLE);
        if (fragment.getAppCompatActivity() == null) {
            return;
        }
        ActionBar actionBar = fragment.getAppCompatActivity().getAppCompatActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setViewPagerDraggable(true);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.button1:
                mode.finish();
                break;
            case android.R.id.button2:
                // Select-all works as a toggle: if fewer than all tasks are selected, every one
                // becomes selected; otherwise all are cleared. For example, 2 of 5 selected
                // becomes 5 of 5, and 5 of 5 becomes 0.
                if (MineTaskFragment.getSelectedCount(fragment) < MineTaskFragment.getTasks(this.fragment).size()) {
                    MineTaskFragment.setSelectedCount(fragment, MineTaskFragment.getTasks(fragment).size());
                    Iterator it = MineTaskFragment.getTasks(this.fragment).iterator();
                    while (it.hasNext()) {
                        ((TaskBean) it.next()).setVisible(true);
                    }
                } else {
                    MineTaskFragment.setSelectedCount(fragment, 0);
                    Iterator it = MineTaskFragment.getTasks(this.fragment).iterator();
                    while (it.hasNext()) {
                        ((TaskBean) it.next()).setVisible(false);
                    }
                }
                // The title, the delete item's enabled state and the button color are recomputed
                // from the new count before the list redraws.
                MineTaskFragment.refreshActionMode(fragment);
                MineTaskFragment.getAdapter(this.fragment).notifyDataSetChanged();
                break;
            case R.id.delete:
                MineTaskFragment.onDeleteRequested(fragment, mode);
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (fragment.getActivity() != null) {
            ActionBar actionBar = this.fragment.getAppCompatActivity().getAppCompatActionBar();
            if (actionBar != null) {
                actionBar.setViewPagerDraggable(false);
            }
            fragment.getActivity().getMenuInflater().inflate(R.menu.menu_action_mode, menu);
            boolean isDarkMode = ((TaskManagerActivity) fragment.getActivity()).isDarkModeEnable();
            EditActionMode editMode = (EditActionMode) mode;
            int cancelColor = ThemeUtils.getPrimaryIconRes(isDarkMode);
            editMode.setButton(android.R.id.button1, null, cancelColor);
            int bg1TextColor = ThemeUtils.getSecondaryIconRes(isDarkMode);
            editMode.setButton(android.R.id.button2, null, bg1TextColor);
            // This runs only when the fragment is attached and the isForceFsgNavBar check holds;
            // onDestroyActionMode adds a window flag back under the same check.
            if (fragment.isAdded() && ActivityUtils.isForceFsgNavBar(fragment.getActivity())) {
                fragment.getActivity().getWindow().clearFlags(134217728);
            }
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Leaving the mode resets the shared selection state: expansion off, count 0 and every
        // visible flag cleared, so the next long press starts from an unselected list.
        MineTaskFragment.getAdapter(fragment).setExpansion(false);
        MineTaskFragment.setSelectedCount(fragment, 0);
        for (TaskBean taskBean : (List<TaskBean>) MineTaskFragment.getTasks(fragment)) {
            taskBean.setVisible(false);
        }
        MineTaskFragment.getAdapter(fragment).notifyDataSetChanged();

        // Posting defers showing the bottom bar and re-enabling dragging until the view's message
        // queue runs it, after this teardown has returned.
        MineTaskFragment.getBottomBar(fragment).post(this::showViewsAndActionBar);

        if (fragment.isAdded() && fragment.getActivity() != null
                && ActivityUtils.isForceFsgNavBar(fragment.getActivity())) {
            fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }
}
