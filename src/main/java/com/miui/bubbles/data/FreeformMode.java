/*
 * Names the three window modes of a bubble and maps a pin action code back to the mode the window
 * had before it was pinned.
 */
package com.miui.bubbles.data;

/**
 * The window mode a bubble came from (and goes back to): a full freeform window, a mini window,
 * or pinned at the screen edge.
 */
public enum FreeformMode {
    MODE_FREEFORM,
    MODE_MINI,
    MODE_EDGE;

    /**
     * Maps a freeform pin action to the mode the window had before it was pinned: 9 and 14 pin a
     * freeform window, the other pin actions (10, 15) a mini window.
     */
    public static FreeformMode modeFromAction(int action) {
        // Any action other than 9 or 14, even one that is not a pin action, falls to MODE_MINI;
        // MODE_EDGE is never returned here.
        return action == 9 || action == 14 ? MODE_FREEFORM : MODE_MINI;
    }
}
