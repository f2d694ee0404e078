/*
 * A spring-back container that tracks which edge is being overscrolled and whether the first drag
 * down has ended. It works from its own scroll offset and from the scroll states of an attached
 * list. The scroll-change listener sets topSpring, bottomSpring and firstDragDown from the sign
 * and direction of scrollY, then forwards the event to the client listener. A scroll listener on
 * the list resets the flags when the list settles or goes idle. The list must be set with
 * setRecyclerView before its listener exists, and callers read the flags through the getters.
 */
package com.miui.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import miuix.springback.view.SpringBackLayout;

public class MainSpringBackLayout extends SpringBackLayout {
    private boolean bottomSpring;
    /**
     * Allows firstDragDown to be cleared; only setCanSetFirstDrag sets it, and updateDragState or
     * list settling clears it.
     */
    private boolean canSetFirstDrag;
    private boolean firstDragDown;

    private FirstTouchRecyclerView recyclerView;
    /**
     * Client listener; the internal listener installed through super receives events first and
     * forwards them here.
     */
    private View.OnScrollChangeListener scrollChangeListener;
    /**
     * Last vertical scroll offset: positive means pulled past the bottom, negative past the top.
     */
    private int springY;
    private boolean topSpring;

    public MainSpringBackLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.firstDragDown = true;
        this.canSetFirstDrag = false;
        initListeners();
    }

    private void initListeners() {
        super.setOnScrollChangeListener(new View.OnScrollChangeListener(){
            @Override
            public void onScrollChange(View pView, int pScrollX, int pScrollY, int pOldScrollX, int pOldScrollY) {
                MainSpringBackLayout.this.springY =  pScrollY;
                // Moving further below zero marks the top spring, and moving further above zero
                // marks the bottom spring. Within 5 px of zero, in any other case, both are
                // cleared.
                if (pScrollY > 0 && pScrollY - pOldScrollY > 0) {
                    MainSpringBackLayout.this.bottomSpring = true;
                    MainSpringBackLayout.this.topSpring = false;
                } else if (pScrollY < 0 && pScrollY - pOldScrollY < 0) {
                    MainSpringBackLayout.this.bottomSpring = false;
                    MainSpringBackLayout.this.topSpring = true;
                } else if (pScrollY < 0 && pScrollY - pOldScrollY > 0) {
                    if (MainSpringBackLayout.this.firstDragDown && MainSpringBackLayout.this.canSetFirstDrag) {
                        MainSpringBackLayout.this.firstDragDown = false;
                    }
                } else if (Math.abs(pScrollY) < 5) {
                    MainSpringBackLayout.this.topSpring = false;
                    MainSpringBackLayout.this.bottomSpring = false;
                }
                if (MainSpringBackLayout.this.scrollChangeListener != null) {
                    MainSpringBackLayout.this.scrollChangeListener.onScrollChange(pView, pScrollX, pScrollY, pOldScrollX, pOldScrollY);
                }
            }
        });
        // Does nothing here because no list is set yet; setRecyclerView attaches it.
        attachRecyclerListener();
    }

    private void attachRecyclerListener() {
        if (this.recyclerView == null) {
            return;
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView pRecyclerView, int pNewState) {
                super.onScrollStateChanged(pRecyclerView, pNewState);
                // States 0, 1 and 2 are RecyclerView's idle, dragging and settling. Idle clears
                // every flag, and settling clears only the drag flags.
                switch (pNewState) {
                    case 0:
                        MainSpringBackLayout.this.canSetFirstDrag = false;
                        MainSpringBackLayout.this.firstDragDown = true;
                        MainSpringBackLayout.this.bottomSpring = false;
                        MainSpringBackLayout.this.topSpring = false;
                        return;
                    case 1:
                        return;
                    case 2:
                        MainSpringBackLayout.this.canSetFirstDrag = false;
                        MainSpringBackLayout.this.firstDragDown = true;
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public boolean isBottomSpring() {
        return this.bottomSpring;
    }

    public boolean isFirstDragDown() {
        return this.firstDragDown;
    }

    public boolean isTopSpring() {
        return this.topSpring;
    }

    public int getSpringY() {
        return this.springY;
    }

    public void setBottomSpring(boolean bottomSpring) {
        this.bottomSpring = bottomSpring;
    }

    public void setCanSetFirstDrag(boolean canSetFirstDrag) {
        this.canSetFirstDrag = canSetFirstDrag;
    }

    public void setFirstDragDown(boolean firstDragDown) {
        this.firstDragDown = firstDragDown;
    }

    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener onScrollChangeListener) {
        this.scrollChangeListener = onScrollChangeListener;
    }

    /**
     * Each call adds another scroll listener to the given list.
     */
    public void setRecyclerView(FirstTouchRecyclerView firstTouchRecyclerView) {
        this.recyclerView = firstTouchRecyclerView;
        attachRecyclerListener();
    }

    public void setTopSpring(boolean topSpring) {
        this.topSpring = topSpring;
    }

    /**
     * Read at each touch of the list: back at rest, neither edge is springing.
     */
    public void updateTouchState() {
        if (this.springY == 0) {
            this.topSpring = false;
            this.bottomSpring = false;
        }
    }

    /**
     * A drag may mark its first move only while the list can still be pulled down.
     */
    public void updateDragState() {
        if (!canPullDown()) {
            this.canSetFirstDrag = false;
        }
    }

    /**
     * The list is at its top, so a further pull moves the layout.
     */
    public boolean canPullDown() {
        // A list that can't scroll up (direction -1) is at its top; with no list this returns
        // false.
        return this.recyclerView != null && !this.recyclerView.canScrollVertically(-1);
    }
}
