/*
 * Relays Messages to registered Observers, but only those whose obj is the Context last given to
 * setContext. The context is held weakly, and releaseContext drops it only when the caller passes
 * that same context.
 */
package battery.health;

import android.content.Context;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Observable;

public class MessageDispatcher extends Observable {
    private WeakReference contextRef;
    private static volatile MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference(context);
    }

    public void clearObservers() {
        deleteObservers();
    }

    public void releaseContext(Context context) {
        if (this.contextRef != null && context == this.contextRef.get()) {
            this.contextRef = null;
        }
    }

    public void dispatchMessage(Message msg) {
        // Messages tagged with another or a collected context, or sent before setContext, are
        // dropped; obj is cleared before forwarding so observers never receive the context, and
        // setChanged is needed because Observable only notifies after it.
        if (this.contextRef == null || msg.obj != this.contextRef.get()) {
            return;
        }
        msg.obj = null;
        setChanged();
        notifyObservers(msg);
    }
}
