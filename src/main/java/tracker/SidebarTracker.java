/*
 * An eager singleton that maps a code to a named async trace section.
 */
package tracker;

import android.os.Trace;

/**
 * Marks the sidebar's open (472) and close (473) animations as async trace sections, from begin
 * to end or cancel, so their timing shows in system traces.
 */
public class SidebarTracker {
    private static final SidebarTracker INSTANCE = new SidebarTracker();

    public static SidebarTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(long code, long timeMillis, boolean begin) {
        String name = "sidebar_transform_" + code;
        if (begin) {
            // Begin and end pair by name and cookie, both taken from code; for example, 472 gives
            // "sidebar_transform_472" with cookie 472.
            Trace.beginAsyncSection(name, (int) code);
        } else {
            Trace.endAsyncSection(name, (int) code);
        }
    }
}
