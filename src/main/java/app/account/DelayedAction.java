package app.account;

import kotlin.Unit;

/** The bodies of the lazy initializers: run the held action when the value is first asked for. */
final class DelayedAction {
    static Unit runNow(Runnable runnable) {
        runnable.run();
        return Unit.INSTANCE;
    }

    static Unit runWith(Runnable runnable) {
        return runNow(runnable);
    }
}
