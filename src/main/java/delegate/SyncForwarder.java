/*
 * Static pass-throughs to MoveEndCallback: syncFirst, syncSecond and syncSets each hand their
 * arguments unchanged to the matching onMoveEnd method, adding no checks and keeping no state.
 */
package delegate;

import java.util.Set;

public abstract class SyncForwarder {
    public static final void syncFirst(PinDelayedTask task, CodecProvider codec) {
        MoveEndCallback.onMoveEndFirst(task, codec);
    }

    public static final void syncSets(Set first, Set second) {
        MoveEndCallback.onMoveEndSets(first, second);
    }

    public static final void syncSecond(PinDelayedTask task, CodecProvider codec) {
        MoveEndCallback.onMoveEndSecond(task, codec);
    }
}
