package antispam;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per process: the screens showing antispam logs register here and are told when the logs
 * changed, e.g. after entries were deleted.
 */
public class DeleteClickListener {
    private static volatile DeleteClickListener instance;
    private final CopyOnWriteArrayList<DataChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface DataChangeListener {
        void onDataChanged();
    }

    private DeleteClickListener() {
    }

    public static DeleteClickListener getInstance(Context context) {
        if (instance == null) {
            synchronized (DeleteClickListener.class) {
                if (instance == null) {
                    instance = new DeleteClickListener();
                }
            }
        }
        return instance;
    }

    public void register(DataChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(DataChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyDataChanged() {
        for (DataChangeListener listener : listeners) {
            listener.onDataChanged();
        }
    }
}
