/*
 * Builds the dock's entries from SideBarRepository, appends an edit entry, and shows them in a
 * fresh vertical RecyclerView that replaces any earlier list. The collapsed flag is mirrored
 * inverted onto the view's activated state, so drawables with activated states can show it.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dock.item.DockEditItem;
import app.dock.item.DockItem;
import com.miui.dock.sidebar.SidebarWrapper;
import dock.edit.ui.SideBarRepository;
import dock.quickapp.DockSidebarAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The dock strip inside the turbo layout. Collapsed while the panel beside it is expanded.
 */
public class DockLayout extends FrameLayout {
    private boolean collapsed;

    public DockLayout(Context context) {
        super(context);
    }

    public DockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The dock's saved apps, with the entry that edits them last. */
    public void bindItems(SidebarWrapper sidebar, boolean dockMode) {
        // Refreshes first so the copy below holds the currently saved apps.
        SideBarRepository.getInstance().refresh();
        // Copied into a new list so appending the edit entry leaves the repository's list
        // unchanged.
        List<DockItem> items = new ArrayList<>(SideBarRepository.getInstance().getDockItems());
        items.add(new DockEditItem());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new DockSidebarAdapter(sidebar, items, dockMode));
        // Clears old children first, so calling bindItems again swaps the list instead of stacking
        // a second one.
        removeAllViews();
        addView(list, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        // Activated is true exactly while not collapsed.
        setActivated(!collapsed);
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    /** Lays the dock out again after its items or the screen changed. */
    public void refreshLayout() {
        // requestLayout measures again, and invalidate redraws even when the size stays the same.
        requestLayout();
        invalidate();
    }
}
