// Stand-in for the maker's miuix multi-app floating window switcher, written from its callers in this tree.
package miuix.appcompat.app.floatingactivity.multiapp;

import android.content.Intent;

public class MultiAppFloatingActivitySwitcher {
    /** No floating-window service runs here, so the activity opens as a plain window and the intent stays as it is. */
    public static void configureFloatingService(Intent intent, String packageName) {
    }
}
