/*
 * Base scroll state: state and offset hooks do nothing, and it reports inactive.
 */
package miuix.springback.trigger;

public abstract class ScrollState {
    void onStateChanged(int newState, int oldState) {}

    void onOffsetChanged(int newOffset, int dy) {}

    boolean isActive() {
        return false;
    }
}
