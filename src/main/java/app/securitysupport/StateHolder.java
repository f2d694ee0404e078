/*
 * Caches, per user id, whether the security manager is installed, in a map that every instance
 * shares. prepare loads the entry only when it is missing. refresh always loads again and
 * overwrites it. queryAsync reads the cached entry, or loads it on a light background task, then
 * moves to the given executor to deliver the result. All three go through load, which is the only
 * writer of the map.
 */
package app.securitysupport;

import android.content.Context;

import com.miui.common.CommonConfig2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import melveNo.TaskScheduler;

/**
 * Whether the security manager, which takes over this app's entries where the split is supported,
 * is installed; read once per user and kept until refreshed.
 */
public class StateHolder {
    /**
     * Static, so instances built for the same user id share one entry. The concurrent map lets the
     * background task in queryAsync read and write it while other threads call prepare or refresh.
     */
    private static final ConcurrentHashMap<Integer, Boolean> states = new ConcurrentHashMap<>();
    private final Context context;
    private final int userId;

    public StateHolder(Context context, int userId) {
        this.context = context.getApplicationContext();
        this.userId = userId;
    }

    private boolean load() {
        boolean installed = CommonConfig2.isSecurityManagerInstalled();
        states.put(userId, installed);
        return installed;
    }

    /**
     * Reads the state unless it is known already.
     */
    public void prepare() {
        if (!states.containsKey(userId)) {
            load();
        }
    }

    /**
     * Reads the state again and hands it to the callback, if any.
     */
    public void refresh(Consumer<Object> callback) {
        boolean installed = load();
        if (callback != null) {
            callback.accept(installed);
        }
    }

    /**
     * Reads the state in the background and hands it to the callback on the executor.
     */
    public void queryAsync(Executor executor, Consumer<Object> callback) {
        TaskScheduler.getInstance().runLight(() -> {
            Boolean state = states.get(userId);
            boolean installed = state != null ? state : load();
            executor.execute(() -> callback.accept(installed));
        });
    }
}
