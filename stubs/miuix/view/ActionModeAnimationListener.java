// Stand-in for the maker's miuix action mode animation listener, written from its callers in this tree.
package miuix.view;

public interface ActionModeAnimationListener {
    default void onStart(boolean appearing) {
    }

    default void onUpdate(boolean appearing, float progress) {
    }

    default void onStop(boolean appearing) {
    }
}
