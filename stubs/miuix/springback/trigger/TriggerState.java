// Stand-in for the maker's miuix spring-back trigger state, written from its callers in this tree.
package miuix.springback.trigger;

public abstract class TriggerState {
    /** The layout's scroll state moved from oldState to newState. */
    void a(int oldState, int newState) {
    }

    /** The layout scrolled by dy to springScrollY. */
    void b(int dy, int springScrollY) {
    }

    /** The finger left the layout; true when the state took over the spring back. */
    boolean c() {
        return false;
    }
}
