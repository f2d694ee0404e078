/*
 * Adapts a Runnable into a Kotlin no-argument function whose invoke returns the result of
 * DelayedAction.runWith for it.
 */
package app.account;

import kotlin.jvm.functions.Function0;

public final class RunnableBoxingInitializer implements Function0
{
    public final Runnable runnable;
    
    public RunnableBoxingInitializer(final Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final Object invoke() {
        return DelayedAction.runWith(this.runnable);
    }
}
