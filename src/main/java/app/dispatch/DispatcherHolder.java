/*
 * Singleton entry point whose createDispatcher builds a new DefaultDispatcher on every call, so
 * callers never share a dispatcher instance through it.
 */
package app.dispatch;

/**
 * DispatcherHolder 是创建 Dispatcher 实例的单例入口。
 */
public final class DispatcherHolder {

    public static final DispatcherHolder INSTANCE = new DispatcherHolder();

    private DispatcherHolder() {
    }

    public final Dispatcher createDispatcher() {

        return new DefaultDispatcher();
    }

}
