/*
 * Base of the content observers: it holds the context that subclasses query with, and each
 * subclass gives the uri it is registered on.
 */
package observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * A content observer of the auto-task service: it names the uri it watches, and its callbacks run
 * on the handler it is built with.
 */
public abstract class ObserverItem extends ContentObserver {
    protected final Context context;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    ObserverItem(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    public abstract Uri getUri();
}
