/*
 * Holds at most one dock strip and one mode panel. bindSidebar must run first: it records the
 * side, builds a new dock and then, from the PanelStateHolder checks, one conversation, video box
 * or game panel, clearing the rest, so at most one adapter is ever set. showDockLayout then
 * attaches both on the sidebar's side, with the panel inset by the dock's width. The expanded flag
 * and the dock's collapsed flag change together through setDockVisible. release clears only the
 * panel references and the flag.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.dock.DockWindowManager;
import app.feature2.ToolFeature;
import app.videobox.VideoBoxViewAdapter;
import com.miui.dock.sidebar.SidebarWrapper;
import conversation2.ConversationViewAdapter;
import docktype.PanelStateHolder;

/**
 * The panel area beside a sidebar: the dock strip, and in front of it the panel of the current
 * mode (game toolbox, video box or conversation toolbox). bindSidebar picks the panel for the mode;
 * showDockLayout puts the dock and that panel on screen.
 */
public class TurboLayout extends FrameLayout {
    private DockLayout dockLayout;
    private ToolboxContainerView gameTurboLayout;
    private VideoBoxViewAdapter videoBoxViewAdapter;
    private ConversationViewAdapter conversationViewAdapter;
    /**
     * The view of whichever panel bindSidebar built. The game panel is held both here and in
     * gameTurboLayout.
     */
    private View panelView;
    /**
     * The inverse of the last value passed to setDockVisible: true while the panel is open and the
     * dock collapsed.
     */
    private boolean expanded;
    /**
     * Mirrored onto the dock as its selected state.
     */
    private boolean inDock;
    /**
     * Set by bindSidebar. It picks START or END gravity and decides which side of the panel takes
     * the dock-width margin.
     */
    private boolean left;
    /** The panel's inner side paddings, which the open animation lines up with the sidebar line. */
    public int leftPad;
    public int rightPad;

    public TurboLayout(Context context) {
        super(context);
    }

