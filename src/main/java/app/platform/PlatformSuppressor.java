/*
 * Records exception on cause through Throwable.addSuppressed; passing null or cause itself as
 * exception makes that call throw.
 */
package app.platform;

import app.internal.Suppressor;

/**
 * The suppressor for this platform, whose Throwable always has addSuppressed, so the exception is
 * attached directly.
 */
public final class PlatformSuppressor extends Suppressor {
    @Override
    public void suppress(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
