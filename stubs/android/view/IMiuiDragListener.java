// Stand-in for the maker's framework addition android.view.IMiuiDragListener, written from its callers in this tree.
package android.view;

/** Told how a drag started with it goes: start, crossing the bar, end. */
public interface IMiuiDragListener {
    void onStart();

    void onEnterOrLeaveBar(boolean inside);

    void onEnd(boolean result);
}
