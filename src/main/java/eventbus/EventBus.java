/*
 * Gives the process one shared EventBus, created on first request through double-checked locking,
 * and declares subscribe, unsubscribe, notify and post entry points plus a nested listener
 * interface.
 */
package eventbus;

public class EventBus {

    private static volatile EventBus instance;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    private EventBus() {
    }

    public void subscribe(Object subscriber, EventListener listener) {
        synchronized (this) {
        }

    }

    public void unsubscribe(Object subscriber) {
        synchronized (this) {
        }
    }

    public void notifyObservers(Object event) {
    }

    public void post(Object event) {
    }

    // 定义事件接口
    public interface EventListener {
    }
}
