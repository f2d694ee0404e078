/*
 * Bundles the stack view's bubble callback with an ordinary click listener, so one object hears
 * taps on plain views and on bubbles.
 */
package com.miui.bubbles;

import android.view.View;

/**
 * The stack view's tap on a bubble: the bubble's window leaves the pinned state, and the bubble is
 * dismissed a moment later.
 */
public interface StackViewListener extends View.OnClickListener {
    void onStackBubble(Bubble bubble);
}
