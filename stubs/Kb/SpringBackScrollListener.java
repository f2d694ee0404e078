// Stand-in for the maker's miuix spring-back scroll listener, written from its callers in this tree.
package Kb;

import android.view.View;

public interface SpringBackScrollListener {
    /** The scroll state moved from oldState to newState (0 idle, 1 dragging, 2 settling); settle is true for a release. */
    void a(int oldState, int newState, boolean settle);

    void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
