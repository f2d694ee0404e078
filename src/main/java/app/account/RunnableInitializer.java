/*
 * Wraps a Runnable as a Kotlin no-argument function; each invoke passes it to DelayedAction.runNow
 * and returns that result.
 */
package app.account;

import kotlin.jvm.functions.Function0;

public final class RunnableInitializer implements Function0
{
    public final Runnable runnable;
    
    public RunnableInitializer(final Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final Object invoke() {
        return DelayedAction.runNow(this.runnable);
    }
}