    public TurboLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read only in this constructor, so with the one-argument constructor both pads stay 0.
        this.leftPad = getPaddingLeft();
        this.rightPad = getPaddingRight();
    }

    /** Width of the dock strip the sidebar line turns into, on either side. */
    public int getHandleWidth(boolean left) {
        // Measures the dock on demand, so the width is 0 before bindSidebar has built one.
        return getDockContainerWidth();
    }

    /**
     * Builds the dock and the panel of the sidebar's mode. Nothing is attached until
     * showDockLayout.
     */
    public void bindSidebar(SidebarWrapper sidebar, boolean left, String packageName, int uid, PanelStateHolder dockType, boolean guideEnabled, Object params) {
        this.left = left;
        // Each bind builds a fresh dock with a fresh list.
        this.dockLayout = new DockLayout(getContext());
        // The holder's isDockShown value becomes the adapter's dockMode.
        this.dockLayout.bindItems(sidebar, dockType.isDockShown());
        // All panel references are cleared first. A change of mode then keeps no adapter from the
        // old mode, and a mode that matches no branch leaves no panel.
        this.gameTurboLayout = null;
        this.videoBoxViewAdapter = null;
        this.conversationViewAdapter = null;
        this.panelView = null;
        DockWindowManager windowManager = sidebar.getWindowController();
        if (dockType.isCommunicationMode()) {
            this.conversationViewAdapter = new ConversationViewAdapter(windowManager);
            // The conversation panel's layout is picked from the orientation current at bind time.
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            this.panelView = this.conversationViewAdapter.createView(getContext(), landscape);
        } else if (dockType.isVideoMode()) {
            this.videoBoxViewAdapter = new VideoBoxViewAdapter(getContext());
            this.panelView = this.videoBoxViewAdapter.createView();
        } else if (dockType.isGameMode() || dockType.isMiGameMode()) {
            this.gameTurboLayout = new ToolboxContainerView(getContext(), left, packageName, uid, guideEnabled);
            this.gameTurboLayout.setDockWindowManager(windowManager);
            this.panelView = this.gameTurboLayout;
        }
    }

    public void showDockLayout() {
        // The dock keeps to the sidebar's edge and the panel opens beside it, towards the screen.
        int edge = this.left ? Gravity.START : Gravity.END;
        // The parent check lets showDockLayout run more than once: addView would throw for a view
        // that already has a parent.
        if (this.dockLayout != null && this.dockLayout.getParent() == null) {
            addView(this.dockLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, edge));
        }
        if (this.panelView != null && this.panelView.getParent() == null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, edge);
            // If the sidebar is on the left and the dock measures 120 px, the panel gets a start
            // margin of 120 and an end margin of 0, so it sits beside the dock. On the right the
            // two margins swap.
            params.setMarginStart(this.left ? getDockContainerWidth() : 0);
            params.setMarginEnd(this.left ? 0 : getDockContainerWidth());
            addView(this.panelView, params);
        }
        // Reapplies the current state, so a dock attached while the panel is expanded starts
        // collapsed.
        setDockVisible(!this.expanded);
    }

    /** The legacy shortcut grid, used where the mode has no panel of its own. */
    public void addGameView(View view, FrameLayout.LayoutParams params) {
        addView(view, params);
    }

    /** Back to the dock alone, panel folded. */
    public void resetLayout() {
        this.expanded = false;
        setDockVisible(true);
    }

    public void setDockVisible(boolean visible) {
        // Keeps expanded and the dock's collapsed state in step. With no dock, only the flag
        // changes.
        this.expanded = !visible;
        if (this.dockLayout != null) {
            this.dockLayout.setCollapsed(!visible);
        }
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int getDockContainerWidth() {
        if (this.dockLayout == null) {
            return 0;
        }
        // A dock that has not yet had a layout pass measures 0. It is measured unconstrained here
        // because showDockLayout needs the width before the first layout.
        if (this.dockLayout.getMeasuredWidth() == 0) {
            this.dockLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        return this.dockLayout.getMeasuredWidth();
    }

    public void setInDock(boolean inDock) {
        this.inDock = inDock;
        if (this.dockLayout != null) {
            // Shown on the dock as its selected state.
            this.dockLayout.setSelected(inDock);
        }
    }

    public boolean isInDock() {
        return this.inDock;
    }

    /** Drops the panels; the sidebar binds new ones the next time the dock opens. */
    public void release() {
        // dockLayout and left are kept, so getDockLayout and isLeft still answer after release.
        this.gameTurboLayout = null;
        this.videoBoxViewAdapter = null;
        this.conversationViewAdapter = null;
        this.panelView = null;
        this.expanded = false;
    }

    /** Points the open panel at one feature; only the conversation toolbox acts on it. */
    public void setToolFeature(ToolFeature feature) {
        // Only the conversation panel reacts. In other modes the call does nothing.
        if (this.conversationViewAdapter != null) {
            this.conversationViewAdapter.refreshSpecialType(feature);
        }
    }

    public void setPanelBlur(boolean blur) {
        if (this.panelView != null) {
            // The panel's activated state carries the blur flag. How that looks depends on the
            // panel's own state drawables.
            this.panelView.setActivated(blur);
        }
    }

    public void updateAudioState(Bundle state) {
        // Only the video box reacts, by refreshing itself. Other modes ignore the call.
        if (this.videoBoxViewAdapter != null) {
            this.videoBoxViewAdapter.refresh();
        }
    }

    public DockLayout getDockLayout() {
        return this.dockLayout;
    }

    public ToolboxContainerView getGameTurboLayout() {
        return this.gameTurboLayout;
    }

    public VideoBoxViewAdapter getVideoBoxViewAdapter() {
        return this.videoBoxViewAdapter;
    }

    public ConversationViewAdapter getConversationViewAdapter() {
        return this.conversationViewAdapter;
    }

    public View getShoulderView() {
        // null unless bindSidebar built the game panel.
        return this.gameTurboLayout != null ? this.gameTurboLayout.getShoulderView() : null;
    }

    public View getGameModeView() {
        return this.gameTurboLayout != null ? this.gameTurboLayout.getGameModeView() : null;
    }

    public boolean isLeft() {
        return this.left;
    }
}
