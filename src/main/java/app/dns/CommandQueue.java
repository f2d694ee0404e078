/*
 * Keeps one shared instance that groups objects with a forceClose method in lists keyed by an int
 * kind. add and remove lock on that instance, so several threads may register and unregister at
 * once.
 */
package app.dns;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** The socket commands in flight, by kind, so that a stuck one can be closed from another thread. */
public class CommandQueue {
    private static final CommandQueue sInstance = new CommandQueue();
    private final SparseArray<List<ForceCloseable>> mCommands = new SparseArray<>();

    public interface ForceCloseable {
        void forceClose();
    }

    public static CommandQueue getInstance() {
        return sInstance;
    }

    public synchronized void add(int kind, ForceCloseable command) {
        // A kind's list is made on its first add; remove leaves an emptied list in place and drops
        // only the first entry equal to the command.
        List<ForceCloseable> list = mCommands.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            mCommands.put(kind, list);
        }
        list.add(command);
    }

    public synchronized void remove(int kind, ForceCloseable command) {
        List<ForceCloseable> list = mCommands.get(kind);
        if (list != null) {
            list.remove(command);
        }
    }
}
