/*
 * Keeps the last two values passed to pushValue; both are -1 until set, and each push moves
 * current into previous.
 */
package fbo;

public final class ValueHistory {

    public int previous = -1;

    public int current = -1;

    public final void pushValue(int value) {
        this.previous = this.current;
        this.current = value;
    }
}
